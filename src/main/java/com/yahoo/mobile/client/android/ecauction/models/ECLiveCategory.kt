/*
 * Pairs an optional category ID and name in a Parcelable that @Keep protects from shrinking.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECLiveCategory(
        val id: Int? = null,
        val name: String? = null
) : Parcelable
