// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Logs requests and responses through java.util.logging at the colour level; Level.NONE logs nothing. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;
    private final Logger logger;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level == null ? Level.NONE : level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Level level = printLevel;
        if (level == Level.NONE) return chain.proceed(request);
        log("--> " + request.method() + ' ' + request.url());
        if (level != Level.BASIC) log(request.headers().toString());
        // Bodies are logged as UTF-8 text whatever their media type, and responses up to 1 MiB via
        // peekBody; OkGo's own interceptor logs only plain-text bodies and marks others as omitted
        // binary.
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log(buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        log("<-- " + response.code() + ' ' + response.message() + ' ' + response.request().url() + " ("
                + (System.nanoTime() - start) / 1000000 + "ms)");
        if (level != Level.BASIC) log(response.headers().toString());
        if (level == Level.BODY && response.body() != null) log(response.peekBody(1024 * 1024).string());
        return response;
    }
}
