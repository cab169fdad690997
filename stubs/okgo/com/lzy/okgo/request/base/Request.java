// Stand-in for OkGo 3.x (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.util.Map;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected Converter<T> converter;

    public Request(String url) {
        this.url = url;
        // OkGo also adds common params, Accept-Language, User-Agent and retry and cache settings
        // here; this stub copies only the common headers.
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    protected abstract String method();

    protected abstract RequestBody generateRequestBody();

    public okhttp3.Request generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.method(method(), generateRequestBody()).build();
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        final okhttp3.Call raw = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
        return adapter.adapt(new Call<T>() {
            @Override
            public Response<T> execute() throws Throwable {
                okhttp3.Response response = raw.execute();
                int code = response.code();
                // No cache or retry applies here; a 404 or 5xx throws, where OkGo's execute
                // returns an error Response instead.
                if (code == 404 || code >= 500) {
                    response.close();
                    throw new IOException("network error! http response code is 404 or 5xx!");
                }
                if (converter == null) throw new IllegalStateException("converter == null");
                try {
                    return new Response<>(converter.convertResponse(response), response);
                } finally {
                    response.close();
                }
            }

            @Override
            public void cancel() {
                raw.cancel();
            }

            @Override
            public boolean isCanceled() {
                return raw.isCanceled();
            }
        });
    }
}
