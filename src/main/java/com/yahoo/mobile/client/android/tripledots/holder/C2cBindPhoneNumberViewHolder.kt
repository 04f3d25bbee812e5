/*
 * Renders one choice in the phone-number binding list: either the option to bind no number, or a
 * specific phone number with its verification result. The radio button is registered once with
 * eventHub in init, and bindTo sets the enabled state, the text and the checked radio from the
 * option on every bind.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsItemC2cBindPhoneNumberBinding
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cBindPhoneNumberOption
import com.yahoo.mobile.client.android.tripledots.uimodel.C2cPhoneVerify
import com.yahoo.mobile.client.android.tripledots.utils.formatPhoneNumber

class C2cBindPhoneNumberViewHolder(
        parent: ViewGroup
) : RecyclerView.ViewHolder(
        inflateItemView(parent, R.layout.tds_item_c2c_bind_phone_number)
) {
    private val binding = TdsItemC2cBindPhoneNumberBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(binding.tdsRadio)
        }
    }


    fun bindTo(item: C2cBindPhoneNumberOption) {
        when (item) {
            is C2cBindPhoneNumberOption.None -> {
                // The no-number option is always selectable, which undoes any disabling left by an
                // earlier bind of this holder.
                binding.tdsTitle.isEnabled = true
                binding.tdsRadio.isEnabled = true

                binding.tdsTitle.text = R.string.tds_c2c_bind_phone_number_do_not_any.string()
                binding.tdsDescription.isVisible = false
            }
            is C2cBindPhoneNumberOption.PhoneNumber -> {
                // Only a PASSED number can be picked; a USED, FOREIGN or UNVERIFIED number is
                // still listed, but its title, description and radio are disabled.
                val enableItem = item.phoneInfo.verifyResult == C2cPhoneVerify.PASSED
                binding.tdsTitle.isEnabled = enableItem
                binding.tdsDescription.isEnabled = enableItem
                binding.tdsRadio.isEnabled = enableItem

                binding.tdsTitle.text = item.phoneInfo.phone.formatPhoneNumber()
                // Verification results other than the four listed map to null, which clears the
                // description text and hides the view.
                val description = when (item.phoneInfo.verifyResult) {
                    C2cPhoneVerify.PASSED -> R.string.tds_c2c_bind_phone_number_taiwan.string()
                    C2cPhoneVerify.USED -> R.string.tds_c2c_bind_phone_number_used.string()
                    C2cPhoneVerify.FOREIGN -> R.string.tds_c2c_bind_phone_number_foreign.string()
                    C2cPhoneVerify.UNVERIFIED -> R.string.tds_c2c_bind_phone_number_unverified.string()
                    else -> null
                }
                binding.tdsDescription.text = description
                binding.tdsDescription.isVisible = description != null
            }
        }
        // The checked state comes from the item for both option kinds, so the radio follows the
        // model rather than whatever a previous bind left.
        binding.tdsRadio.isChecked = item.isSelected
    }

}
