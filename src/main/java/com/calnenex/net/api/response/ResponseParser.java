package com.calnenex.net.api.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

/**
 * Reads the cloud's JSON envelope into a response: its code and message, and each field of its
 * data into the response's public field of that name.
 */
public class ResponseParser {
    private static final Gson GSON = new Gson();

    void parse(String text, ApiResponse response) {
        JsonObject envelope = JsonParser.parseString(text).getAsJsonObject();
        response.resultCode = envelope.get("code").getAsInt();
        JsonElement msg = envelope.get("msg");
        response.message = msg == null || msg.isJsonNull() ? null : msg.getAsString();
        JsonElement data = envelope.get("data");
        if (data == null || !data.isJsonObject()) {
            return;
        }
        for (Field field : response.getClass().getFields()) {
            JsonElement value = data.getAsJsonObject().get(field.getName());
            if (value != null && !value.isJsonNull()) {
                try {
                    field.set(response, GSON.fromJson(value, field.getType()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
