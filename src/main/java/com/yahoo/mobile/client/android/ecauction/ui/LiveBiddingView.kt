/*
 * Shows a bidding panel for a live-auction listing: a price input, a horizontal row of price
 * shortcuts, a quantity picker, a mode switch and two submit buttons, one for a normal bid and one
 * for a bid equal to the buy-now price. setup stores an AucBid and ECLiveListing, sets
 * multi-quantity mode, the manual or auto mode and the input limits, and installs a text listener.
 * That listener keeps finalPrice in step with the input and decides which button is shown and
 * enabled. Either button opens a confirmation dialog whose positive action reports listing, bid
 * way, quantity and price to OnBidSubmittedListener. resetBidState clears this state so the view
 * can take another listing before setup runs again.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.util.Pair
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveBiddingViewBinding
import com.yahoo.mobile.client.android.ecauction.adapters.AucSuggestionWordAdapter
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.util.AucFujiToastUtils
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper.BidWay.AUTO_BID
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper.BidWay.MANUAL
import com.yahoo.mobile.client.android.ecauction.util.extension.autoIncrementPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.buyNowPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.currentPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.minPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.yourLastBidPrice
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.util.extension.isYourBidCancelled
import com.yahoo.mobile.client.android.ecauction.util.extension.isYourBidHighest
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.MainScope

/**
 * Acts as its own suggestion click listener; init registers it with the price suggestion adapter.
 */
class LiveBiddingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AucSuggestionWordAdapter.OnSuggestionItemClickListener {

    companion object {
        const val TAG = "LiveBiddingView"
        /**
         * Used when the bidder has no AUTO or DIRECT record type, and restored by resetBidState.
         */
        private val DEFAULT_BID_WAY = ECProductHelper.BidWay.MANUAL
    }

    /**
     * Called only from the two confirmation dialogs' positive buttons. The normal button sends
     * finalPrice, and the immediate button sends the buy-now price truncated to Int, or 0 when
     * there is none.
     */
    interface OnBidSubmittedListener {
        fun onBidSubmitted(
            liveListing: ECLiveListing,
            bidWay: ECProductHelper.BidWay,
            quantity: Int,
            price: Int
        )
    }

    /**
     * Receives the shortcut label after that shortcut has written a price into the input.
     */
    interface OnShortcutClickListener {
        fun onShortcutClick(text: String)
    }

    private val binding = AucLiveBiddingViewBinding.inflate(
        LayoutInflater.from(context), this
    )

    /**
     * Written only by switchBiddingState and resetBidState. It is read when a bid is confirmed, so
     * the mode active at confirm time is the one reported.
     */
    private var bidWay: ECProductHelper.BidWay = DEFAULT_BID_WAY
    /**
     * Set to true only by setup when the bid quantity is above 1, and back to false only by
     * resetBidState. This is why resetBidState must run before setup for a new listing.
     */
    private var isMultiQuantityBidding = false
    private var priceSuggestionAdapter: AucSuggestionWordAdapter? = null

    private var onBidSubmittedListener: OnBidSubmittedListener? = null
    private var onShortcutClickListener: OnShortcutClickListener? = null

    private var liveListing: ECLiveListing? = null
    private var aucBid: AucBid? = null
    /**
     * Holds the last value the input reported through onChange, or 0 until it reports. It is both
     * the price a normal bid submits and the base that the increase shortcuts add to.
     */
    private var finalPrice: Int = 0

    init {
        orientation = VERTICAL

        val scope = MainScope()
        priceSuggestionAdapter = AucSuggestionWordAdapter(scope)
        priceSuggestionAdapter?.onSuggestionItemClickListener = this
        binding.rvSuggestionPrice.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = priceSuggestionAdapter
        }

        // Each click flips between the two modes and shows a toast naming the new mode; the
        // toast's bottom margin is looked up by TAG.
        binding.tvSwitchBidMode.throttle.setOnClickListener {
            if (bidWay == ECProductHelper.BidWay.AUTO_BID) {
                setManualBiddingState()
                string(R.string.auc_live_bidding_switch_direct_bid_hint).showToast(
                    bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG)
                )
            } else {
                setAutoBiddingState()
                string(R.string.auc_live_bidding_switch_auto_bid_hint).showToast(
                    bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG)
                )
            }
        }

        binding.btnBidding.setOnClickListener {
            // Both guards return silently: when setup has stored no listing, or when price() gives
            // no text for finalPrice.
            val liveListing = liveListing ?: return@setOnClickListener
            val priceString = finalPrice.price() ?: return@setOnClickListener
            // The multi-quantity and normal dialogs differ only in their string resources; the
            // formatted price goes into the title.
            val dialogTitle = when (isMultiQuantityBidding) {
                false -> string(R.string.auc_bid_dialog_normal_bidding_title, priceString)
                true -> string(R.string.auc_bid_dialog_multi_quantity_bidding_title, priceString)
            }
            val dialogBody = when (isMultiQuantityBidding) {
                false -> string(R.string.auc_bid_dialog_normal_bidding_body)
                true -> string(R.string.auc_bid_dialog_multi_quantity_bidding_body)
            }

            // The dialog captures liveListing at click time, but bidWay, getOrderQuantity() and
            // finalPrice are read only when confirm is pressed.
            ECDialogBuilder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogBody)
                .setCancelable(true)
                .setNegativeButton(R.string.auc_cancel) { dialog: DialogInterface, _ ->
                    dialog.cancel()
                }
                .setPositiveButton(R.string.auc_confirm_bidding) { dialog: DialogInterface, _ ->
                    onBidSubmittedListener?.onBidSubmitted(liveListing, bidWay, getOrderQuantity(), finalPrice)
                    dialog.dismiss()
                }
                .show()
        }

        // Requires both a stored bid and a listing, or nothing happens.
        binding.btnBiddingImmediately.throttle.setOnClickListener {
            val aucBid = aucBid ?: return@setOnClickListener
            val liveListing = liveListing ?: return@setOnClickListener
            // The title shows finalPrice but the submit sends the buy-now price. onChange enables
            // this button only when the input equals that price, so the two match; for example, a
            // buy-now of 1500.0 submits 1500.
            ECDialogBuilder(context)
                .setTitle(string(R.string.auc_bid_dialog_immediate_bidding_title, finalPrice.price().orEmpty()))
                .setMessage(string(R.string.auc_bid_dialog_immediate_bidding_body))
                .setCancelable(true)
                .setNegativeButton(R.string.auc_cancel) { dialog: DialogInterface, _ ->
                    dialog.cancel()
                }
                .setPositiveButton(R.string.auc_confirm_bidding) { dialog: DialogInterface, _ ->
                    onBidSubmittedListener?.onBidSubmitted(liveListing, bidWay, getOrderQuantity(), aucBid.buyNowPrice?.toInt() ?: 0)
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Returns null before setup has stored a bid. Multi-quantity bidding always yields AUTO_BID.
     * Otherwise the bidder's record type decides: AUTO gives AUTO_BID, DIRECT gives MANUAL, and a
     * missing bidder or any other type gives the default.
     */
    private fun getBidType(): ECProductHelper.BidWay? {
        val aucBid = aucBid ?: return null

        val bidType = aucBid.bidder?.bidType

        return if (isMultiQuantityBidding) {
            ECProductHelper.BidWay.AUTO_BID
        } else {
            when (bidType) {
                AucBidRecord.Type.AUTO -> ECProductHelper.BidWay.AUTO_BID
                AucBidRecord.Type.DIRECT -> ECProductHelper.BidWay.MANUAL
                else -> DEFAULT_BID_WAY
            }
        }
    }

    /**
     * Single-quantity bids always report 1; only multi-quantity mode reads the picker.
     */
    private fun getOrderQuantity(): Int =
        if (isMultiQuantityBidding) {
            binding.pickerBidNumber.value
        } else {
            1
        }

    private fun setAutoBiddingState() {
        switchBiddingState(AUTO_BID, string(R.string.auc_bid_textinput_guide_auto_not_focus), string(R.string.auc_bid_textinput_guide_auto_focused))
    }

    /**
     * Does nothing before setup or outside multi-quantity mode. The picker range is 1 up to the
     * listing quantity. For example, with quantity 5 and the user's uncancelled bid of 3 still
     * highest, the picker is pinned at 3 and disabled. With a non-highest earlier bid of 2, it
     * starts at 2 and stays adjustable. When isYourBidCancelled is true or null, the value is left
     * unchanged.
     */
    private fun setBidQuantity() {
        val aucBid = aucBid ?: return
        if (!isMultiQuantityBidding) {
            return
        }

        binding.tvSwitchBidMode.isVisible = false
        binding.pickerBidNumber.apply {
            maxValue = aucBid.quantity
            minValue = 1
            isEnabled = true

            if (aucBid.isYourBidCancelled() == false) {
                val oldBidQuantity = aucBid.bidder?.bidQuantity ?: 0
                if (aucBid.isYourBidHighest() == true) {
                    minValue = oldBidQuantity
                    value = oldBidQuantity
                    isEnabled = false
                } else if (oldBidQuantity > 0) {
                    value = oldBidQuantity
                } else {
                    value = binding.pickerBidNumber.minValue
                }
            }

            isVisible = true
        }
    }

    /**
     * Applies the mode from getBidType and then sets the switch's visibility. It returns before
     * touching anything when no bid is stored.
     */
    private fun setBidSwitchBtn() {
        val bidType = getBidType() ?: return
        val aucBid = aucBid ?: return

        when (bidType) {
            AUTO_BID -> setAutoBiddingState()
            else -> setManualBiddingState()
        }

        // Hidden in multi-quantity mode, and while a single-quantity bid of the user is still the highest one
        binding.tvSwitchBidMode.isVisible = !isMultiQuantityBidding && !((aucBid.isYourBidCancelled() == false) && (aucBid.isYourBidHighest() == true))
    }

    /**
     * Guide price is the current price plus the auto increment, capped at the buy-now price when
     * that price is positive. For example, current 1000 and increment 50 give 1050; with a buy-now
     * of 1030 the guide shows 1030. Without a stored bid it returns early, leaving bidWay
     * unchanged as well.
     */
    private fun setManualBiddingState() {
        val aucBid = aucBid ?: return

        val currentPrice = aucBid.currentPrice ?: 0.0
        val increment = aucBid.autoIncrementPrice ?: 0.0
        val finalPrice = currentPrice + increment
        val buyNowPrice = aucBid.buyNowPrice ?: 0.0
        val biddingPrice = if (buyNowPrice > 0.0 && finalPrice > buyNowPrice) {
            buyNowPrice
        } else {
            finalPrice
        }
        switchBiddingState(
            state = ECProductHelper.BidWay.MANUAL,
            notFocus = string(R.string.auc_bid_textinput_guide_direct_not_focus),
            focused = string(R.string.auc_bid_textinput_guide_direct_focused, biddingPrice.price().orEmpty())
        )
    }

    /**
     * Sets bidWay first, then installs both guide texts and calls switchGuideText. The switch
     * label and input hint are then set from the resources of the chosen mode.
     */
    private fun switchBiddingState(state: ECProductHelper.BidWay, notFocus: String?, focused: String?) {
        bidWay = state
        binding.textInputBidding.apply {
            setInputGuide(notFocus)
            setInputGuideOnFocus(focused)
            switchGuideText()

            if (state == AUTO_BID) {
                binding.tvSwitchBidMode.setText(R.string.auc_live_bidding_switch_direct_bid)
                setInputHint(R.string.auc_auto_bid)
            } else if (state == MANUAL) {
                binding.tvSwitchBidMode.setText(R.string.auc_live_bidding_switch_auto_bid)
                setInputHint(R.string.auc_direct_bid)
            }
        }
    }

    /**
     * Only the listed type codes are handled; any other type is ignored. Suggestions are matched
     * by comparing their text with the localized string resources, so an unmatched label does
     * nothing and the listener is not called. Lowest price uses minPrice truncated to Int. The
     * others add a fixed amount to finalPrice, for example 1200 plus the three-hundred shortcut
     * gives 1500.
     */
    override fun onSuggestionItemClick(
        @AucSuggestionWordAdapter.SuggestionWordType type: Int,
        suggestion: String
    ) {
        when (type) {
            10, 11, 12, 13, 14, 16, 17 -> when (suggestion) {
                string(R.string.auc_bidding_suggestion_lowest_price) -> {
                    val aucBid = aucBid ?: return
                    val price = aucBid.minPrice ?: return
                    binding.textInputBidding.setInputPrice(price.toInt())
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_thirty) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 30)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_fifty) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 50)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_hundred) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 100)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_three_hundred) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 300)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_five_hundred) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 500)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }

                string(R.string.auc_bidding_suggestion_increase_price_one_thousand) -> {
                    binding.textInputBidding.setInputPrice(finalPrice + 1000)
                    onShortcutClickListener?.onShortcutClick(suggestion)
                }
            }
        }
    }

    fun requestPriceInputFocus() {
        binding.textInputBidding.requestPriceInputFocusWithSoftKeyboard()
    }

    /**
     * Returns the view to its pre-setup look: the normal button is visible but disabled with the
     * confirm text, while the immediate button, picker, switch and system message are hidden and
     * the image is cleared. setup never turns these back themselves, so call this before each new
     * listing.
     */
    fun resetBidState() {
        liveListing = null
        aucBid = null

        bidWay = DEFAULT_BID_WAY
        isMultiQuantityBidding = false

        finalPrice = 0

        priceSuggestionAdapter?.reset()

        binding.textInputBidding.apply {
            setInputGuide("")
            setInputGuideOnFocus("")
            switchGuideText()
            resetState()
        }
        binding.tvSystemMessage.apply {
            text = ""
            isVisible = false
        }
        binding.tvSwitchBidMode.isVisible = false
        binding.pickerBidNumber.isVisible = false
        binding.btnBidding.apply {
            setText(R.string.auc_confirm_bidding)
            isVisible = true
            isEnabled = false
        }
        binding.btnBiddingImmediately.apply {
            isVisible = false
            isEnabled = false
        }
        binding.ivBiddingProductImg.load(null)
    }

    /**
     * Redirects focus listeners to the price input instead of this container.
     */
    override fun setOnFocusChangeListener(listener: View.OnFocusChangeListener) {
        binding.textInputBidding.onFocusChangeListener = listener
    }

    /**
     * Returns without changes if the item, the listing or the item's bid is missing. A non-null
     * holderPrice overrides the placeholder chosen from minPrice.
     */
    fun setup(productInfo: Pair<AucListingItem?, ECLiveListing?>, holderPrice: Int?) {
        val aucListingItem = productInfo.first ?: return
        val liveListing = productInfo.second ?: return
        val aucBid = aucListingItem.bid ?: return
        this.liveListing = liveListing
        this.aucBid = aucBid
        // A last bid of 0.0 means no earlier bid, which also keeps the status message below
        // hidden.
        val myBiddingPrice = aucBid.yourLastBidPrice ?: 0.0
        if (aucBid.isYourBidHighest() == true) {
            binding.btnBidding.setText(R.string.auc_product_item_footer_edit_bid)
        }

        binding.btnBidding.isVisible = true
        val bidQuantity = aucBid.quantity
        // The current price is parsed from a string and treated as 0 when it cannot be parsed.
        val currentPrice = aucBid.price.current.toDoubleOrNull() ?: 0.0

        if (bidQuantity > 1) {
            isMultiQuantityBidding = true

            if (currentPrice > myBiddingPrice) {
                val formatPrice = myBiddingPrice.price()
                switchBiddingState(bidWay, string(R.string.auc_bid_text_input_guide_multi_piece_be_over_head, formatPrice.orEmpty()), string(R.string.auc_bid_text_input_guide_multi_piece_be_over_head, formatPrice.orEmpty()))
            }
            setBidQuantity()
        }

        // Input changes are ignored while this view is not VISIBLE; otherwise each value is stored
        // in finalPrice even when it fails validation.
        binding.textInputBidding.setTextListener(object : BiddingDelayedTextInput.TextListener {
            override fun onChange(value: Int, isPass: Boolean) {
                if (visibility != VISIBLE) {
                    return
                }
                val aucBid = this@LiveBiddingView.aucBid ?: return
                finalPrice = value
                // There are three outcomes. A valid value equal to the buy-now price shows only
                // the immediate button. Any other valid value enables the normal button. An
                // invalid value shows the normal button disabled. The non-buy-now cases re-run the
                // current mode's state, which recomputes the manual guide price.
                if (isPass) {
                    val buyNowPrice = aucBid.buyNowPrice ?: 0.0
                    // The comparison is exact: a buy-now of 2000.0 and an input of 2000 switch to
                    // immediate bidding, while 1999 does not.
                    if (buyNowPrice > 0.0 && buyNowPrice == value.toDouble()) {
                        val formatPrice = buyNowPrice.price()
                        switchBiddingState(bidWay, string(R.string.auc_bid_text_input_guide_equal_to_close_price, formatPrice.orEmpty()), string(R.string.auc_bid_text_input_guide_equal_to_close_price, formatPrice.orEmpty()))
                        binding.btnBidding.apply {
                            isEnabled = false
                            isVisible = false
                        }
                        binding.btnBiddingImmediately.apply {
                            isEnabled = true
                            isVisible = true
                        }
                    } else {
                        if (bidWay == AUTO_BID) {
                            setAutoBiddingState()
                        } else {
                            setManualBiddingState()
                        }
                        binding.btnBidding.apply {
                            isEnabled = true
                            isVisible = true
                        }
                        binding.btnBiddingImmediately.apply {
                            isEnabled = false
                            isVisible = false
                        }
                    }
                } else {
                    if (bidWay == AUTO_BID) {
                        setAutoBiddingState()
                    } else {
                        setManualBiddingState()
                    }
                    binding.btnBidding.apply {
                        isEnabled = false
                        isVisible = true
                    }
                    binding.btnBiddingImmediately.apply {
                        isEnabled = false
                        isVisible = false
                    }
                }
            }

            // Enter clicks whichever button is enabled, trying the normal button first; onChange
            // never enables both at once.
            override fun onEnterClick() {
                if (binding.btnBidding.isEnabled) {
                    binding.btnBidding.performClick()
                } else if (binding.btnBiddingImmediately.isEnabled) {
                    binding.btnBiddingImmediately.performClick()
                }
            }
        })

        // The buy-now value is passed to the input only when it is positive.
        val buyNowPrice = aucBid.buyNowPrice ?: 0.0
        if (buyNowPrice > 0.0) {
            binding.textInputBidding.setBuyNowInputNumber(buyNowPrice.toInt())
        }
        // The status line appears only if the user has bid before and the description is
        // non-empty.
        if (myBiddingPrice > 0.0) {
            val statusDesc = BidUtils.getStatusDesc(BidInfoProvider.of(aucBid))
            if (statusDesc.isNotEmpty()) {
                binding.tvSystemMessage.text = statusDesc
                binding.tvSystemMessage.isVisible = true
            }
        }

        binding.ivBiddingProductImg.load(aucListingItem.getFirstImageUrl(AucImage.Rule.CROP02))

        // Must run after aucBid is stored, since both getBidType and the visibility check read it.
        setBidSwitchBtn()

        // Both bounds are truncated to Int, so a minPrice of 1234.9 becomes 1234.
        val minPrice = aucBid.minPrice ?: 0.0
        binding.textInputBidding.setMinNumber(currentPrice.toInt(), minPrice.toInt())

        // Only an explicit false sets the minPrice placeholder; a null highest-bid state skips it.
        if (aucBid.isYourBidHighest() == false) {
            binding.textInputBidding.setPlaceholder(minPrice.toInt())
        }
        if (holderPrice != null) {
            binding.textInputBidding.setPlaceholder(holderPrice)
        }
        // The shortcut amounts are based on the listing's current price, not on the typed value.
        priceSuggestionAdapter?.setPriceForIncrease(currentPrice.toInt())
    }

    fun setOnBidSubmittedListener(listener: OnBidSubmittedListener?) {
        this.onBidSubmittedListener = listener
    }

    fun setOnShortcutClickListener(listener: OnShortcutClickListener?) {
        this.onShortcutClickListener = listener
    }
}
