/*
 * Groups daily deals into a general list and a mobile-only list, and reports whether there is
 * anything to show.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.gson.converter.TodayDealsConverter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils;

import java.util.List;

/**
 * Gson reads and writes this type through the named converter instead of by field name.
 */
@JsonAdapter(TodayDealsConverter.class)
public class TodayDeals extends GsonDataModel {

    public List<TodayDeal> todayDeals;

    public List<TodayDeal> mobileOnlyDeals;

    /**
     * Returns true as soon as either list is non-empty; for example, a null todayDeals with one
     * mobile-only deal still gives true.
     */
    public boolean isAvailable() {
        return ArrayUtils.isNotEmpty(todayDeals)
                || ArrayUtils.isNotEmpty(mobileOnlyDeals);
    }

    public static class TodayDeal extends GsonDataModel {

        public String url;

        /**
         * Filled from the JSON key main_product.
         */
        @SerializedName("main_product")
        public DailyDealProduct mainProduct;

        /**
         * Filled from the JSON key sub_product; the list may hold several products.
         */
        @SerializedName("sub_product")
        public List<DailyDealProduct> subProducts;

    }
}
