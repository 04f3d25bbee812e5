/*
 * Turns bid-amount input from a BiddingDelayedTextInput into the state of the bidding panel's two
 * buttons on the dialog fragment it is given. Each onChange launches a coroutine in the fragment's
 * view lifecycle scope and waits for STARTED. It then reads the first listing model from the view
 * model, stores the typed price and decides which button is shown and enabled. onEnterClick only
 * reads that button state, so its effect depends on the last onChange that finished.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TextInputListener(private val fragment: AucBiddingPanelDialogFragmentV2) :
    BiddingDelayedTextInput.TextListener {

    /**
     * Builds the guide text from the formatted buy-now price and hands it to the fragment in place
     * of the normal bid-type guide.
     */
    private suspend fun setMetBuyNowGuideText(buyNowPrice: Int) {
        val currency = buyNowPrice.price()
        val newText =
            fragment.getString(R.string.auc_bid_text_input_guide_equal_to_close_price, currency)
        fragment.updateOrSetBidTypeUiModel(newText)
    }

    override fun onChange(value: Int, isPass: Boolean) {
        val viewLifecycleOwner = fragment.viewLifecycleOwner
        // Tying the coroutine to the view lifecycle scope means it is cancelled when the view is
        // destroyed, so it cannot touch the binding after that.
        viewLifecycleOwner.lifecycleScope.launch {
            // Wait until the view lifecycle is at least STARTED
            viewLifecycleOwner.withStarted { }
            val uiModel = fragment.viewModel.uiModelSharedFlow.first()
            // With no bid data the coroutine stops early, and even the typed price is not stored.
            val bid = uiModel.listingItem.bid ?: return@launch
            fragment.viewModel.setBidPrice(value)
            if (isPass) {
                // 判斷是否達成直購金額
                val buyNowPrice = (bid.price.buyNow?.toDoubleOrNull())?.toInt() ?: 0
                // Only an exact match switches to buy-now. With a buy-now price of 1500, typing
                // 1500 shows the immediate button, while 1499 or 1501 takes the normal path.
                if (buyNowPrice > 0 && buyNowPrice == value) {
                    setMetBuyNowGuideText(buyNowPrice)
                    fragment.binding.bidPanel.btnBidding.run {
                        isEnabled = false
                        isVisible = false
                    }
                    fragment.binding.bidPanel.btnBiddingImmediately.run {
                        isEnabled = true
                        isVisible = true
                    }
                } else {
                    // Restores the guide for the current bid type after a possible buy-now text;
                    // any other type leaves the guide as it is.
                    when (fragment.viewModel.getCurrentBidType()) {
                        AucBidRecord.Type.DIRECT -> {
                            fragment.setDirectBidType(bid)
                        }
                        AucBidRecord.Type.AUTO -> {
                            fragment.setAutoBidType()
                        }
                        else -> {}
                    }

                    fragment.binding.bidPanel.btnBidding.run {
                        isEnabled = true
                        isVisible = true
                    }
                    fragment.binding.bidPanel.btnBiddingImmediately.run {
                        isEnabled = false
                        isVisible = false
                    }
                }
            } else {
                // 輸入金額未通過，disable 掉競標按鈕
                fragment.binding.bidPanel.btnBidding.run {
                    // Unlike the buy-now case, the regular button stays visible here but cannot be
                    // tapped.
                    isEnabled = false
                    isVisible = true
                }
                fragment.binding.bidPanel.btnBiddingImmediately.run {
                    isEnabled = false
                    isVisible = false
                }
            }
        }
    }

    override fun onEnterClick() {
        // Clicks whichever button onChange left enabled, checking the regular one first; if both
        // are disabled, Enter does nothing.
        if (fragment.binding.bidPanel.btnBidding.isEnabled) {
            fragment.binding.bidPanel.btnBidding.performClick()
        } else if (fragment.binding.bidPanel.btnBiddingImmediately.isEnabled) {
            fragment.binding.bidPanel.btnBiddingImmediately.performClick()
        }
    }
}
