package com.demo.imageresizer.http;

import com.demo.imageresizer.common.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The one Retrofit client behind BizObservable. The API host is the "api.host" system property,
 * else HttpApis.coolqiman; it is read once, when the client is built. Requests tagged with the
 * header "Domain-Name: coolqiman" are sent to that host as well, whatever the base URL.
 */
public class HttpService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static HttpService instance;

    private final HttpApis apis;

    private HttpService() {
        String host = System.getProperty("api.host", HttpApis.coolqiman);
        HttpUrl coolqiman = HttpUrl.get(host);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The header only names the host; it is not sent on.
                    if (AppConfig.coolqiman.equals(request.header("Domain-Name"))) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(coolqiman.scheme()).host(coolqiman.host()).port(coolqiman.port()).build();
                        request = request.newBuilder().removeHeader("Domain-Name").url(url).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        apis = new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(new JsonConverterFactory(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(HttpApis.class);
    }

    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public HttpApis API() {
        return apis;
    }

    /**
     * Replies are read by HttpJsonResponseBodyConverter; @Body objects are written as JSON.
     */
    private static class JsonConverterFactory extends Converter.Factory {
        private final Gson gson;

        JsonConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return new HttpJsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
            return value -> RequestBody.create(JSON, gson.toJson(value, type));
        }
    }
}
