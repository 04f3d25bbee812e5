/*
 * Gson adapter that digs a LoyaltyBanner out of an object nested two levels deep under
 * loyaltyBanner keys, and hands serialization to the context.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.models.sas.LoyaltyBanner;

import java.lang.reflect.Type;

/**
 * No banner is returned if the response is an array.
 */

public class LoyaltyBannerConverter implements JsonDeserializer<LoyaltyBanner>, JsonSerializer<LoyaltyBanner> {

    @Override
    public LoyaltyBanner deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Null, JSON null and arrays all end in the null return at the bottom, as does any object
        // lacking the nested loyaltyBanner object.
        if (json != null && !json.isJsonNull() && !json.isJsonArray()) {
            JsonElement loyaltyBannerElement = json.getAsJsonObject().get("loyaltyBanner");
            if (loyaltyBannerElement != null && loyaltyBannerElement.isJsonObject()) {
                JsonElement bannerInfo = loyaltyBannerElement.getAsJsonObject().getAsJsonObject("loyaltyBanner");
                if (bannerInfo != null && bannerInfo.isJsonObject()) {
                    JsonObject bannerInfoObject = bannerInfo.getAsJsonObject();
                    // Input like {"loyaltyBanner": {"loyaltyBanner": {"imgUrl": ..., "url": ...}}}
                    // yields a banner built from the inner imgUrl and url strings.
                    return new LoyaltyBanner(bannerInfoObject.get("imgUrl").getAsString(),
                            bannerInfoObject.get("url").getAsString());
                }
            }
        }
        return null;
    }

    @Override
    public JsonElement serialize(LoyaltyBanner src, Type typeOfSrc, JsonSerializationContext context) {
        // Serialization is passed to the context with the runtime type of src; the nested wrapper
        // that the reader expects is not written here.
        return context.serialize(src);
    }

}
