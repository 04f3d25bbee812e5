/*
 * Maps an item submission response to ECItemSubmitResult in one of three shapes. A result object
 * gives the id and total fee; an error array becomes a list of errors through the Gson context;
 * anything else gives a result whose three parts are all null. The checks run in that order, so a
 * response carrying both result and error keys is read as a success.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECItemSubmitResult;

import java.lang.reflect.Type;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECItemSubmitResultConverter implements JsonDeserializer<ECItemSubmitResult> {
    public static final int $stable = 0;

    @Nullable
    @Override
    public ECItemSubmitResult deserialize(
            @Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context
    ) {
        JsonObject jsonObject = json == null ? null : json.getAsJsonObject();
        if (jsonObject == null) {
            return null;
        }

        // Keys are tested through keySet, so a key present with a JSON null value still takes its
        // branch.
        if (jsonObject.keySet().contains("result")) {
            JsonElement result = jsonObject.get("result");
            JsonObject resultObject = result == null || result.isJsonNull() ? null : result.getAsJsonObject();
            // A result key present but null in JSON gives a JsonNull element, so this returns null
            // rather than an empty result.
            if (resultObject == null) {
                return null;
            }
            // A result read from this branch carries no errors, so the third argument is null.
            return new ECItemSubmitResult(
                    JsonObjectKt.getAsString(resultObject, "id"),
                    JsonObjectKt.getAsInt(resultObject, "totalFee"),
                    null
            );

        } else if (jsonObject.keySet().contains("error")) {
            JsonElement error = jsonObject.get("error");
            // Only an array is deserialized as errors; a single error object or a null error falls
            // through to an all-null result. The list type token is built anew on each call.
            if (error != null && error.isJsonArray()) {
                Type type = new ItemSubmitErrorListType().getType();
                return new ECItemSubmitResult(
                        null,
                        null,
                        context == null ? null : context.deserialize(error, type)
                );
            } else {
                return new ECItemSubmitResult(
                        null,
                        null,
                        null
                );
            }

        } else {
            return new ECItemSubmitResult(
                    null,
                    null,
                    null
            );
        }
    }
}
