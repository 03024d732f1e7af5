/*
 * Holds the process-wide activity and referrer listener that the other helpers read, plus the
 * shared preference keys. It reaches the Unity player class only through reflection, looking it up
 * by name at call time. init must run before helpers that read MAIN_ACTIVITY.
 */
package selriTo;

import android.app.Activity;

import selriTo.adwords.AdwordsListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class GameLib {

    public static Activity MAIN_ACTIVITY;
    public static Class mainActivityClass = null;

    public static AdwordsListener adwordsListener = null;

    public static final String LAUNCHER_TYPE = "LAUNCHER_TYPE";

    public static final String KEY_ADWORDS_REFERRER = "KEY_ADWORDS_REFERRER";

    public static final String KEY_FACEBOOK_UID = "KEY_FACEBOOK_UID";

    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    public static final String KEY_IDFA = "KEY_IDFA";

    /**
     * Stores both the activity and its runtime class; most GameTools helpers dereference
     * MAIN_ACTIVITY without a null check, so this must run first.
     */
    public static void init(Activity act){
        MAIN_ACTIVITY = act;
        mainActivityClass = act.getClass();
    }

    /**
     * 从google referrer 获取到的数据，自己实现监听器来获取。
     */
    public static void setAdwordsListener(AdwordsListener al){
        adwordsListener = al;
    }

    /**
     * Reads the static currentActivity field of UnityPlayer. Returns null if the class or field is
     * missing or the read fails, because every exception is caught and printed.
     */
    public static Activity getUnityActivity() {
        Activity currentActivity = null;
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            Field f = c.getDeclaredField("currentActivity");
            f.setAccessible(true);
            currentActivity = (Activity) f.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentActivity;
    }

    /**
     * Invokes the static UnitySendMessage(String,String,String) with the three arguments. Any
     * failure, including an absent Unity runtime, is printed and swallowed, so callers get no
     * signal.
     */
    public static void UnityPlayer_UnitySendMessage(String obj, String msg,
                                                    String arg) {
        try {
            Class<?> c = Class.forName("com.unity3d.player.UnityPlayer");
            c.getDeclaredField("currentActivity");

            Method method = c.getMethod("UnitySendMessage", String.class,
                    String.class, String.class);

            method.invoke(null, obj, msg, arg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
