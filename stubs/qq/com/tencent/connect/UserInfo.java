/*
 * Stand-in for the QQ sign-in SDK's profile request (see com/tencent/tauth/Tencent.java for
 * the fixed local account). getUserInfo answers at once, on the calling thread, with
 *     {"ret": 0, "nickname": "本地QQ用户", "gender": "男", "city": "广州", "province": "广东",
 *      "figureurl_qq_2": "http://avatar.example/qq/local_user.png"}
 * when the token carries an openid, and with onError otherwise. It contacts nothing.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    public static final String LOCAL_NICKNAME = "本地QQ用户";
    public static final String LOCAL_GENDER = "男";
    public static final String LOCAL_CITY = "广州";
    public static final String LOCAL_PROVINCE = "广东";
    public static final String LOCAL_FIGURE_URL = "http://avatar.example/qq/local_user.png";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (listener == null) {
            return;
        }
        if (token == null || token.getOpenId() == null || token.getOpenId().length() == 0) {
            listener.onError(new UiError(-1, "not signed in", null));
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", LOCAL_NICKNAME);
            response.put("gender", LOCAL_GENDER);
            response.put("city", LOCAL_CITY);
            response.put("province", LOCAL_PROVINCE);
            response.put("figureurl_qq_2", LOCAL_FIGURE_URL);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(response);
    }
}
