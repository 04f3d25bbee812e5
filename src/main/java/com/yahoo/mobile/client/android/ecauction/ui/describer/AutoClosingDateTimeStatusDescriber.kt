/*
 * Produces the status text for a listing's auto-closing settings. It builds the formatted closing
 * date, then a fixed note when auto-republishing is on, then another when auto-extension is on.
 * The parts are joined with DESCRIPTION_SEPARATOR. Each helper appends to a shared list only when
 * its condition holds, so an empty model gives an empty string.
 */
package com.yahoo.mobile.client.android.ecauction.ui.describer

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AutoClosingDateTimeStatusDescriber(
    val listingType: AucListingType,
    val postDataUiModel: AucPostDataUiModel
) : Describer {

    companion object {
        private const val DESCRIPTION_SEPARATOR = "、"
    }

    private fun addAutoClosingDateDescriptionIfAny(descriptions: MutableList<String>) {
        if (postDataUiModel.listing == null) {
            return
        }
        val autoOffDate = postDataUiModel.listing?.autoOffDateTime
        if (!autoOffDate.isNullOrEmpty()) {
            val dateString = ShippingDateUtils.getDateStringFromIsoDateTime(autoOffDate)
            // The formatted date is added on its own, with no wrapping template, and no
            // listing-type check applies here.
            descriptions.add(dateString)
        }
    }

    private fun addAutoExtensionDescriptionIfAny(descriptions: MutableList<String>) {
        // Comparing with true treats a null bid or a null flag as off.
        if (postDataUiModel.bid?.isAutoExtension == true) {
            descriptions.add(string(R.string.auc_auto_extension_description))
        }
    }

    private fun addAutoRepublishDescriptionIfAny(descriptions: MutableList<String>) {
        with(postDataUiModel.listing?.autoReShelveTimes) {
            // with makes the nullable count the receiver; a null or zero count adds nothing, while
            // any positive count, for example 3, adds the same fixed note.
            if (this != null && this > 0) {
                descriptions.add(string(R.string.auc_auto_republish_description))
            }
        }
    }

    /**
     * Generate date-time status description.
     *
     * @return generated descriptions
     */
    override fun generate(): String {
        val descriptions = mutableListOf<String>()
        addAutoClosingDateDescriptionIfAny(descriptions)
        addAutoRepublishDescriptionIfAny(descriptions)
        addAutoExtensionDescriptionIfAny(descriptions)
        return descriptions.joinToString(separator = DESCRIPTION_SEPARATOR)
    }
}
