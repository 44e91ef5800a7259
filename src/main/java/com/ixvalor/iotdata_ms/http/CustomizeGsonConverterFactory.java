/*
 * A Retrofit converter factory that puts one Gson instance to two uses. Responses go through
 * CustomizeGsonResponseBodyConverter, and requests go to a stock GsonConverterFactory built on the
 * same Gson. Retrofit asks the factory once per declared type. Returning null for ResponseBody
 * lets Retrofit fall back to its built-in handling of raw bodies.
 */
package com.ixvalor.iotdata_ms.http;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converters whose response side checks the envelope first (CustomizeGsonResponseBodyConverter);
 * request bodies are written as GsonConverterFactory writes them.
 */
final class CustomizeGsonConverterFactory extends Converter.Factory {
    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    private CustomizeGsonConverterFactory(Gson gson) {
        this.gson = gson;
        // Built on the same Gson, so the request side and the response side share one Gson
        // configuration.
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    static CustomizeGsonConverterFactory create() {
        return new CustomizeGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // A raw ResponseBody is handed over as it came.
        if (type == ResponseBody.class) {
            // Null tells Retrofit this factory declines the type, so another converter or
            // Retrofit's built-in one handles it.
            return null;
        }
        return new CustomizeGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
