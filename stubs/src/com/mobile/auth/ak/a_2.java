/* Empty shell of a carrier sign-in SDK type that com/mobile/auth/y/c.java builds on. */
package com.mobile.auth.ak;

public enum a_2 {
    LIST
}
