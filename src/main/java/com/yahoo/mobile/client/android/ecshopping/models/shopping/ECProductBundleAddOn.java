/*
 * Describes a bundle add-on product read from JSON, together with its purchase limits per cart
 * type. parseList turns a JSON array into a list of these by parsing each element on its own, and
 * getPurchaseLimit reports the largest of the three limits.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens;

import java.util.ArrayList;
import java.util.List;

public class ECProductBundleAddOn extends GsonDataModel {
    public String id;
    public String title;
    public String currentPrice;
    public int rating;
    public int sku;
    public List<ImageDimens> images;
    public PurchaseLimits purchaseLimits;

    public static class PurchaseLimits {
        /**
         * Gson reads each limit from a numeric key such as 30 or from its cart_ form; an absent
         * key leaves the limit at 0.
         */
        @SerializedName(value = "30", alternate = "cart_30")
        public int cartFast;
        @SerializedName(value = "10", alternate = "cart_10")
        public int cartHome;
        @SerializedName(value = "20", alternate = "cart_20")
        public int cartStore;
    }

    /** Returns null for a missing or non-array element, and an empty list for an empty array. */
    public static List<ECProductBundleAddOn> parseList(JsonElement jData) {
        List<ECProductBundleAddOn> addon = null;
        if (jData == null) {
            return addon;
        }
        if (jData.isJsonArray()) {
            addon = new ArrayList<>();
            final JsonArray jAddOns = jData.getAsJsonArray();
            if (jAddOns.size() == 0) {
                return addon;
            }
            for (final JsonElement each : jAddOns) {
                // Each element is turned back into JSON text and parsed separately, so the list
                // keeps the array's order.
                addon.add(parse(each.toString(), ECProductBundleAddOn.class));
            }
        }
        return addon;
    }

    public int getPurchaseLimit() {
        // Without a limits object the result is 0; otherwise the largest limit wins, so limits 5,
        // 0 and 3 give 5.
        return purchaseLimits == null ? 0 :
                Math.max(purchaseLimits.cartFast, Math.max(purchaseLimits.cartHome, purchaseLimits.cartStore));
    }
}
