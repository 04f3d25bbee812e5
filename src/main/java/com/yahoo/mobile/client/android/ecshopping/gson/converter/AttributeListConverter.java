/*
 * Gson adapter that converts between JSON and a list of product attributes. Reading accepts
 * several input shapes; writing always emits one. Reading first unwraps an optional {"attribute":
 * [...]} object, then builds attributes either from name/content objects or from bare strings.
 * Writing emits an array of name/content objects.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttributeListConverter implements JsonDeserializer<List<ESProduct.Attribute>>, JsonSerializer<List<ESProduct.Attribute>> {

    @Override
    public List<ESProduct.Attribute> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // JSON null yields a null list; every other unreadable shape below yields an empty list
        // instead.
        if (json == null || json.isJsonNull()) {
            return null;
        }

        List<ESProduct.Attribute> attributeList = new ArrayList<>();

        // unwrap an object holding the list under "attribute"
        if (json.isJsonObject() && json.getAsJsonObject().get("attribute") != null &&
                json.getAsJsonObject().get("attribute").isJsonArray()) {
            json = json.getAsJsonObject().get("attribute");
        }

        if (json.isJsonArray()) {
            if (json.getAsJsonArray().size() == 0) {
                return attributeList;
            }
            JsonArray attrs = json.getAsJsonArray();
            // The first element decides the format for the whole array: when it is an object,
            // every element is read for its name and content strings; otherwise every element is
            // read as a string.
            if (attrs.get(0).isJsonArray() || attrs.get(0).isJsonObject()) {
                for (JsonElement attValue : attrs) {
                    attributeList.add(new ESProduct.Attribute(attValue.getAsJsonObject().get("name").getAsString(), attValue.getAsJsonObject().get("content").getAsString()));
                }
            } else {
                for (JsonElement attValue : attrs) {
                    // A bare string fills both name and content, so ["Red"] becomes one attribute
                    // whose name and content are both Red.
                    attributeList.add(new ESProduct.Attribute(attValue.getAsString(), attValue.getAsString()));
                }
            }
        } else {
            // A primitive, or an object without an array under attribute, gives an empty list
            // rather than null.
            return attributeList;
        }

        return attributeList;
    }

    @Override
    public JsonElement serialize(List<ESProduct.Attribute> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray attrs = new JsonArray();
        // A null or empty source writes [] rather than JSON null.
        if (src != null && src.size() > 0) {
            for (ESProduct.Attribute attribute : src) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("name", attribute.name);
                jsonObject.addProperty("content", attribute.content);
                attrs.add(jsonObject);
            }
        }

        return attrs;
    }

}
