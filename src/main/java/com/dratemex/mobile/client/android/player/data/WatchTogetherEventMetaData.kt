/*
 * Holds the object that Gson reads from the event_meta key of WatchTogetherEventData, with every
 * value kept as its raw JSON string. Nothing is turned into a number or boolean here. All twenty
 * properties are nullable and default to null, so any key missing from the JSON stays null.
 */
package com.dratemex.mobile.client.android.player.data

import com.google.gson.annotations.SerializedName

/**
 * Nineteen of the twenty keys contain colons, which Kotlin names can't use, so each SerializedName
 * holds the key as it appears in the JSON. Renaming a property leaves parsing unchanged, but
 * editing a SerializedName string breaks the match with the JSON. Some names don't match their
 * keys, such as cmsSkip for skip_reco.
 */
data class WatchTogetherEventMetaData(
    @SerializedName("description")
    var description: String? = null,

    @SerializedName("oath:cms:hidefromplaylist")
    var hideFromPlaylist: String? = null,

    @SerializedName("oath:cms:post_slate")
    var postSlate: String? = null,

    @SerializedName("oath:cms:provider")
    var cmsProvider: String? = null,

    @SerializedName("oath:cms:provider:category")
    var providerCategory: String? = null,

    @SerializedName("oath:cms:ready")
    var cmsReady: String? = null,

    @SerializedName("oath:cms:scheduled_slate")
    var scheduledSlate: String? = null,

    @SerializedName("oath:cms:skip_reco")
    var cmsSkip: String? = null,

    @SerializedName("oath:cms:thumbnail")
    var cmsThumbnail: String? = null,

    @SerializedName("oath:cms:videoreco")
    var cmsVideoRecord: String? = null,

    @SerializedName("oath:sports:nflgamekey")
    var nflGameKey: String? = null,

    @SerializedName("oath:video:nielsen_beacons")
    var nielsenBeacons: String? = null,

    @SerializedName("oath:video:uat_zone")
    var videoUatZone: String? = null,

    @SerializedName("oath:video:url:expand")
    var urlExpand: String? = null,

    @SerializedName("oath:video:us-national")
    var usNational: String? = null,

    @SerializedName("oath:video:video_test")
    var videoTest: String? = null,

    @SerializedName("tag:_lang")
    var language: String? = null,

    @SerializedName("tag:cdns")
    var cdns: String? = null,

    @SerializedName("tag:premium")
    var premium: String? = null,

    @SerializedName("tag:secure")
    var secure: String? = null
)
