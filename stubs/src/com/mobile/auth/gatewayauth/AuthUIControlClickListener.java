/* Stand-in for the carrier one-tap sign-in SDK (a sign-in service that can't be had here). */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
