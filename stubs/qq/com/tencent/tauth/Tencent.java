/*
 * Stand-in for the QQ sign-in SDK's entry class. The real SDK is not part of this build.
 * It contacts nothing: login() signs in ONE fixed local account at once, on the calling thread,
 * by calling the listener's onComplete with a JSONObject
 *     {"openid": LOCAL_OPENID, "access_token": LOCAL_ACCESS_TOKEN, "expires_in": LOCAL_EXPIRES_IN}
 * and com.tencent.connect.UserInfo.getUserInfo() then answers that account's profile:
 *     ret 0, nickname "本地QQ用户", gender "男", city "广州", province "广东",
 *     figureurl_qq_2 "http://avatar.example/qq/local_user.png" (only ever loaded as an image).
 * Members: createInstance(String, Context), login(Activity, String, IUiListener),
 * setOpenId(String), setAccessToken(String, String), getQQToken(),
 * onActivityResultData(int, int, Intent, IUiListener).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** The fixed local account. */
    public static final String LOCAL_OPENID = "0000000000000000000000000000LOCAL";
    public static final String LOCAL_ACCESS_TOKEN = "LOCALACCESSTOKEN000000000000000";
    public static final String LOCAL_EXPIRES_IN = "7776000";

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Signs the local account in at once and reports it through listener.onComplete.
     *
     * @return 0
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener == null) {
            return 0;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("openid", LOCAL_OPENID);
            response.put("access_token", LOCAL_ACCESS_TOKEN);
            response.put("expires_in", LOCAL_EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return 0;
        }
        listener.onComplete(response);
        return 0;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * The local sign-in finishes inside login(), so no activity result belongs to it.
     *
     * @return false
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
