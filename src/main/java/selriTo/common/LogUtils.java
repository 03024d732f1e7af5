/*
 * Static pass-throughs to Android's Log at verbose and debug level.
 */
package selriTo.common;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
