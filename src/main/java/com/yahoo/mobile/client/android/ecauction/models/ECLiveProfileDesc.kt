/*
 * Parcelable profile description whose Gson names map the JSON keys about, fb_id, ig_id, email and
 * blog onto differently named properties; every field is optional, mutable and defaults to null.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveProfileDesc(
    @SerializedName("about")
    var selfIntro: String? = null,
    @SerializedName("fb_id")
    var facebookId: String? = null,
    @SerializedName("ig_id")
    var instagramId: String? = null,
    @SerializedName("email")
    var mailbox: String? = null,
    @SerializedName("blog")
    var personalSite: String? = null
) : Parcelable
