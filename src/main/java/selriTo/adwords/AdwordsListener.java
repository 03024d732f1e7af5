/*
 * Callback contract that receives a single label string through sendAdwords.
 */
package selriTo.adwords;

public interface AdwordsListener {
    public void sendAdwords(String label);
}
