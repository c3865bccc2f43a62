/* Stand-in for the abase library's AbStrUtil (not served by any registry). */
package com.abase.util;

public class AbStrUtil {
    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
