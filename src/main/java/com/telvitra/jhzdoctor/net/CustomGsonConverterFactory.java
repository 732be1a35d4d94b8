/*
 * Retrofit converter factory that builds Gson-backed converters for request and response bodies.
 * One Gson instance is shared, and a TypeAdapter is looked up for each declared body type.
 */
package com.telvitra.jhzdoctor.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson 转换工厂，响应交给 CustomGsonResponseBodyConverter 先检查 code
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public static CustomGsonConverterFactory create() {
        // Uses a Gson with default settings.
        return create(new Gson());
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        return new CustomGsonConverterFactory(gson);
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // TypeToken.get keeps the full declared type, so a body declared as List<FamilyList> gets
        // an adapter that builds FamilyList elements.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Request values go through CustomGsonRequestBodyConverter, which writes them as UTF-8
        // JSON.
        return new CustomGsonRequestBodyConverter<>(gson, adapter);
    }
}
