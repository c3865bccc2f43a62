/* Stand-in for the abase library's ToastUtil (not served by any registry). */
package com.abase.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
