/*
 * Generic Gson adapter that lets only JSON objects through to default deserialization and hands
 * serialization straight to the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class JsonObjectConverter<T> implements JsonDeserializer<T>, JsonSerializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        // Arrays, primitives and any other non-object value become null instead of raising a parse
        // error.
        if (!json.isJsonObject()) {
            return null;
        }

        // Deserialization continues with the same target type this adapter was called with.
        return context.deserialize(json, typeOfT);
    }

    @Override
    public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src, typeOfSrc);
    }
}
