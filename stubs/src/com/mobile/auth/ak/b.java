/* Empty shell of a carrier sign-in SDK type that com/mobile/auth/y/c.java builds on. */
package com.mobile.auth.ak;

public enum b {
    USE_PREV
}
