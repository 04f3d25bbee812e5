/*
 * Models the category service response: a cache record, a list of categories that may nest through
 * subCategories, and the sort order the service sends. A null list marks the response as having no
 * data, which makes NOT_FOUND a ready-made empty result.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.Date;
import java.util.List;

/**
 * {@link #categories} 此屬性有值時，表示 EGS 有資料；反之，則表示 EGS 沒有資料。
 */
public class ECCategoryEgs extends GsonDataModel {

    public static final ECCategoryEgs NOT_FOUND = new ECCategoryEgs();
    public Cache cache;
    public List<Category> categories;    // 類別

    public boolean isAvailable() {
        return categories != null;
    }

    public static class Cache {
        public Date createdTs;
        public long durationMs;
    }

    /**
     * 服務回傳的排序方式
     */
    public enum OrderType {
        /**
         * Gson maps the JSON strings "1" and "2" to these constants.
         */
        @SerializedName("1")
        ALPHABETICAL(),
        @SerializedName("2")
        DEFAULT();
    }

    public static class Category {
        public String name;
        public String catId;
        public int custLevel;
        public String image;
        /**
         * Boxed, so a missing value stays null; ECBrandStore treats null as disabled for flagship
         * stores.
         */
        public Boolean enabled;
        @SerializedName("link2")
        public String link;

        @Nullable
        public String id;

        @Nullable
        public List<Category> subCategories;

        @Nullable
        public String cmsModuleId;

        @Nullable
        public String cmsDataKey;

        @Nullable
        public OrderType order;
    }
}
