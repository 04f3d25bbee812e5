/*
 * Shows a footer under the phone-number binding list that warns about the user's phone state and
 * hides itself when there is nothing to warn about. The init block registers the add view with the
 * listing library's eventHub once per holder, and bindTo picks the warning text from two flags on
 * each bind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemC2cBindPhoneNumberFooterBinding
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberFooter

class C2cBindPhoneNumberFooterViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.tds_item_c2c_bind_phone_number_footer)
) {
    private val binding = TdsItemC2cBindPhoneNumberFooterBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsAdd)
        }
    }


    fun bindTo(item: C2cBindPhoneNumberFooter) {
        // The invalid-phone warning takes precedence: if both flags are true, only the not-valid
        // title and description appear; if neither is true, the whole container is hidden.
        if (item.isNotValidPhone) {
            binding.tdsContainer.isVisible = true
            binding.tdsContainerTitle.text = R.string.tds_c2c_bind_phone_number_not_valid_title.string()
            binding.tdsContainerDescription.text = R.string.tds_c2c_bind_phone_number_not_valid_description.string()
        } else if (item.isNotVerifyAnyPhone) {
            binding.tdsContainer.isVisible = true
            binding.tdsContainerTitle.text = R.string.tds_c2c_bind_phone_number_not_verify_title.string()
            binding.tdsContainerDescription.text = R.string.tds_c2c_bind_phone_number_not_verify_description.string()
        } else {
            binding.tdsContainer.isVisible = false
        }
    }

}
