/*
 * Converts a Retrofit response body to T in two passes over one buffered string. The first pass
 * reads it as the HttpResult envelope and rejects some result codes with an ApiException. The
 * second pass runs it through the Gson adapter for the real type.
 */
package com.telvitra.jhzdoctor.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

final class CustomGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    CustomGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body stream can be read only once, so it is kept as a string and re-read from a new
        // stream below.
        String response = value.string();
        HttpResult baseResponse = gson.fromJson(response, HttpResult.class);
        // Codes 1002 and 1003 always throw; 1001 throws unless its message contains "设备", in which
        // case the body is parsed normally.
        if ((baseResponse.getCode() == 1002) || (baseResponse.getCode() == 1001
                && !baseResponse.getMsg().contains("设备")) || (baseResponse.getCode() == 1003)) {
            value.close();
            throw new ApiException(baseResponse.getCode(), baseResponse.getMsg());
        }
        //获取response的body的字符集
        MediaType contentType = value.contentType();
        // Falls back to UTF-8 when the response declares no content type or no charset.
        Charset charset = contentType != null ? contentType.charset(UTF_8) : UTF_8;
        //将数据转成一个新的流
        InputStream inputStream = new ByteArrayInputStream(response.getBytes(charset));
        Reader reader = new InputStreamReader(inputStream, charset);
        JsonReader jsonReader = gson.newJsonReader(reader);
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
