package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

/**
 * Single banner for CMS advertisement
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class CmsFreeAdBanner(
    val bannerImageUrl: String? = null,
    val bannerTargetUrl: String? = null
) : Parcelable
