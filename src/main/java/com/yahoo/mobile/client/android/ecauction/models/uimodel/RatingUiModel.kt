/*
 * Adapts one AucRating into display values for a rating list row, and recomputes each property
 * from the wrapped rating on every read. The two subclasses differ only in how they pick the
 * author name: Sell prefers the nickname, while Buy prefers the store name and can mask it.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.content.Context

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import com.yahoo.mobile.client.android.ecauction.models.AucRatingType
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil

import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter

sealed class RatingUiModel private constructor(
    val rating: AucRating,
    val ecid: String,
) {
    /**
     * Takes a Context only so Buy can load a localized placeholder; null means there is no author
     * to show.
     */
    abstract fun authorName(context: Context): String?

    val firstListingId: String?
        get() = rating.tradingInfo?.items
            ?.firstNotNullOfOrNull {
                // Items with a null mid are skipped and the first non-null mid wins; no items
                // gives null.
                it.mid
            }

    val commentCreatedDate: String?
        get() = AucInstantUtil.getInstantOrNull(rating.createDateTime)
            ?.let {
                // Formats as year/month/day in the device's default zone, so one instant can show
                // different days in different zones; no instant gives null.
                DateTimeFormatter
                    .ofPattern("yyyy/MM/dd")
                    .withZone(ZoneId.systemDefault())
                    .format(it)
            }

    val replyCreatedDate: String?
        get() = AucInstantUtil.getInstantOrNull(rating.reply?.createDateTime)
            ?.let {
                DateTimeFormatter
                    .ofPattern("yyyy/MM/dd")
                    .withZone(ZoneId.systemDefault())
                    .format(it)
            }

    val commentContent: String? get() = rating.content

    val authorId: String? get() = rating.author?.ecid

    val replyContent: String? get() = rating.reply?.content

    val images: List<String> get() = rating.tradingInfo?.items
        ?.flatMap {
            // Each item adds its image url when it has one and nothing otherwise, so two items
            // with one image give one element.
            it.image?.url?.let { image -> listOf(image) } ?: listOf()
        } ?: listOf()

    val type: AucRatingType? get() = rating.rating

    val isTradingDetailsHidden: Boolean get() = rating.isTradingDetailsHidden == true

    class Sell(rating: AucRating, ecid: String) : RatingUiModel(rating, ecid) {
        override fun authorName(context: Context): String? {
            val author = rating.author
            return if (author == null) {
                null
            } else {
                author.nickname ?: author.ecid
            }
        }
    }

    class Buy(rating: AucRating, ecid: String) : RatingUiModel(rating, ecid) {
        override fun authorName(context: Context): String? {
            return when {
                // Checked before the author, so a hidden rating never shows the store name or ecid
                // even when an author exists.
                isTradingDetailsHidden -> {
                    context.getString(R.string.auc_rating_item_info_hide_by_buyer)
                }
                rating.author != null -> {
                    rating.author.storeName ?: rating.author.ecid
                }
                else -> {
                    null
                }
            }
        }
    }
}
