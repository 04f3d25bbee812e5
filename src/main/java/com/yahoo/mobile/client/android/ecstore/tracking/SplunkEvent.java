/*
 * Holds fixed string names for tracked events, grouped by screen area: entries, coupon and item
 * feeds, categories, topics, banners, snap-up and brand promos, favorite stores, profile data, web
 * views and product collections. Callers use the constants instead of literals. Changing a value
 * changes what every caller sends. Renaming a constant only touches Java sources.
 */
package com.yahoo.mobile.client.android.ecstore.tracking;

import org.jetbrains.annotations.NotNull;

public final class SplunkEvent {

    /**
     * Singleton instance that the private constructor keeps as the only one, though every member
     * is static, so callers never need it.
     */
    @NotNull
    public static final SplunkEvent INSTANCE = new SplunkEvent();

    @NotNull
    public static final String EC_STORE_CATEGORY = "ecStoreCategory";
    @NotNull
    public static final String DS_ENTRY = "dsEntry";
    @NotNull
    public static final String DS_ENTRIES = "dsEntries";
    @NotNull
    public static final String DS_COUPON_FEEDS = "dsCouponFeeds";
    @NotNull
    public static final String DS_POPULAR_ITEMS = "dsPopularItems";
    @NotNull
    public static final String DS_RECOMMENDED_ITEMS = "dsRecommendedItems";
    @NotNull
    public static final String DS_CATEGORIES = "dsCategories";
    @NotNull
    public static final String DS_TOPICS = "dsTopics";
    @NotNull
    public static final String DS_BANNERS = "dsBanners";
    @NotNull
    public static final String DS_SNAP_UP = "dsSnapUp";
    @NotNull
    public static final String DS_BRANDS_PROMO = "dsBrandsPromo";
    @NotNull
    public static final String FAVORITE_STORES = "favoriteStores";
    @NotNull
    public static final String FAVORITE_STORE_FEEDS = "favoriteStoreFeeds";
    @NotNull
    public static final String MY_TROPHY_PROFILE = "myTrophyProfile";
    @NotNull
    public static final String MY_PROFILE_INFO = "myProfileInfo";
    @NotNull
    public static final String L1_SUB_CATEGORY = "l1SubCategory";
    @NotNull
    public static final String CATEGORY = "category";
    @NotNull
    public static final String WEBVIEW = "webview";
    @NotNull
    public static final String SUB_CATEGORY = "subCategory";
    @NotNull
    public static final String BROWSED_SUB_CATEGORY = "browsedSubCategory";
    @NotNull
    public static final String PRODUCT_COLLECTION = "productCollection";

    private SplunkEvent() {
    }

}
