package app.net.util;

import android.util.Log;

import java.io.IOException;

import m.a0;
import m.e0;
import m.f0;
import m.g0;
import m.h0;
import m.z;

/**
 * Logs each request URL, and the response body for text-like responses, under the tag "http".
 */
public class LogInterceptor implements z {

    /**
     * Null gives false; otherwise true only when h() exactly equals one of the listed names.
     */
    public final boolean isTextType(a0 mediaType) {
        if (mediaType == null) return false;
        return "text".equals(mediaType.h()) || "json".equals(mediaType.h())
                || "xml".equals(mediaType.h()) || "html".equals(mediaType.h())
                || "webviewhtml".equals(mediaType.h()) || "x-www-form-urlencoded".equals(mediaType.h()) ;
    }

    public final void logRequest(e0 request) {
        // Logging failures are caught here, so they never stop the request from proceeding.
        try {
            String url = request.j().toString();
            request.e();
            Log.d("http", "url" + " : " + url);

            f0 requestBody = request.a();
            if (requestBody != null) {
                requestBody.b();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The body text is read here, so the returned response carries a new body built from that same
     * text. On any exception the original response is returned unchanged.
     */
    public final g0 logResponse(g0 response) {
        try {
            h0 responseBody = response.N().c().b();
            if (responseBody != null) {
                a0 mediaType = responseBody.contentType();
                if (mediaType != null) {
                    if (isTextType(mediaType)) {
                        String resp = responseBody.string();
                        Log.e("http", resp);
                        responseBody = h0.create(mediaType, resp);
                        g0.a builder = response.N();
                        builder.b(responseBody);
                        return builder.c();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public g0 intercept(z.a chain) throws IOException {
        e0 request = chain.S();
        logRequest(request);
        g0 response = chain.a(request);
        return logResponse(response);
    }
}
