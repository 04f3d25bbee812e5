/*
 * Pulls chat guidance text and a button label out of a nested CMS response by walking sections,
 * m1, grids, g_list1 and fields in turn. Every step is null-guarded, so a key missing at any level
 * ends the walk and the converter returns null instead of a partly filled guidance.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatGuidance;

import java.lang.reflect.Type;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECCmsChatGuidanceConverter implements JsonDeserializer<ECCmsChatGuidance> {
    public static final int $stable = 0;

    @Nullable
    @Override
    public ECCmsChatGuidance deserialize(
            @Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context
    ) {
        JsonObject jsonObject = json == null ? null : json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }

        JsonElement sectionsElement = jsonObject.get("sections");
        // getAsJsonObject throws if a key on the path holds something other than an object, so
        // only an absent key is tolerated, not a wrong shape.
        JsonObject sectionsObject = sectionsElement == null ? null : sectionsElement.getAsJsonObject();
        JsonElement m1Element = sectionsObject == null ? null : sectionsObject.get("m1");
        JsonObject m1Object = m1Element == null ? null : m1Element.getAsJsonObject();
        JsonElement gridsElement = m1Object == null ? null : m1Object.get("grids");
        JsonObject gridsObject = gridsElement == null ? null : gridsElement.getAsJsonObject();
        JsonElement gList1Element = gridsObject == null ? null : gridsObject.get("g_list1");
        JsonObject gList1Object = gList1Element == null ? null : gList1Element.getAsJsonObject();
        JsonElement fieldsElement = gList1Object == null ? null : gList1Object.get("fields");
        JsonObject fieldsObject = fieldsElement == null ? null : fieldsElement.getAsJsonObject();
        if (fieldsObject == null) {
            return null;
        }

        // The two fields are read independently: with only f_guidance_text present, the result
        // holds that text and a null button. getAsString is used on each, so a field holding an
        // object throws rather than yielding null.
        JsonElement fGuidanceTextElement = fieldsObject.get("f_guidance_text");
        String fGuidanceText = fGuidanceTextElement == null ? null : fGuidanceTextElement.getAsString();

        JsonElement fGuidanceButtonElement = fieldsObject.get("f_guidance_button");
        String fGuidanceButton = fGuidanceButtonElement == null ? null : fGuidanceButtonElement.getAsString();

        return new ECCmsChatGuidance(
                fGuidanceText,
                fGuidanceButton
        );
    }
}
