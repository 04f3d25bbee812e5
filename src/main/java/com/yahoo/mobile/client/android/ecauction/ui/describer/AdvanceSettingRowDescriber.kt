/*
 * Builds a one-line summary of a listing's advanced settings. Each private helper inspects one
 * part of the post data model and, when that part is set, appends one formatted resource string to
 * a shared list. generate creates the list, runs the helpers in a fixed order (publishing date,
 * closing date, presale, purchase quantity limits, ratings) and joins the entries with "、". Each
 * helper silently skips values that are missing, blank or unparsable, so a model with nothing set
 * yields an empty string.
 */
package com.yahoo.mobile.client.android.ecauction.ui.describer

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.AucPresale
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * listingType defaults to BASIC, which is the only type whose auto-closing date is described.
 */
class AdvanceSettingRowDescriber(
    val listingType: AucListingType = AucListingType.BASIC,
    val postDataUiModel: AucPostDataUiModel
) : Describer {

    private fun addAutoClosingDateDescriptionIfAny(descriptions: MutableList<String>) {
        // Any listing type other than BASIC adds no closing-date entry.
        if (listingType != AucListingType.BASIC) {
            return
        }
        val autoOffDate = postDataUiModel.listing?.autoOffDateTime
        // isNullOrEmpty smart-casts autoOffDate to a non-null String, so a null listing, a null
        // date or an empty string all skip this entry.
        if (!autoOffDate.isNullOrEmpty()) {
            val dateString = ShippingDateUtils.getDateStringFromIsoDateTime(autoOffDate)
            descriptions.add(string(R.string.auc_listing_auto_offdate_description, dateString))
        }
    }

    private fun addAutoPublishingDateDescriptionIfAny(descriptions: MutableList<String>) {
        val autoOnDate = postDataUiModel.listing?.autoOnDateTime
        if (!autoOnDate.isNullOrEmpty()) {
            val dateString = ShippingDateUtils.getDateStringFromIsoDateTime(autoOnDate)
            descriptions.add(string(R.string.auc_listing_auto_ondate_description, dateString))
        }
    }

    private fun addMaxPurchaseQuantityLimitDescriptionIfAny(descriptions: MutableList<String>) {
        val maxQuantity = postDataUiModel.purchaseLimit?.maxQuantity
        // toIntOrNull drops text that is not an integer: "5" becomes 5 and is formatted into the
        // string, while "abc" or "" adds nothing.
        maxQuantity?.toIntOrNull()?.let {
            descriptions.add(
                string(R.string.auc_purchase_limit_max_quantity_description, it)
            )
        }
    }

    private fun addMinPurchaseQuantityLimitDescriptionIfAny(descriptions: MutableList<String>) {
        val minQuantity = postDataUiModel.purchaseLimit?.minQuantity
        minQuantity?.toIntOrNull()?.let {
            descriptions.add(
                string(R.string.auc_purchase_limit_min_quantity_description, it)
            )
        }
    }

    private fun addMinRatingDescriptionIfAny(descriptions: MutableList<String>) {
        // Ratings are passed on as raw strings rather than parsed; takeIf turns blank text such as
        // "  " into null, so it adds nothing.
        val minRating = postDataUiModel.purchaseLimit?.minRating?.takeIf(String::isNotBlank)
        minRating?.let {
            descriptions.add(string(R.string.auc_purchase_limit_min_rating_description, it))
        }
    }

    private fun addNegativeRatingDescriptionIfAny(descriptions: MutableList<String>) {
        val negativeRating = postDataUiModel.purchaseLimit?.negativeRating?.takeIf(String::isNotBlank)
        negativeRating?.let {
            descriptions.add(
                string(R.string.auc_purchase_limit_negative_rating_description, it)
            )
        }
    }

    private fun addPresaleAfterDaysDescriptionIfAny(descriptions: MutableList<String>) {
        val presale = postDataUiModel.presale
        // A null presale also takes this early return because null != AFTER_DAYS; past it, presale
        // is smart-cast to non-null.
        if (presale?.type != AucPresale.Type.AFTER_DAYS) {
            return
        }
        presale.afterdays?.let {
            descriptions.add(string(R.string.auc_presale_after_days_description, it))
        }
    }

    private fun addPresaleExpectedDateDescriptionIfAny(descriptions: MutableList<String>) {
        val presale = postDataUiModel.presale
        if (presale?.type != AucPresale.Type.ON_DATE) {
            return
        }
        presale.expectedDateTime?.let {
            val dateString = ShippingDateUtils.getDateStringFromIsoDateTime(it)
            descriptions
                .add(string(R.string.auc_presale_estimated_date_description, dateString))
        }
    }

    override fun generate(): String {
        val descriptions = mutableListOf<String>()
        addAutoPublishingDateDescriptionIfAny(descriptions)
        addAutoClosingDateDescriptionIfAny(descriptions)
        // The two presale helpers require different types, so at most one of them adds an entry.
        addPresaleExpectedDateDescriptionIfAny(descriptions)
        addPresaleAfterDaysDescriptionIfAny(descriptions)
        addMinPurchaseQuantityLimitDescriptionIfAny(descriptions)
        addMaxPurchaseQuantityLimitDescriptionIfAny(descriptions)
        addNegativeRatingDescriptionIfAny(descriptions)
        addMinRatingDescriptionIfAny(descriptions)
        // Example: with only a min quantity of "2" and a min rating of "10" set, the result is the
        // min-quantity text and the min-rating text joined as "<qty>、<rating>".
        return descriptions
            .joinToString(separator = "、")
    }
}
