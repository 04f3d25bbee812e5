/*
 * Describes how an empty view should look: a message, an icon drawable with a default, an optional
 * action label with its click callback, and optional text with the span to style it. The companion
 * picks the default icon for a given app property.
 */
package com.yahoo.mobile.client.android.monocle.view.presenter

import android.text.style.StyleSpan
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R

/**
 * Empty view UI specification
 */
data class MNCEmptyViewPresentSpec(
    val message: String,
    @DrawableRes
    val icon: Int = R.drawable.ymnc_vt_ic_empty_sas,
    val actionText: String? = null,
    val onActionClick: (() -> Unit)? = null,
    val styledText: String? = null,
    val styleSpan: StyleSpan? = null
) {

    companion object {
        @DrawableRes
        fun getDefaultIcon(property: MNCAppProperty): Int {
            // Auction gets its own empty icon, and every other property falls back to the same
            // drawable used as the constructor default for icon.
            return when (property) {
                MNCAppProperty.Auction -> R.drawable.ymnc_vt_ic_empty_auc
                else -> R.drawable.ymnc_vt_ic_empty_sas
            }
        }
    }
}
