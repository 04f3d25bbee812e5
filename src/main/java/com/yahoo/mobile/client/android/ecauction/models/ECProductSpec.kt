/*
 * Groups a spec's title and icon flag with its list of selectable options, all nullable and
 * Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ECProductSpec(
        val id: String? = null,
        val title: String? = null,
        val hasIcon: Boolean? = null,
        val options: List<ECProductOption>? = null
) : Parcelable
