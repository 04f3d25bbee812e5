/*
 * Models a flash-sale activity listing parsed from JSON. Each activity holds its time window,
 * status and products, and each product holds its prices, stock counts and sort key. parse wraps
 * GsonDataModel.parse and turns any failure into null, while SortConverter keeps a non-numeric
 * sort value from failing the whole parse.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class ECFlashSaleActivities extends GsonDataModel {

    public static final String STATUS_BEFORE_ACT = "BEFORE_ACT";
    public static final String STATUS_AVAILABLE = "AVAILABLE";
    public static final String STATUS_OUT_OF_STOCK = "OUT_OF_STOCK";
    public static final String STATUS_AFTER_ACT = "AFTER_ACT";

    public static final String PROPERTY_SHOPPING = "5";
    public static final String PROPERTY_STORE = "12";

    public int resultsTotal;
    public List<Activity> activities;

    @Nullable
    public static ECFlashSaleActivities parse(String jsonStr) {
        final ECFlashSaleActivities activities;
        // Any exception, malformed JSON included, is printed and mapped to null, so callers cannot
        // tell bad input apart from other failures.
        try {
            activities = GsonDataModel.parse(jsonStr, ECFlashSaleActivities.class);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return activities;
    }

    public static class Activity extends GsonDataModel {

        public String id;
        public String actGroupId;
        public String imageUrl;
        public String status;
        /**
         * The JSON timestamp keys ending in Ts are read into the Date fields named with Time.
         */
        @SerializedName("createdTs")
        public Date createdTime;
        @SerializedName("modifiedTs")
        public Date modifiedTime;
        @SerializedName("startTs")
        public Date startTime;
        @SerializedName("endTs")
        public Date endTime;
        public List<Product> products;

    }

    public static class Product extends GsonDataModel {

        /**
         * A single shared empty product used as a not-found value; since every caller gets the
         * same instance, its fields should not be modified.
         */
        public static final Product NOT_FOUND = new Product();

        public String imageUrl;
        public String title;
        public String subtitle;
        public String price;
        public String promotionPrice;
        public String promotionTitle;
        public boolean isHot;
        public String actId;
        public String propertyProductId;
        public String status;
        public int inStockCount;
        public int totalStockCount;
        /**
         * The JSON id field is stored as searchProductId, which is separate from
         * propertyProductId.
         */
        @SerializedName("id")
        public String searchProductId;
        @SerializedName("createdTs")
        public Date createdTime;
        @SerializedName("modifiedTs")
        public Date modifiedTime;
        @SerializedName("startTs")
        public Date startTime;
        @SerializedName("endTs")
        public Date endTime;
        public String property;
        @JsonAdapter(SortConverter.class)
        public Integer sort;
    }

    /**
     * sort 只接受數字，其他型態一律視為 0
     */
    static class SortConverter implements JsonDeserializer<Integer> {
        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {

            // Only a JSON number is read. A string such as "3", a boolean, an object or an array
            // becomes 0 instead of throwing. Example: 7 gives 7, and "7" gives 0.
            return json.isJsonPrimitive()
                    &&  json.getAsJsonPrimitive().isNumber() ? json.getAsJsonPrimitive().getAsInt() : 0;
        }
    }
}
