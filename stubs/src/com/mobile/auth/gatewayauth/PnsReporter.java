/* Stand-in for the carrier one-tap sign-in SDK (a sign-in service that can't be had here). */
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
