package app.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvitro.mymanager.MyApplication;

import g.a.a.b.x;
import app.net.util.ApiClient;
import app.util2.UserSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import m.c0;
import m.e0;
import m.v;

public class BeautyApi {

    public static e0 buildRequest(String method,
                                         Map<String, Object> params) {
        StringBuilder url = new StringBuilder("https://api.example/");
        v.a builder = new v.a();
        StringBuilder queryStr = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            try {
                if(!"token".equals(entry.getKey())) {
                    value = URLEncoder.encode((String) value, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if("at".equals(entry.getKey())) {
                url.append(entry.getValue());
                // "?" is added only when other keys exist. For post it stays at the end of the
                // URL, since the other fields go to g() rather than the URL.
                if(params.size() > 1) {
                    url.append("?");
                }
            } else {
                builder.a(entry.getKey(), (String) value);
                if(queryStr.length() > 0) {
                    queryStr.append("&");
                }
                queryStr.append(entry.getKey());
                queryStr.append("=");
                queryStr.append(value);
            }
        }
        e0 request = null;
        if(TextUtils.equals(method, "post")) {
            e0.a req = new e0.a();
            req.a("Beauty-Agent", ApiClient.INSTANCE.buildQuery(url.toString()));
            req.a("User-Agent", ApiClient.INSTANCE.userAgent());
            req.j(url.toString());
            req.g(builder.c());
            request = req.b();
        } else if(TextUtils.equals(method, "get")) {
            // The query is appended before Beauty-Agent is computed, so that header covers the
            // full URL.
            url.append(queryStr);
            e0.a req = new e0.a();
            req.a("Beauty-Agent", ApiClient.INSTANCE.buildQuery(url.toString()));
            req.a("User-Agent", ApiClient.INSTANCE.userAgent());
            req.j(url.toString());
            request = req.b();
        }
        return request;
    }

    /**
     * tagValue becomes "1" when x.d(tag) holds; success and error are both ignored.
     */
    public static void uploadTag(String key, String tag) {
        Map<String, Object> params = new TreeMap<>();
        params.put("at", "middle/upTag");
        params.put("tagType", key);
        params.put("tagValue", x.d(tag) ? "1" : tag);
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
        UserSession session = UserSession.INSTANCE;
        // The token is added only when it is non-empty, and it goes into the caller's map.
        if(!TextUtils.isEmpty(session.getToken())) {
            params.put("token", session.getToken());
        }
        enqueue(context, buildRequest("post", params), callback);
    }

    public static void enqueue(Context context, e0 request, ResultCallback callback) {
        // A new c0 is built for every request, with one 10-second and two one-minute settings.
        c0.a builder = new c0.a();
        builder.d(10L, TimeUnit.SECONDS);
        builder.P(1L, TimeUnit.MINUTES);
        builder.N(1L, TimeUnit.MINUTES);
        builder.c().a(request)
                .U(new ApiCallback(context, callback));
    }
}
