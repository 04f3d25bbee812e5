package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

/**
 * CMS Config for advertisement banners.
 */
@Keep
@Parcelize
@StabilityInferred(parameters = 0)
data class CmsFreeAdBannerConfig(
    val enabled: Boolean = false,
    val banners: List<CmsFreeAdBanner> = listOf()
) : Parcelable
