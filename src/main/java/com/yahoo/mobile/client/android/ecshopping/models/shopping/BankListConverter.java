/*
 * Lets a list of bank codes be read from JSON either as a real array or as one comma-separated
 * string, and always writes it back out as an array.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

class BankListConverter implements JsonDeserializer<List<String>>, JsonSerializer<List<String>> {
    private Gson mGson;

    BankListConverter() {
        // A separate Gson instance made here, and the one used to parse array input.
        mGson = ECGsonCreator.createGson();
    }

    @Override
    public List<String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null) {
            return null;
        } else if (json.isJsonArray()) {
            // An array is passed whole to mGson using the requested list type.
            return mGson.fromJson(json, typeOfT);
        } else if (json.isJsonPrimitive()) {
            // comma separated list given as a single string
            String bankList = json.getAsJsonPrimitive().getAsString();
            // Splits on commas and drops the spaces around each one, so "A , B,C" becomes A, B and
            // C; the list Arrays.asList returns has a fixed size and cannot be added to or removed
            // from.
            return Arrays.asList(bankList.split("\\s*,\\s*"));
        } else {
            return null;
        }
    }

    @Override
    public JsonElement serialize(List<String> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray jsonArray = new JsonArray();
        // A null or empty list is written as an empty array, never as JSON null.
        if (ArrayUtils.isNotEmpty(src)) {
            for (String item : src) {
                jsonArray.add(item);
            }
        }

        return jsonArray;
    }
}
