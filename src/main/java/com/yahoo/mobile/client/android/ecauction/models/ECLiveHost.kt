/*
 * Holds a live host's profile as a mutable Parcelable data class whose properties all have
 * defaults, null or zero.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveHost(
    var id: String? = null,
    var name: String? = null,
    @Expose(serialize = false)
    var avatar: ECLiveImages? = null,
    var introDesc: String? = null,
    var introImage: ECLiveImages? = null,
    @Expose(serialize = false)
    var introVideo: String? = null,
    @Expose(serialize = false)
    var guid: String? = null,
    @Expose(serialize = false)
    var status: String? = null,
    @Expose(serialize = false)
    var followerCount: Int = 0,
    @Expose(serialize = false)
    var appFollowerCount: Int = 0,
    @Expose(serialize = false)
    var likeCount: Int = 0
) : Parcelable
