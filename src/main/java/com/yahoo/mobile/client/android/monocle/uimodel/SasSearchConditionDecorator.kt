/*
 * Adds extra custom filter options to the search UI spec and shows a trailing icon on the
 * fast-shipment filter checkbox. Everything else comes from the default decorator.
 */
package com.yahoo.mobile.client.android.monocle.uimodel

import androidx.appcompat.widget.AppCompatCheckBox
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.ExtraFilter
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.createCustomFilter

object SasSearchConditionDecorator : DefaultSearchConditionDecorator() {
    override fun decorateUiSpec(conditionData: MNCSearchConditionData) {
        conditionData.uiSpec.run {
            // Appends rather than replaces, so any existing options stay and each call adds
            // another four, in this order: activity, campaign, gift, low price.
            customFilterOptions += listOf(
                    MNCUiFilter.buildUiFilter {
                        // Each custom filter pairs a localized label with the ExtraFilter value it
                        // sends.
                        customField(string(R.string.ymnc_search_tag_activity), ExtraFilter.HasAct.value)
                    },
                    MNCUiFilter.buildUiFilter {
                        customField(string(R.string.ymnc_search_tag_campaign), ExtraFilter.CampaignRedeemable.value)
                    },
                    MNCUiFilter.buildUiFilter {
                        customField(string(R.string.ymnc_search_tag_gift), ExtraFilter.HasGift.value)
                    },
                    MNCEvent.lowPrice.createCustomFilter()
            )
        }
    }

    override fun decorateFilterOption(checkBox: AppCompatCheckBox, option: FilterOptionData) {
        option.filter.run {
            if (id == R.id.ymnc_filter_shipment_fast) {
                // The icon goes at the end (right) position, with 3dp of padding between it and
                // the text.
                checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable(R.drawable.ymnc_tag_fast_delivery), null)
                checkBox.compoundDrawablePadding = 3.dpInt
            } else {
                // Clears any icon and padding left by an earlier call on the same checkbox, so
                // only the fast-shipment option shows the delivery tag.
                checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                checkBox.compoundDrawablePadding = 0
            }
        }
    }
}
