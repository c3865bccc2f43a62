/*
 * Keeps a session id, cache key and extra string for one call, and passes its callback, handler,
 * timeout, the THREAD, USE_PREV and LIST options and the result class to the parent constructor.
 */
package com.mobile.auth.y;

import com.mobile.auth.gatewayauth.manager.base.CacheKey;

import java.util.UUID;

public class c extends com.mobile.auth.aj.c<com.mobile.auth.z.e> {
    private String sessionId;
    private CacheKey cacheKey;
    private String extra;

    public c(String sessionId, com.mobile.auth.t.e handler, com.mobile.auth.aj.a_2<com.mobile.auth.z.e> callback,long timeOut,CacheKey cacheKey,String extra) {
        super(callback,  handler, com.mobile.auth.ak.c.THREAD, com.mobile.auth.ak.b.USE_PREV, com.mobile.auth.ak.a_2.LIST, timeOut,
                com.mobile.auth.z.e.class);
        this.sessionId = sessionId;
        this.cacheKey = cacheKey;
        this.extra = extra;
    }


    // Generates a random request id
    @Override
    protected String a() {
        try {
            return  UUID.randomUUID().toString();
        } catch (Throwable e) {
            com.mobile.auth.gatewayauth.a_2.a(e);
        }
        // Reached only when UUID generation throws; the error is reported above and the caller
        // gets null instead of an id.
        return null;
    }


}
