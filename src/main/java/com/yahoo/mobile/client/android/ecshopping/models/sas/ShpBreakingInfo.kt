/*
 * Holds an image, a more link and parcelable title/link items.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

data class ShpBreakingInfo(
    val img: String? = null,
    val moreLink: String? = null,
    val breakingInfo: List<Item>? = null
) {
    @Keep
    @Parcelize
    data class Item(
        val title: String? = null,
        val link: String? = null
    ) : Parcelable

    /**
     * True only when breakingInfo holds at least one item; null counts as empty.
     */
    val isValid: Boolean
        get() = !breakingInfo.isNullOrEmpty()
}
