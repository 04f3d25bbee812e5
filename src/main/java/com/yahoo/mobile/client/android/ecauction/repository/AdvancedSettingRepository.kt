/*
 * Edits the advanced-setting fields of one AucPostDataUiModel in place: automatic on and off
 * times, automatic re-shelving, bid auto-extension, presale and purchase limits. The model is held
 * by reference, so every change is visible to anything else holding the same object. Each setter
 * first creates a missing sub-object (listing, bid, presale or purchaseLimit) with its defaults.
 * It then replaces that sub-object with a copy that changes only the targeted fields.
 * clearListingDataIfNeeded drops a listing whose automatic fields are all null.
 */
package com.yahoo.mobile.client.android.ecauction.repository

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import org.threeten.bp.Instant

class AdvancedSettingRepository(
    val postDataUiModel: AucPostDataUiModel,
) {

    /**
     * Stores the new empty Listing on the model as a side effect, so even a read through this
     * helper leaves a listing behind.
     */
    private fun getOrCreateListing(): AucPostDataModel.Listing {
        return postDataUiModel.listing
            ?: AucPostDataModel.Listing().also { postDataUiModel.listing = it }
    }

    /**
     * An empty string counts as set here. A null instant passed to either update method therefore
     * keeps the listing instead of letting it be cleared.
     */
    fun clearListingDataIfNeeded() {
        if (postDataUiModel.listing?.autoOffDateTime != null ||
            postDataUiModel.listing?.autoOnDateTime != null ||
            postDataUiModel.listing?.autoReShelveTimes != null
        ) {
            return
        }
        postDataUiModel.listing = null
    }

    fun getAutoOffDateTime(): String? = postDataUiModel.listing?.autoOffDateTime

    fun getAutoOnDateTime(): String? = postDataUiModel.listing?.autoOnDateTime

    fun getHasBeenBid(): Boolean = postDataUiModel.hasBeenBidOn

    fun getItemStatus(): AucListingItemStatus = postDataUiModel.status

    fun getListing(): AucPostDataModel.Listing? = postDataUiModel.listing

    fun getPresale(): AucPresale? = postDataUiModel.presale

    fun getPurchaseLimit(): AucListingItem.PurchaseLimit? = postDataUiModel.purchaseLimit

    /**
     * Only the exact value 1 counts as enabled, matching what setAutoReShelveEnabled writes.
     */
    fun isAutoReShelveEnabled() = postDataUiModel.listing?.autoReShelveTimes == 1

    fun isBidAutoExtended() = postDataUiModel.bid?.isAutoExtension ?: false

    /**
     * days goes through toIntOrNull, so non-numeric text stores afterdays as null while type still
     * becomes AFTER_DAYS. expectedDateTime is cleared so only the after-days value remains.
     */
    fun selectAndUpdatePresaleAfterDays(days: String) {
        if (postDataUiModel.presale == null) {
            postDataUiModel.presale = AucPresale()
        }
        postDataUiModel.presale = postDataUiModel.presale?.copy(
            type = AucPresale.Type.AFTER_DAYS,
            afterdays = days.toIntOrNull(),
            expectedDateTime = null,
        )
    }

    /**
     * The instant is stored as its ISO-8601 text from Instant.toString, and afterdays is cleared.
     * A null instant leaves type ON_DATE with no date.
     */
    fun selectAndUpdatePresaleEstimatedDate(instant: Instant?) {
        if (postDataUiModel.presale == null) {
            postDataUiModel.presale = AucPresale()
        }
        postDataUiModel.presale = postDataUiModel.presale?.copy(
            type = AucPresale.Type.ON_DATE,
            afterdays = null,
            expectedDateTime = instant?.toString(),
        )
    }

    /**
     * Keeps a presale object with type and both values nulled rather than setting presale itself
     * to null.
     */
    fun selectNoPresale() {
        if (postDataUiModel.presale == null) {
            postDataUiModel.presale = AucPresale()
        }
        postDataUiModel.presale = postDataUiModel.presale?.copy(
            type = null,
            afterdays = null,
            expectedDateTime = null,
        )
    }

    fun setAutoReShelveEnabled(value: Boolean) {
        postDataUiModel.listing = getOrCreateListing()
            .copy(autoReShelveTimes = if (value) 1 else null)
    }

    /**
     * Creates a default Bid first so the copy below always has an object to start from.
     */
    fun setBidAutoExtended(value: Boolean) {
        if (postDataUiModel.bid == null) {
            postDataUiModel.bid = AucPostDataModel.Bid()
        }
        postDataUiModel.bid = postDataUiModel.bid?.copy(
            isAutoExtension = value,
        )
    }

    /**
     * A null instant stores an empty string rather than null, so the listing survives
     * clearListingDataIfNeeded.
     */
    fun updateAutoClosingInstant(instant: Instant?) {
        postDataUiModel.listing = getOrCreateListing().copy(
            autoOffDateTime = instant?.toString() ?: "",
        )
    }

    /**
     * Same null-to-empty-string rule as updateAutoClosingInstant.
     */
    fun updateAutoPublishingInstant(instant: Instant?) {
        if (postDataUiModel.listing == null) {
            postDataUiModel.listing = AucPostDataModel.Listing()
        }
        postDataUiModel.listing = postDataUiModel.listing?.copy(
            autoOnDateTime = instant?.toString() ?: "",
        )
    }

    /**
     * Stores the raw text with no parsing or range check, and the same holds for the minimum.
     */
    fun updateMaxPurchaseLimit(maxPurchaseLimit: String) {
        postDataUiModel.purchaseLimit = (postDataUiModel.purchaseLimit
            ?: AucListingItem.PurchaseLimit()).copy(
            maxQuantity = maxPurchaseLimit,
        )
    }

    fun updateMinPurchaseLimit(minPurchaseLimit: String) {
        postDataUiModel.purchaseLimit = (postDataUiModel.purchaseLimit
            ?: AucListingItem.PurchaseLimit()).copy(
            minQuantity = minPurchaseLimit,
        )
    }

    /**
     * A null argument clears only minRating; the PurchaseLimit object and its other fields stay.
     */
    fun updateMinRatingLimit(minRating: String?) {
        if (postDataUiModel.purchaseLimit == null) {
            postDataUiModel.purchaseLimit = AucListingItem.PurchaseLimit()
        }
        postDataUiModel.purchaseLimit = postDataUiModel.purchaseLimit?.copy(
            minRating = minRating,
        )
    }

    fun updateNegativeRatingLimit(negativeRating: String?) {
        if (postDataUiModel.purchaseLimit == null) {
            postDataUiModel.purchaseLimit = AucListingItem.PurchaseLimit()
        }
        postDataUiModel.purchaseLimit = postDataUiModel.purchaseLimit?.copy(
            negativeRating = negativeRating,
        )
    }
}
