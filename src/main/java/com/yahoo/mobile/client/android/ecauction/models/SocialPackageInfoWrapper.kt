/*
 * Wraps an optional SocialPackageInfo under the socialPackage key and is Parcelable so it can pass
 * between components.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class SocialPackageInfoWrapper(
    val socialPackage: SocialPackageInfo? = null
): Parcelable
