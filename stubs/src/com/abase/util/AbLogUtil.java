/* Stand-in for the abase library's AbLogUtil (not served by any registry). */
package com.abase.util;

import android.util.Log;

public class AbLogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
