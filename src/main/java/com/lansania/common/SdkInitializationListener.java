/*
 * Called when SDK initialization has finished; it carries no result or error.
 */
package com.lansania.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
