/*
 * Deserializes a seller's listing page. Everything sits under a "listingsData" object, whose
 * "total" and "listings" array become an ECSellerListings. Each listing is deserialized by the
 * Gson context as an ECPostedItem, using the SellerListingListType token.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem;
import com.yahoo.mobile.client.android.ecauction.models.ECSellerListings;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECSellerListingsConverter implements JsonDeserializer<ECSellerListings> {

    public static final int $stable = 0;

    @Nullable
    @Override
    public ECSellerListings deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {
        JsonObject jsonObject = json != null ? json.getAsJsonObject() : null;
        // A null input and a missing "listingsData" key both end in null, because the && stops
        // before get is called on a null object.
        JsonObject responseObject = jsonObject != null && jsonObject.get("listingsData") != null ? jsonObject.get("listingsData").getAsJsonObject() : null;
        if (responseObject == null) {
            return null;
        }

        Type type = new SellerListingListType().getType();
        Integer total = JsonObjectKt.getAsInt(responseObject, "total");
        List<ECPostedItem> listings = (context != null) ? context.deserialize(responseObject.get("listings"), type) : null;
        // A missing total defaults to 0. listings stays null when the key is absent or no context
        // is given, so a non-null result can still hold a null list.
        return new ECSellerListings(total != null ? total : 0, listings);
    }

}
