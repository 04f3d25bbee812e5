/*
 * Reads and writes product attribute lists that JSON wraps in an object under the key attribute.
 * On reading, an array of plain values becomes Attributes built from each string twice. An array
 * of objects is handed back to the Gson context instead. Writing wraps the list under the same
 * key.
 */
package com.yahoo.mobile.client.android.ecstore.gson.converter;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecstore.models.ECProduct;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class AttributesConverter
    implements JsonDeserializer<List<? extends ECProduct.Attribute>>, JsonSerializer<List<ECProduct.Attribute>> {

  @Override
  public List<ECProduct.Attribute> deserialize(JsonElement json,
                                               Type typeOfT,
                                               JsonDeserializationContext context) {
    // Non-object input, JSON null included, gives null instead of throwing.
    if (json == null || json.isJsonNull() || !json.isJsonObject()) {

      return null;
    }
    final JsonElement attributeElement = json.getAsJsonObject().get("attribute");
    // A missing, non-array or empty attribute array also gives null, so an empty list is never
    // returned.
    if (attributeElement == null || !attributeElement.isJsonArray() || attributeElement.getAsJsonArray().size() < 1) {
      return null;
    }

    final JsonArray attributesArray = attributeElement.getAsJsonArray();
    final JsonElement firstElement = attributesArray.get(0);
    // Only the first element picks the path; for example ["S","M"] yields Attribute(S,S) and
    // Attribute(M,M).
    if (firstElement.isJsonPrimitive()) {

      final List<ECProduct.Attribute> attributes = new ArrayList<>();
      for (JsonElement attributeValueElement : attributesArray) {

        attributes.add(new ECProduct.Attribute(attributeValueElement.getAsString(), attributeValueElement.getAsString()));
      }
      return attributes;
    } else {

      return context == null ? null : context.deserialize(attributesArray, typeOfT);
    }
  }

  @Nullable
  @Override
  public JsonElement serialize(@Nullable List<ECProduct.Attribute> src,
                               @Nullable Type typeOfSrc,
                               @Nullable JsonSerializationContext context) {
    // An absent or empty list gives null instead of an object holding an empty array.
    if (src == null || src.isEmpty()) {
      return null;
    }

    final JsonObject jo = new JsonObject();
    // Without a context the key is still written, holding JSON null.
    jo.add("attribute", context == null ? null : context.serialize(src, typeOfSrc));
    return jo;
  }
}
