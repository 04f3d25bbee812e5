/*
 * Converts a styled integer attribute into an MNCAppProperty and, for auction items that are not
 * duplicates, points the holder's bottom-right action at its like button.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.content.res.TypedArray
import androidx.annotation.StyleableRes
import androidx.core.content.res.getIntOrThrow
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import java.util.Locale

/**
 * Compares statuses case-insensitively through English uppercasing; a null status or no matching
 * entry gives null.
 */
private fun MNCProduct.getProductStatus(): MNCProductStatus? =
    MNCProductStatus.entries.firstOrNull { it.value == status?.uppercase(Locale.ENGLISH) }

fun TypedArray.getProperty(@StyleableRes index: Int): MNCAppProperty =
    when (val value = getIntOrThrow(index)) {
        0 -> MNCAppProperty.Sas
        2 -> MNCAppProperty.Auction
        else -> throw IllegalStateException("Unsupported value: $value")
    }

fun MNCItemViewHolder.showLikeButton(property: MNCAppProperty, product: MNCProduct) {
    // Holders without a like button are left untouched.
    val likeButton = likeButton ?: return
    when (property) {
        MNCAppProperty.Auction -> {
            if (!product.isDuplicateItem) bottomRightAction.setContentId(likeButton.id)
        }

        else -> Unit
    }
}
