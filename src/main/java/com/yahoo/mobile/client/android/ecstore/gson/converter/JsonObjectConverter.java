/*
 * Gson adapter that lets a type T be read only from a JSON object. Any other shape, JSON null
 * included, reads as null instead of failing. Objects are handed to the context unchanged.
 */
package com.yahoo.mobile.client.android.ecstore.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public final class JsonObjectConverter<T> implements JsonDeserializer<T>, JsonSerializer<T> {

  @Override
  public T deserialize(JsonElement json,
                       Type typeOfT,
                       JsonDeserializationContext context) {
    if (json == null || json.isJsonNull() || !json.isJsonObject()) {

      return null;
    }
    // A missing context also gives null rather than an exception.
    return context == null ? null : context.deserialize(json, typeOfT);
  }

  @Override
  public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
    // Writing does no shape check and only delegates to the context.
    return context == null ? null : context.serialize(src, typeOfSrc);
  }
}
