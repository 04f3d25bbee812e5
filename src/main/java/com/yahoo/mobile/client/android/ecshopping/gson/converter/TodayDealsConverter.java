/*
 * Gson adapter for TodayDeals that reads two deal lists out of a todayDeals wrapper object and
 * then fills in fields the JSON does not carry directly. Each deal is deserialized through the
 * context. Its main and sub products are tagged with an item type, have their URLs normalized, and
 * get a category and promotion type derived. Writing rebuilds the wrapper from the two lists
 * without reversing any of those derived values.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.converter;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants;
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct;
import com.yahoo.mobile.client.android.ecshopping.models.sas.TodayDeals;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecshopping.util.DeepLinkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TodayDealsConverter implements JsonDeserializer<TodayDeals>, JsonSerializer<TodayDeals> {

    @Override
    public TodayDeals deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }

        // Null, JSON null, arrays, and an object lacking a todayDeals object all give null.
        if (json.isJsonArray()) {
            return null;
        }

        JsonElement todayDealsJson = json.getAsJsonObject().get("todayDeals");
        if (todayDealsJson == null || !todayDealsJson.isJsonObject()) {
            return null;
        }

        TodayDeals result = new TodayDeals();
        // Main products in today_deals are tagged DEAL_BIG and those in mobile_only_deals
        // DEAL_MOBILE_ONLY. A missing or non-array key leaves an empty list, never null.
        result.todayDeals = deserializeTodayDeals(todayDealsJson.getAsJsonObject().get("today_deals"), ECConstants.DailyDealItemType.DEAL_BIG, context);
        result.mobileOnlyDeals = deserializeTodayDeals(todayDealsJson.getAsJsonObject().get("mobile_only_deals"), ECConstants.DailyDealItemType.DEAL_MOBILE_ONLY, context);
        return result;
    }

    @Override
    public JsonElement serialize(TodayDeals src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        JsonObject todayDealsJson = new JsonObject();
        // The wrapper is written even for a null source, giving {"todayDeals":{}}, and a null list
        // simply leaves out its key.
        if (src != null) {
            if (src.todayDeals != null) {
                todayDealsJson.add("today_deals", context.serialize(src.todayDeals));
            }
            if (src.mobileOnlyDeals != null) {
                todayDealsJson.add("mobile_only_deals", context.serialize(src.mobileOnlyDeals));
            }
        }

        json.add("todayDeals", todayDealsJson);
        return json;
    }

    private List<TodayDeals.TodayDeal> deserializeTodayDeals(JsonElement jsonElement, ECConstants.DailyDealItemType itemType, JsonDeserializationContext context) {
        List<TodayDeals.TodayDeal> todayDeals = new ArrayList<>();
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            return todayDeals;
        }

        JsonArray todayDealsArr = jsonElement.getAsJsonArray();
        if (ArrayUtils.isEmpty(todayDealsArr)) {
            return todayDeals;
        }

        for (JsonElement todayDealsElement : todayDealsArr) {
            // A deal without a mainProduct is skipped.
            TodayDeals.TodayDeal todayDeal = context.deserialize(todayDealsElement, TodayDeals.TodayDeal.class);
            if (todayDeal == null || todayDeal.mainProduct == null) {
                continue;
            }
            // These fields are set only after deserialization. The category is computed once the
            // url has been normalized, and the promotion type is looked up by name from
            // promotionTypeKey.
            todayDeal.mainProduct.itemType = itemType;
            todayDeal.mainProduct.url = normalizeUrl(todayDeal.mainProduct.url);
            todayDeal.mainProduct.dealItemCategory = todayDeal.mainProduct.getDailyDealItemCategory();
            todayDeal.mainProduct.promotionType = DealPromotionType.valueOf(todayDeal.mainProduct.promotionTypeKey);

            if (ArrayUtils.isNotEmpty(todayDeal.subProducts)) {
                for (DailyDealProduct subProduct : todayDeal.subProducts) {
                    // Every sub product is tagged DEAL_SMALL, whichever of the two lists its deal
                    // came from.
                    subProduct.itemType = ECConstants.DailyDealItemType.DEAL_SMALL;
                    subProduct.url = normalizeUrl(subProduct.url);
                    subProduct.dealItemCategory = subProduct.getDailyDealItemCategory();
                    subProduct.promotionType = DealPromotionType.valueOf(subProduct.promotionTypeKey);
                }
            }

            todayDeals.add(todayDeal);
        }
        return todayDeals;
    }

    /**
     * Returns null for null. A URL that DeepLinkUtils.isShoppingHost accepts comes back unchanged;
     * a rejected one, such as /item/1, comes back as the fixed base string followed by /item/1.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        return DeepLinkUtils.isShoppingHost(Uri.parse(url)) ? url : "https://shopping.example" + url;
    }

}
