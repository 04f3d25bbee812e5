/*
 * Holds a channel-details JSON object mapped by Gson, with each field bound to its JSON key
 * through @SerializedName. The class has no methods, and its package-private fields are read
 * directly by code in the same package. Nested objects map to SeriesInfoResponse and an array of
 * VideoDetailsResponse. A key absent from the JSON leaves its field at the Java default.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

public class ChannelDetailsResponse {
    @SerializedName("id")
    String mId;

    @SerializedName("space_id")
    String mSpaceId;

    @SerializedName("source_type")
    String mSourceType;

    @SerializedName("instrument")
    String mInstrument;

    @SerializedName("name")
    String mName;

    @SerializedName("canonical_url")
    String mCanonicalUrl;

    /**
     * When the key is missing, Gson leaves booleans false and ints (such as follow_count) zero,
     * while strings and arrays stay null. Callers cannot tell a missing key from an explicit false
     * or 0.
     */
    @SerializedName("is_visible")
    boolean mIsVisible;

    @SerializedName("is_logical")
    boolean mIsLogical;

    @SerializedName("series_info")
    SeriesInfoResponse mSeriesInfo;

    @SerializedName("alias_name")
    String mAlias;

    @SerializedName("last_modified")
    String mLastModified;

    @SerializedName("cast_crew")
    String mCastList;

    @SerializedName("description")
    String mDescription;

    @SerializedName("brand_banner")
    String mBrandBanner;

    /**
     * Uses the same element type that RecommendedMediaItemResponse turns into media items.
     */
    @SerializedName("videos")
    VideoDetailsResponse [] mVideos;

    @SerializedName("homerun_logo")
    String mHomeRunLogo;

    @SerializedName("dock_logo")
    String mDockLogo;

    @SerializedName("brand_logo_new")
    String mBrandLogoNew;

    /**
     * This key is camelCase, unlike the snake_case keys around it, and it must match the JSON name
     * exactly or the field stays false.
     */
    @SerializedName("displayShowName")
    boolean mShowAsName;

    @SerializedName("brand_logo")
    String mBrandLogo;

    @SerializedName("brand_name")
    String mBrandName;

    @SerializedName("supportedPaymentPlans")
    String mSupportedPaymentPlans;

    @SerializedName("region")
    String mRegion;

    @SerializedName("lang")
    String mLanguage;

    @SerializedName("list_query_rules")
    String mListQueryRules;

    @SerializedName("sort_options")
    String[] mSortOptions;

    @SerializedName("is_category")
    boolean mIsCategory;

    @SerializedName("ads_types")
    String mAdsTypes;

    @SerializedName("is_featured")
    boolean mIsFeatured;

    @SerializedName("follow_count")
    int mFollowCount;

    @SerializedName("nav_badge_new")
    boolean mIsNavBadgeNew;

    @SerializedName("tags")
    String mTags;

    @SerializedName("default_parent_channel")
    String mDefaultParentChannel;


}
