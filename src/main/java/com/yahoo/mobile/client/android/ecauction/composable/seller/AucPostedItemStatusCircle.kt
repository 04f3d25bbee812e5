/*
 * Draws the round status badge over a seller's posted listing, choosing its text and background
 * color from the listing status. NEW gets a translucent green circle whose label may add a second
 * line with the scheduled date. CANCEL, END, CLOSE and DELETE get fixed labels on black at 70%
 * alpha. SHELVE shows a badge only when stock is exactly zero, and any other status draws nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable.seller

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.composable.AucListingStatusCircle
import com.yahoo.mobile.client.android.ecauction.composable.seller.preview.AucPostedItemStatusCircleSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemListing
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_black
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils

/**
 * Emits at most one AucListingStatusCircle and passes the caller's modifier through unchanged, so
 * the caller sets its size and padding.
 */
@Composable
fun AucPostedItemStatusCircle(
    status: AucListingItemStatus,
    stockQty: Int?,
    modifier: Modifier,
    listing: AucListingItemListing? = null,
) {
    when (status) {
        AucListingItemStatus.NEW -> {
            AucListingStatusCircle(
                statusText = buildString {
                    append(stringResource(R.string.auc_posted_item_filter_goingto))
                    // The parse is wrapped so that a failure only drops the date: a null listing,
                    // a missing autoOnDateTime, a thrown exception or an empty result leaves just
                    // the label. A valid ISO value is formatted as yyyy/MM/dd and shown below the
                    // label.
                    runCatching {
                        ECSuperTimeUtils.getFormatDateTimeStringFromIsoDateTime(
                            isoDateTime = (listing?.autoOnDateTime ?: ""),
                            format = "yyyy/MM/dd",
                        )
                    }.getOrNull()?.takeIf { it.isNotEmpty() }?.also {
                        append(System.lineSeparator())
                        append(it)
                    }
                },
                circleBackgroundColor = colorResource(R.color.auc_seekbar_green_alpha),
                modifier = modifier,
            )
        }
        AucListingItemStatus.CANCEL -> {
            AucListingStatusCircle(
                statusText = stringResource(id = R.string.auc_posted_item_filter_illegal),
                circleBackgroundColor = ecsuper_fuji_black.copy(alpha = 0.7f),
                modifier = modifier,
            )
        }
        AucListingItemStatus.SHELVE -> {
            // A null stockQty is handled like positive stock, so no badge is drawn; only an exact
            // 0 shows the out-of-stock label.
            if (stockQty != null && stockQty == 0) {
                AucListingStatusCircle(
                    statusText = stringResource(id = R.string.auc_posted_item_filter_out_of_stock),
                    circleBackgroundColor = ecsuper_fuji_black.copy(alpha = 0.7f),
                    modifier = modifier,
                )
            } else {
                // do nothing
            }
        }
        AucListingItemStatus.END -> {
            AucListingStatusCircle(
                statusText = stringResource(id = R.string.auc_product_item_status_close_with_winner),
                circleBackgroundColor = ecsuper_fuji_black.copy(alpha = 0.7f),
                modifier = modifier,
            )
        }

        // CLOSE and DELETE share one off-shelf label. Statuses not named in this when fall to the
        // else branch and render nothing.
        AucListingItemStatus.CLOSE,
        AucListingItemStatus.DELETE,
        -> {
            AucListingStatusCircle(
                statusText = stringResource(id = R.string.auc_posted_item_filter_offshelf),
                circleBackgroundColor = ecsuper_fuji_black.copy(alpha = 0.7f),
                modifier = modifier,
            )
        }

        else -> {
            // do nothing
        }
    }
}

/**
 * Renders one preview per sample from AucPostedItemStatusCircleSampleProvider, at 70dp with 10dp
 * padding so the circle has a fixed frame.
 */
@Preview(apiLevel = 33, backgroundColor = 0xFFFFFFFF, showBackground = true)
@Composable
private fun AucPostedItemStatusCirclePreview(@PreviewParameter(AucPostedItemStatusCircleSampleProvider::class) data: AucPostedItemStatusCircleSampleProvider.Data) {
    AuctionTheme {
        AucPostedItemStatusCircle(
            status = data.status,
            stockQty = data.stockQty,
            modifier = Modifier
                .padding(10.dp)
                .size(70.dp),
            listing = data.listing,
        )
    }
}
