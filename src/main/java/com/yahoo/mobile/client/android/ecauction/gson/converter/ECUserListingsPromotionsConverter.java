/*
 * Reads the "promotion" entry inside "promotionList" into an ECUserListingsPromotions. Unlike the
 * seller-listings converter, it returns null whenever any piece is missing: the input,
 * promotionList, the promotion entry, a context or parsed list, or the total.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotion;
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECUserListingsPromotionsConverter implements JsonDeserializer<ECUserListingsPromotions> {

    public static final int $stable = 0;

    @Nullable
    @Override
    public ECUserListingsPromotions deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {
        JsonObject jsonObject = json != null ? json.getAsJsonObject() : null;
        JsonObject promotionsObject = jsonObject != null && jsonObject.get("promotionList") != null ? jsonObject.get("promotionList").getAsJsonObject() : null;
        // This element is non-null only when promotionsObject is non-null, which lets the later
        // total lookup use promotionsObject without a check.
        JsonElement promotionsElement = promotionsObject != null ? promotionsObject.get("promotion") : null;
        if (promotionsElement == null) {
            return null;
        }

        Type type = new UserListingsPromotionListType().getType();
        List<ECUserListingsPromotion> promotions = context != null ? context.deserialize(promotionsElement, type) : null;
        // A null context also lands here, so no result is built without a parsed list.
        if (promotions == null) {
            return null;
        }

        Integer total = JsonObjectKt.getAsInt(promotionsObject, "total");
        // total is required. When it is missing, the promotions already parsed are discarded and
        // null is returned; no default of 0 is applied.
        return total != null ? new ECUserListingsPromotions(total, promotions) : null;
    }

}
