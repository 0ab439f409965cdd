/*
 * An OkHttp interceptor that logs each request URL at debug level, lets the request proceed, and
 * logs textual response bodies at error level. Reading a body consumes it, so logResponse returns
 * a rebuilt response carrying a fresh body with the same text. Responses that are not text, have
 * no body or content type, or throw while being read are returned unchanged.
 */
package app.net.util;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LogInterceptor implements Interceptor {

    /**
     * Null gives false; otherwise true only when subtype() exactly equals one of the listed names.
     */
    public final boolean isTextType(MediaType mediaType) {
        if (mediaType == null) return false;
        // Only the part after "/" is compared. "application/json" matches through "json", but
        // "text/plain" does not, because its subtype is "plain".
        return "text".equals(mediaType.subtype()) || "json".equals(mediaType.subtype())
                || "xml".equals(mediaType.subtype()) || "html".equals(mediaType.subtype())
                || "webviewhtml".equals(mediaType.subtype()) || "x-www-form-urlencoded".equals(mediaType.subtype()) ;
    }

    public final void logRequest(Request request) {
        try {
            String url = request.url().toString();
            request.headers();
            Log.d("http", "url" + " : " + url);

            RequestBody requestBody = request.body();
            if (requestBody != null) {
                requestBody.contentType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final Response logResponse(Response response) {
        try {
            ResponseBody responseBody = response.newBuilder().build().body();
            if (responseBody != null) {
                MediaType mediaType = responseBody.contentType();
                if (mediaType != null) {
                    if (isTextType(mediaType)) {
                        // string() reads the whole body into memory and closes its stream.
                        String resp = responseBody.string();
                        Log.e("http", resp);
                        // The body is recreated from the same text and media type so that the
                        // caller can still read it after logging.
                        responseBody = ResponseBody.create(mediaType, resp);
                        Response.Builder builder = response.newBuilder();
                        builder.body(responseBody);
                        return builder.build();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        logRequest(request);
        Response response = chain.proceed(request);
        // The caller must receive logResponse's result, because the original response's body may
        // already have been consumed.
        return logResponse(response);
    }
}
