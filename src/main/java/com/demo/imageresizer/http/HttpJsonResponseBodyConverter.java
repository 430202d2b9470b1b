package com.demo.imageresizer.http;

import com.google.gson.Gson;
import com.google.gson.ToNumberPolicy;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Converter that parses every body into a map before handing the text to the typed adapter.
 */
public class HttpJsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {
    public final Gson gson;
    public final TypeAdapter<T> tTypeAdapter;
    // Reads the body as a map with whole numbers kept as Long; built once, not for every response.
    private final Gson mapGson;

    public HttpJsonResponseBodyConverter(Gson gson, TypeAdapter<T> tTypeAdapter) {
        this.gson = gson;
        this.tTypeAdapter = tTypeAdapter;
        this.mapGson = gson.newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {
        // string() reads the whole body into memory and consumes it, so it can be read only once.
        String response = responseBody.string();
        // An empty body makes fromJson return null and is left to the typed adapter. A body that
        // is not a JSON object fails to parse here.
        Map<String, Object> map = mapGson.fromJson(response, new TypeToken<Map<String, Object>>() {}.getType());
        // bodies carrying a "Result" field are re-serialized from the parsed map
        if (map != null && map.containsKey("Result")) {
            // Whole numbers are kept as Long, so a long id is written back unchanged and 1 stays 1.
            response = gson.toJson(map);
        }
        StringReader stringReader = new StringReader(response);
        JsonReader jsonReader = gson.newJsonReader(stringReader);
        try {
            return tTypeAdapter.read(jsonReader);
        } finally {
            stringReader.close();
            jsonReader.close();
        }
    }
}
