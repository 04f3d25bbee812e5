/*
 * Holds one video's details as Gson builds them from JSON, each field bound to the key named in
 * its annotation rather than to its Java name. Nested blocks map to other response classes, while
 * instrument and vrm stay as raw JsonObject trees. The fields are package-private with no methods,
 * so any reader in this package takes them as Gson set them, nulls included for every missing
 * non-primitive key.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class VideoDetailsResponse {
    @SerializedName("id")
    String mId;
    @SerializedName("title")
    String mTitle;
    @SerializedName("tumblrpost")
    TumblrPost mTumblrPost;
    @SerializedName("description")
    String mDescription;
    @SerializedName("fairplay_content_key")
    String mFairplayContentKey;
    @SerializedName("provider_name")
    String mProviderName;
    @SerializedName("provider_id")
    String mProviderId;
    @SerializedName("provider_publish_time")
    String mProviderPublishTime;
    @SerializedName("playcontext")
    PlayContextDetailsResponse mPlayContext;
    @SerializedName("provider_object_ref")
    String mProviderObjectRef ;
    @SerializedName("lms_license")
    String mLmsLicense ;
    @SerializedName("publish_time")
    String mPublishTime;
    @SerializedName("preview_video_uuid")
    String mPreviewVideoUuid;
    @SerializedName("share_link")
    String mShareLink;
    @SerializedName("yahoo_media_video_beacon")
    String mYahooMediaVideoBeacon;
    /**
     * Boxed Long, so a missing view_count stays null instead of becoming 0, and a reader can tell
     * absent from zero.
     */
    @SerializedName("view_count")
    Long mViewCount;

    //Primitive field, defaults to false when absent
    @SerializedName("isEmbeddable")
    boolean mIsEmbeddable;

    @SerializedName("copyright")
    String mCopyright;
    @SerializedName("canonical_url")
    String mCanonicalUrl;
    @SerializedName("supportedPaymentPlans")
    String mSupportedPaymentPlans;
    /**
     * Boxed like the view count, so unboxing it without a null check throws a NullPointerException
     * when the key is missing.
     */
    @SerializedName("duration")
    Long mDuration;
    /**
     * Bound to the JSON key hrefLang; renaming the field is harmless, but changing the annotation
     * value breaks parsing of that key.
     */
    @SerializedName("hrefLang")
    String[] mRefLanguage;
    @SerializedName("tags")
    String[] mTags;

    @SerializedName("nflplayers")
    NflPlayersDetailsResponse[] mNflPlayers;

    @SerializedName(value = "thumbnails")
    ThumbnailDetailsResponse[] mThumbnails;

    @SerializedName("channels")
    String mChannels;
    @SerializedName("beacons")
    String mBeacons;
    @SerializedName("allowed_connection_types")
    List<String> allowedConnectionTypes;
    @SerializedName("beacon_urls")
    String[] mBeaconUrls;
    @SerializedName("credits")
    CreditsDetailsResponse[] mCredits;
    @SerializedName("show_name")
    String mShowName;
    @SerializedName("alias_name")
    String mAliasName;
    @SerializedName("series_info")
    SeriesInfoResponse mSeriesInfo;
    @SerializedName("provider")
    ProviderDetailsResponse mProvider;
    @SerializedName("create_date")
    String mCreationDate;


    @SerializedName("nflteams")
    NflTeamsDetailsResponse[] mNflTeams;
    /**
     * Left as an unparsed JsonObject, so its contents are not checked at parse time and must be
     * read by key later.
     */
    @SerializedName("instrument")
    JsonObject mInstrument;
    @SerializedName("vrm")
    JsonObject mVrm;
    @SerializedName("ads")
    AdDetailsResponse mAds;
    @SerializedName("streaming_url")
    String mStreamingUrl;


    @SerializedName("yahoo_media_streams")
    String mYahooMediaStreams;
    @SerializedName("yahoo_media_preview_streams")
    String mYahooMediaPreviewStreams;
    @SerializedName("yahoo_media_live_video")
    String mYahooMediaLiveVideo;
    @SerializedName("yahoo_media_visual_seek")
    String mYahooMediaVisualSeek;
    @SerializedName("yahoo_media_video_apps_annotations")
    String mYahooMediaVideoAppsAnnotations;
    @SerializedName("yahoo_media_video_credits")
    String mYahooMediaVideoCredits;
    @SerializedName("yahoo_media_closed_captions")
    String mYahooMediaClosedCaptions;
    @SerializedName("yahoo_media_yvap_info")
    String mYahooMediaYvapInfo;
    /**
     * Each key maps to a number; a value that is not a number makes the whole parse fail.
     */
    @SerializedName("finance_ticker")
    Map<String, Double> mFinanceTicker;

}
