package kitchen.a.ak_oven.api.httpcallback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kitchen.a.ak_oven.api.NetResponse;
import kitchen.a.ak_oven.api.SimpleResponse;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo converter that parses the response body with Gson into the type argument of the anonymous
 * subclass, e.g. {@code object : JsonConvert<NetResponse<StepModel>>() {}}. A NetResponse&lt;Void&gt;
 * is read as a SimpleResponse (code and msg only). The account status codes (1001 token expired,
 * 1004 no such user, 1005 wrong account, 1006 account not set up) fail the request with
 * "code:message", which ThrowableUtil.catchError hands to the listener as event and message.
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader reader = new JsonReader(body.charStream());
        T data;
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NetResponse.class
                && ((ParameterizedType) type).getActualTypeArguments()[0] == Void.class) {
            //noinspection unchecked
            data = (T) new Gson().<SimpleResponse<?>>fromJson(reader, SimpleResponse.class).toLzyResponse();
        } else {
            data = new Gson().fromJson(reader, type);
        }
        response.close();
        if (data instanceof NetResponse) {
            int code = ((NetResponse<?>) data).getCode();
            if (code == 1001 || code == 1004 || code == 1005 || code == 1006)
                throw new IllegalStateException(code + ":" + ((NetResponse<?>) data).getMessage());
        }
        return data;
    }
}
