/* Empty shell of a carrier sign-in SDK type that com/mobile/auth/y/c.java builds on. */
package com.mobile.auth.gatewayauth.manager.base;

public class CacheKey {
}
