package com.yahoo.mobile.client.android.mbox.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * User information.
 *
 * @param cookie User cookie
 * @param guid User GUID
 */
@Keep
@Parcelize
data class MboxUserInfo(
    val cookie: String,
    val guid: String
) : Parcelable
