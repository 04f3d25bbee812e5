/*
 * Holds an image, a more link and parcelable title-and-link items, and is valid only when that
 * item list is non-empty.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

data class BreakingInfo(@JvmField val img: String? = null,
                        @JvmField val moreLink: String? = null,
                        @JvmField val breakingInfo: List<Item>? = null) {


    @Keep
    @Parcelize
    data class Item(@JvmField val title: String? = null,
                    @JvmField val link: String? = null) : Parcelable


    fun isValid(): Boolean {
        // A null list counts as empty, so this returns false.
        return breakingInfo?.isNotEmpty() ?: false
    }
}
