/*
 * Extracts the "shippingDescription" element under "result" and wraps its list of
 * ECShippingDescription in an ECUserPreference. The list type is resolved once into a field and
 * reused on every call.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.models.ECShippingDescription;
import com.yahoo.mobile.client.android.ecauction.models.ECUserPreference;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECUserPreferenceConverter implements JsonDeserializer<ECUserPreference> {

    public static final int $stable = 8;

    private final Type shippingType = new ShippingDescriptionListType().getType();

    @Nullable
    @Override
    public ECUserPreference deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {
        JsonObject jsonObject = json != null ? json.getAsJsonObject() : null;
        // A null input, a missing "result" or a missing "shippingDescription" all return null
        // before any deserialization.
        JsonObject resultObject = jsonObject != null && jsonObject.get("result") != null ? jsonObject.get("result").getAsJsonObject() : null;
        JsonElement shippingElement = resultObject != null ? resultObject.get("shippingDescription") : null;
        if (shippingElement == null) {
            return null;
        }
        // Unlike the missing-element case, a null context still produces an ECUserPreference, just
        // with a null list.
        List<ECShippingDescription> shippingDescription = (context != null) ? context.deserialize(shippingElement, shippingType) : null;
        return new ECUserPreference(shippingDescription);
    }

}
