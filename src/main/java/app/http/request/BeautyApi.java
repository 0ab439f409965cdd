/*
 * Builds OkHttp requests from a flat parameter map and sends them with a fresh client. The "at"
 * entry becomes the path after the base URL, and every other entry becomes a form field (post) or
 * a query parameter (get). postWithToken adds the session token before building, and enqueue
 * routes the outcome through ApiCallback.
 */
package app.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvitro.mymanager.MyApplication;

import com.blankj.utilcode.util.StringUtils;
import app.net.util.ApiClient;
import app.util2.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BeautyApi {

    /**
     * Every value must be a String, since each is cast. Only "post" and "get" are handled, and any
     * other method string returns null.
     */
    public static Request buildRequest(String method,
                                         Map<String, Object> params) {
        StringBuilder url = new StringBuilder(ApiClient.INSTANCE.getBaseUrl());
        FormBody.Builder builder = new FormBody.Builder();
        StringBuilder queryStr = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            try {
                if(!"token".equals(entry.getKey())) {
                    // The encoded value is used only in queryStr. The form body gets the raw value
                    // because FormBody encodes it itself, and the token goes out unencoded.
                    value = URLEncoder.encode((String) value, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if("at".equals(entry.getKey())) {
                // The raw path is appended, not the encoded value. Without an "at" key no "?" is
                // added, so a get query string is joined straight onto the base URL.
                url.append(entry.getValue());
                // "?" is added only when other keys exist. For post it stays at the end of the
                // URL, since the other fields go to post() rather than the URL.
                if(params.size() > 1) {
                    url.append("?");
                }
            } else {
                builder.add(entry.getKey(), (String) entry.getValue());
                if(queryStr.length() > 0) {
                    queryStr.append("&");
                }
                queryStr.append(entry.getKey());
                queryStr.append("=");
                queryStr.append(value);
            }
        }
        Request request = null;
        if(TextUtils.equals(method, "post")) {
            Request.Builder req = new Request.Builder();
            req.addHeader("Beauty-Agent", ApiClient.INSTANCE.buildQuery(url.toString()));
            req.addHeader("User-Agent", ApiClient.INSTANCE.userAgent());
            req.url(url.toString());
            req.post(builder.build());
            request = req.build();
        } else if(TextUtils.equals(method, "get")) {
            // Example: {at=middle/upTag, tagType=k, tagValue=a b} gives base +
            // "middle/upTag?tagType=k&tagValue=a+b", because URLEncoder writes a space as "+".
            url.append(queryStr);
            Request.Builder req = new Request.Builder();
            // The Beauty-Agent header is derived from the final URL, so for get it covers the
            // query string, while for post it sees only the path and the trailing "?".
            req.addHeader("Beauty-Agent", ApiClient.INSTANCE.buildQuery(url.toString()));
            req.addHeader("User-Agent", ApiClient.INSTANCE.userAgent());
            req.url(url.toString());
            request = req.build();
        }
        return request;
    }

    /**
     * tagValue becomes "1" when StringUtils.isEmpty(tag) holds; success and error are both ignored.
     */
    public static void uploadTag(String key, String tag) {
        // A TreeMap sends the keys in sorted order in both the form body and the query string.
        Map<String, Object> params = new TreeMap<>();
        params.put("at", "middle/upTag");
        params.put("tagType", key);
        params.put("tagValue", StringUtils.isEmpty(tag) ? "1" : tag);
        postWithToken(MyApplication.getInstance(), params, new ResultCallback() {

            @Override
            public void onSuccess(Activity context, String msg) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    public static void postWithToken(Context context,
                                     Map<String, Object> params , ResultCallback callback) {
        // The token is put into the caller's map, so that map must be mutable, and the token then
        // shows up there afterwards. An empty or null token is left out.
        UserSession session = UserSession.INSTANCE;
        if(!TextUtils.isEmpty(session.getToken())) {
            params.put("token", session.getToken());
        }
        enqueue(context, buildRequest("post", params), callback);
    }

    public static void enqueue(Context context, Request request, ResultCallback callback) {
        // A new OkHttpClient is built for every request, with one 10-second and two one-minute settings.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(1L, TimeUnit.MINUTES);
        builder.writeTimeout(1L, TimeUnit.MINUTES);
        // The context passed here decides whether success is delivered on the UI thread.
        builder.build().newCall(request)
                .enqueue(new ApiCallback(context, callback));
    }
}
