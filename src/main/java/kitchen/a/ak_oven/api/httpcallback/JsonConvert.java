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
 * is read as a SimpleResponse (code and msg only).
 */
public class JsonConvert<T> implements Converter<T> {

    @Override
    public T convertResponse(Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader reader = new JsonReader(body.charStream());
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == NetResponse.class
                && ((ParameterizedType) type).getActualTypeArguments()[0] == Void.class) {
            SimpleResponse<?> simple = new Gson().fromJson(reader, SimpleResponse.class);
            response.close();
            //noinspection unchecked
            return (T) simple.toLzyResponse();
        }
        T data = new Gson().fromJson(reader, type);
        response.close();
        return data;
    }
}
