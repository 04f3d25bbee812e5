package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A user's badge: the nickname and avatar shown for an ecid.
 */
@Keep
@Parcelize
data class ECBadge(
    var ecid: String? = null,
    var nickname: String? = null,
    var avatar: String? = null
) : Parcelable
