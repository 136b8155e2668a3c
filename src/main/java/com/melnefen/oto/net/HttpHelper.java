/*
 * Sends form POST requests with OkHttp through one lazily built, shared client. Every failure,
 * whether a non-2xx status, a missing body or any exception, is logged and returned as null. The
 * call is synchronous, so the callers shown here invoke it from AsyncTask.doInBackground.
 */
package com.melnefen.oto.net;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * 网络请求工具: 以 UTF-8 表单方式 POST 到服务器
 * 成功(2xx)返回响应内容, 其它情况一律返回 null (调用方显示 "网络错误")
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static OkHttpClient client;

    /**
     * synchronized ensures concurrent first calls build only one client. It waits at most 15
     * seconds to connect and 30 seconds to read or write.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * @param url    请求地址
     * @param params 表单参数, 可为 null; 值为 null 的参数不发送
     * @return 2xx 时的响应内容, 否则 null
     */
    public static String post(String url, HashMap<String, String> params) {
        try {
            FormBody.Builder builder = new FormBody.Builder(UTF_8);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are skipped, not sent as empty fields.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            // execute blocks the calling thread until the reply arrives or a timeout throws.
            // Either way, errors land in the outer catch.
            okhttp3.Response response = getClient().newCall(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "请求失败: " + response.code());
                    return null;
                }
                ResponseBody body = response.body();
                // The body is read completely before the finally block closes the response, so the
                // returned string stays valid after close.
                return body == null ? null : body.string();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "请求异常: " + e);
            return null;
        }
    }
}
