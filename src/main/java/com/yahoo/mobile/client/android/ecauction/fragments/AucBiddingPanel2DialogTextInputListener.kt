/*
 * Updates the bidding panel dialog as the user types a bid amount. On each value change it waits
 * until the fragment's view is started and reads the listing's bid data from the view model's
 * shared flow. It then stores the value and decides which of the two bid buttons is shown and
 * enabled. An invalid value disables both buttons. A value equal to a positive buy-now price
 * switches to the immediate-bid button with a guide text. Any other value restores the current bid
 * type's UI. The enter key clicks whichever button is enabled, trying the normal bid button first.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import kotlinx.coroutines.flow.first

class AucBiddingPanel2DialogTextInputListener(
    private val fragment: AucBiddingPanel2DialogFragment
) : BiddingDelayedTextInput.TextListener {

    private suspend fun setMetBuyNowGuideText(closePrice: Int) {
        val priceText = closePrice.price()
        val text = fragment.getString(
            R.string.auc_bid_text_input_guide_equal_to_close_price,
            priceText
        )
        fragment.updateOrSetBidTypeUiModel(text)
    }

    override fun onEnterClick() {
        if (fragment.binding.bidPanel.btnBidding.isEnabled) {
            fragment.binding.bidPanel.btnBidding.performClick()
        } else if (fragment.binding.bidPanel.btnBiddingImmediately.isEnabled) {
            fragment.binding.bidPanel.btnBiddingImmediately.performClick()
        }
    }

    override fun onChange(value: Int, isPass: Boolean) {
        val fragmentScope = fragment.viewLifecycleOwner.lifecycleScope
        // The block is held until the view lifecycle is at least STARTED, so the suspending
        // first() call and the binding access run only while the view is started.
        fragmentScope.launchWhenStarted {
            // Without bid data in the listing, nothing changes, not even the stored bidPrice.
            val bidPrice = fragment.viewModel.uiModelSharedFlow.first().listingItem.bid
                ?: return@launchWhenStarted

            fragment.viewModel.bidPrice = value
            // For an invalid input the normal button stays visible but disabled, and the immediate
            // button is hidden.
            if (!isPass) {
                fragment.binding.bidPanel.btnBidding.isEnabled = false
                fragment.binding.bidPanel.btnBidding.isVisible = true
                fragment.binding.bidPanel.btnBiddingImmediately.isEnabled = false
                fragment.binding.bidPanel.btnBiddingImmediately.isVisible = false
                return@launchWhenStarted
            }

            // The buy-now text is parsed as a double and truncated, so "1500.9" gives 1500. A
            // missing or unparsable value gives 0, which never matches.
            val closePrice = bidPrice.price.buyNow?.toDoubleOrNull()?.toInt() ?: 0
            // For example, a buy-now of 1500 and a typed value of 1500 select the immediate-bid
            // path, while 1499 keeps the normal bid button.
            val isMeetClosePrice = closePrice > 0 && closePrice == value
            if (isMeetClosePrice) {
                setMetBuyNowGuideText(closePrice)

                fragment.binding.bidPanel.btnBidding.isEnabled = false
                fragment.binding.bidPanel.btnBidding.isVisible = false

                fragment.binding.bidPanel.btnBiddingImmediately.isEnabled = true
                fragment.binding.bidPanel.btnBiddingImmediately.isVisible = true
            } else {
                val currentBidType = fragment.viewModel.getCurrentBidType()
                // Other bid types keep their existing guide UI.
                when (currentBidType) {
                    AucBidRecord.Type.AUTO -> fragment.setAutoBidType()
                    AucBidRecord.Type.DIRECT -> fragment.setDirectBidType(bidPrice)
                    else -> {}
                }
                fragment.binding.bidPanel.btnBidding.isEnabled = true
                fragment.binding.bidPanel.btnBidding.isVisible = true

                fragment.binding.bidPanel.btnBiddingImmediately.isEnabled = false
                fragment.binding.bidPanel.btnBiddingImmediately.isVisible = false
            }
        }
    }
}
