/*
 * Gson adapter for ESProduct.Ads that treats an array payload as absent and otherwise defers to
 * the context in both directions.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProduct;

import java.lang.reflect.Type;

public class ProductAdConverter implements JsonDeserializer<ESProduct.Ads>, JsonSerializer<ESProduct.Ads> {

    @Override
    public ESProduct.Ads deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Null, JSON null and arrays, including an empty [], all give null. Any other value,
        // primitives included, is passed on to the context with the original target type.
        if (json == null || json.isJsonNull() || json.isJsonArray()) {
            return null;
        }

        return context.deserialize(json, typeOfT);
    }

    @Override
    public JsonElement serialize(ESProduct.Ads src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src);
    }

}
