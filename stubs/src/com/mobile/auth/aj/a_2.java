/* Empty shell of a carrier sign-in SDK type that com/mobile/auth/y/c.java builds on. */
package com.mobile.auth.aj;

public interface a_2<T> {
}
