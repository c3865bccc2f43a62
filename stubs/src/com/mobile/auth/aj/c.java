/* Empty shell of a carrier sign-in SDK type that com/mobile/auth/y/c.java builds on. */
package com.mobile.auth.aj;

public abstract class c<T> {
    public c(a_2<T> callback, com.mobile.auth.t.e handler, com.mobile.auth.ak.c thread,
             com.mobile.auth.ak.b cache, com.mobile.auth.ak.a_2 mode, long timeOut, Class<T> type) {
    }

    /** The request id. */
    protected abstract String a();
}
