/* Stand-in for the carrier one-tap sign-in SDK (a sign-in service that can't be had here). */
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No carrier network exists here: getLoginToken answers onTokenFailed with a failure that is
 * neither 600000 nor 700000. Only a test's own call to setNextResult gives another answer.
 */
public class PhoneNumberAuthHelper {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_UNAVAILABLE = "600008";
    private static String nextCode;
    private static String nextToken;

    private final PnsReporter reporter = new PnsReporter();
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** For a test: the code (and token) that the next getLoginToken answers. */
    public static void setNextResult(String code, String token) {
        nextCode = code;
        nextToken = token;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegistViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void quitLoginPage() {
    }

    /**
     * timeout is ignored and no sign-in page opens, unlike the SDK; the staged result is cleared,
     * so it answers one call only.
     */
    public void getLoginToken(Context context, int timeout) {
        String code = nextCode == null ? CODE_UNAVAILABLE : nextCode;
        String token = nextToken;
        nextCode = null;
        nextToken = null;
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", code.equals(CODE_UNAVAILABLE) ? "一键登录不可用：没有运营商网络" : "");
            if (token != null) json.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (code.equals(CODE_SUCCESS)) {
                listener.onTokenSuccess(json.toString());
            } else {
                listener.onTokenFailed(json.toString());
            }
        });
    }
}
