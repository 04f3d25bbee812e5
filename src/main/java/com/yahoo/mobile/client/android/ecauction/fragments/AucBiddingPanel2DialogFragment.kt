package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddingPanelBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucBidRecord
import com.yahoo.mobile.client.android.ecauction.models.AucImage
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BiddingPanelUiModel
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBiddingPanelDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@StabilityInferred(parameters = 0)
internal class AucBiddingPanel2DialogFragment :
    AucModalDialogFragment(),
    AucModalDialogFragment.GestureScrollListener {

    companion object {
        private const val TAG = "AucBiddingPanel2DialogFragment"
        private const val ARG_LISTING_ID = "arg_listing_id"
        private const val ARG_LISTING_ITEM = "arg_listing_item"

        /**
         * Only the id is passed here, so the view model starts without a listing item.
         */
        fun newInstance(listingId: String) = AucBiddingPanel2DialogFragment().apply {
            arguments = bundleOf(
                ARG_LISTING_ID to listingId
            )
        }

        fun newInstance(listingItem: AucListingItem) = AucBiddingPanel2DialogFragment().apply {
            arguments = bundleOf(
                ARG_LISTING_ID to listingItem.id,
                ARG_LISTING_ITEM to listingItem
            )
        }
    }

    private var _binding: AucFragmentBiddingPanelBinding? = null
    internal val binding get() = _binding!!

    internal val viewModel by viewModels<AucBiddingPanelDialogFragmentViewModel> {
        // The factory receives the fragment arguments, so the listing id and optional item set by
        // newInstance reach the view model.
        AucBiddingPanelDialogFragmentViewModel.Factory(requireArguments())
    }

    internal var progressDialog: ProgressDialog? = null
    internal var messageAlertUtils: MessageAlertUtils? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBiddingPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun isScrollBottom(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }

    override fun isScrollTop(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsSafeInsets =
            insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.updatePadding(
            top = systemBarsSafeInsets.top
        )
        // The header grows by the top inset it is padded by, so the action bar area keeps its full
        // height below the status bar.
        binding.header.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // header height is the action bar height plus the top system bar inset
            height = ECSuperViewUtils.actionBarHeight + systemBarsSafeInsets.top
        }

        binding.scrollviewBiddingPanelContainer.updatePadding(
            bottom = systemBarsSafeInsets.bottom
        )

        // Insets are consumed here, so child views do not also apply them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivBiddingPanelCancel.throttle.setOnClickListener {
            dismiss()
        }

        binding.bidPanel.btnBidding.throttle.setOnClickListener(onBidButtonClicked)
        binding.bidPanel.btnBiddingImmediately.throttle.setOnClickListener(onImmediateBidButtonClicked)

        setGestureDetection(
            binding.gestureSlide,
            binding.gestureContainer,
            this,
            null
        )

        // setup error message alert
        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(targetView = binding.gestureContainer, R.id.header)
            setType(MessageAlertUtils.Type.ERROR)
        }

        // collectLatest drops a setContent still suspended when a newer UI model arrives, and
        // launchWhenStarted pauses collection while the view is stopped.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.uiModelSharedFlow.collectLatest {
                setContent(it)
            }
        }

        // Guide text changes are collected for as long as the view exists, without the
        // started-state pause used for the content.
        viewModel.bidTypeUiModelSharedFlow.onEach {
            onBidTypeUiModelChanged(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        // setup event listener
        viewModel.postSuccessEventLiveData.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            // contentIfNotHandled delivers each result once, so a rotation or a new observer does
            // not dismiss the panel or show errors again.
            event.contentIfNotHandled?.let {
                onPostSucceed(it)
            }
        }

        viewModel.postErrorEventLiveData.observe(viewLifecycleOwner) { event ->
            event ?: return@observe
            event.contentIfNotHandled?.let {
                onPostFailed(it)
            }
        }
    }

    /**
     * The progress dialog is dismissed and the text listener cleared before the binding is
     * released, because both calls need the view. Nothing may use binding after this point.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        messageAlertUtils = null
        binding.bidPanel.textInputBidding.setTextListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The timer belongs to the view model, so it is stopped when the fragment is destroyed,
        // not in onDestroyView.
        viewModel.stopTimer()
        super.onDestroy()
    }

    // bid button clicked
    private val onBidButtonClicked: View.OnClickListener = View.OnClickListener {
        viewModel.onBidButtonClicked()
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The listing is read from the latest UI model at click time rather than captured when
            // the view was built, so a refreshed model is the one bid on; with no id the click
            // does nothing and no progress dialog opens.
            val item = viewModel.uiModelSharedFlow.first().listingItem
            val listingId = item.id ?: return@launchWhenStarted

            getOrCreateProgressDialog().show()
            viewModel.sendBid(
                listingId = listingId,
                orderQuantity = getOrderQuantity()
            )
        }
    }

    // immediately bid button clicked
    private val onImmediateBidButtonClicked: View.OnClickListener = View.OnClickListener {
        viewModel.onImmediateBidButtonClicked()
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // A null model, listing or id ends the click silently, but the price below is read
            // with non-null assertions and assumes a listing offering buy-now also has a buy-now
            // price.
            val listingId = viewModel.uiModelSharedFlow.firstOrNull()?.listingItem?.id ?: return@launchWhenStarted

            getOrCreateProgressDialog().show()
            viewModel.sendBuyNow(
                listingId = listingId,
                price = viewModel.uiModelSharedFlow.first().listingItem.bid!!.price.buyNow!!.toDouble()
            )
        }
    }

    internal suspend fun setContent(uiModel: BiddingPanelUiModel) {
        binding.vgBiddingPanelContent.visibility = View.VISIBLE

        val listingItem = uiModel.listingItem
        val bid = listingItem.bid
        // Without bid data nothing can be shown or sent, so only the refresh button appears and
        // every setup step below is skipped.
        if (bid == null) {
            showRefreshBtnView(true)
            return
        }
        // This runs before the bid type radio buttons and their listener are set up; the
        // multi-piece guide text it may publish can later be replaced once a radio button change
        // calls setAutoBidType or setDirectBidType.
        configMultiQuantityBid(bid)
        // header
        setupLastBidStateIfAny(listingItem)
        setListingTitle(listingItem)
        loadListingImage(listingItem)
        setQuantityTextView(bid)
        setCurrentPriceTextView(bid)
        setBuyNowPriceTextView(bid)
        setAutoIncrementTextView(bid)
        setBiddingItemPreference(bid)

        // bidding
        setupBidTypeChangeListener(bid)
        setupBidTypeRadioButton(bid)
        setupBidTextInput(bid)
        setupBidButton(bid)
        setupCountdownTimer(bid)
    }

    private suspend fun configMultiQuantityBid(bid: AucBid) {
        val isMultiQuantity = bid.quantity > 1
        val bidCurrentPrice = bid.price.current.toDoubleOrNull() ?: 0.0
        val bidderMinimumBidPrice = bid.bidder?.lastBidPrice?.toDoubleOrNull() ?: 0.0

        if (isMultiQuantity) {
            // The multi-piece guide appears only while the current price is above this bidder's
            // last bid; with no earlier bid, the last bid counts as 0.0, so any positive current
            // price shows it.
            if (bidCurrentPrice > bidderMinimumBidPrice) {
                updateOrSetBidTypeUiModel(
                    getString(R.string.auc_bid_text_input_guide_multi_piece_be_over_head, bidderMinimumBidPrice.price())
                )
            }
            setupBidQuantity(bid)
        }
    }

    private fun setupCountdownTimer(bid: AucBid) {
        val instant = ECSuperInstant.parseDateTimeString(bid.endDateTime)
        binding.bidContentHeader.etvLeftTime.startCountDown(instant.toEpochSecond())

        // The view model also runs its own timer near the end time, alongside the countdown shown
        // in the header.
        viewModel.startTimerInLastMinutes(instant.toEpochSecond())
    }

    private fun setupBidButton(bid: AucBid) {
        val bidButton = binding.bidPanel.btnBidding
        bidButton.visibility = View.VISIBLE

        if (bid.bidder?.isHighest == true) {
            bidButton.setText(R.string.auc_product_item_footer_edit_bid)
        }
    }

    private fun setupBidQuantity(bid: AucBid) {
        // header
        binding.bidPanel.tvBidStock.text = (
            getString(R.string.auc_posted_item_instock) + " " +
                bid.quantity + " " + getString(R.string.auc_item_unit)
            )
        binding.bidPanel.chooserProductStatus.visibility = View.GONE
        binding.bidPanel.bidQuantity.visibility = View.VISIBLE

        // picker
        binding.bidPanel.pickerBidNumber.maxValue = bid.quantity
        binding.bidPanel.pickerBidNumber.minValue = 1

        // A cancelled bidder keeps the picker at its default value, with the range 1 to quantity
        // and the picker enabled.
        if (bid.bidder?.isCancelled == true) {
            return
        }

        val currentBidderQuantity = bid.bidder?.bidQuantity ?: 0
        val isBidderHighest = bid.bidder?.isHighest == true
        // The highest bidder cannot lower the quantity already bid, so the picker is fixed at that
        // amount and disabled. minValue is set before value so the picker accepts the value.
        if (isBidderHighest) {
            binding.bidPanel.pickerBidNumber.minValue = currentBidderQuantity
            binding.bidPanel.pickerBidNumber.value = currentBidderQuantity
            binding.bidPanel.pickerBidNumber.isEnabled = false
        } else {
            if (currentBidderQuantity > 0) {
                binding.bidPanel.pickerBidNumber.value = currentBidderQuantity
            } else {
                binding.bidPanel.pickerBidNumber.value = 1
            }
        }
    }

    private fun setupBidTextInput(bid: AucBid) {
        binding.bidPanel.textInputBidding.setTextListener(textInputListener)

        // Prices are truncated to whole units before the input's minimum check. For example,
        // "120.9" becomes 120.
        val currentPrice = bid.price.current.toDoubleOrNull()?.toInt() ?: 0
        val minimumBidPrice = bid.price.minimum.toDoubleOrNull()?.toInt() ?: 0
        binding.bidPanel.textInputBidding.setMinNumber(currentPrice, minimumBidPrice)

        // A non-highest bidder sees the minimum bid as the placeholder; the highest bidder gets no
        // placeholder.
        if (bid.bidder?.isHighest != true) {
            binding.bidPanel.textInputBidding.setPlaceholder(minimumBidPrice)
        }
    }

    private fun setupBidTypeRadioButton(bid: AucBid) {
        val bidType = bid.bidder?.bidType
        val isCancelled = bid.bidder?.isCancelled
        val isMyLastBidHighBid = bid.bidder?.isHighest
        // Only a standing, uncancelled highest bid locks the panel to the type it was placed with;
        // an unknown type leaves both buttons as they are.
        if (isCancelled == false && isMyLastBidHighBid == true) {
            // if last bid is highest bid and not cancel then restore ui
            when (bidType) {
                AucBidRecord.Type.AUTO -> {
                    binding.bidPanel.btnAutoBid.isEnabled = true
                    binding.bidPanel.btnAutoBid.isChecked = true
                    binding.bidPanel.btnManualBid.isEnabled = false
                }
                AucBidRecord.Type.DIRECT -> {
                    binding.bidPanel.btnManualBid.isEnabled = true
                    binding.bidPanel.btnManualBid.isChecked = true
                    binding.bidPanel.btnAutoBid.isEnabled = false
                }
                else -> {
                }
            }
        } else {
            binding.bidPanel.btnManualBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isEnabled = true
            // reset radio button
            when (bidType) {
                // Any type except DIRECT, null included, falls back to auto bid.
                AucBidRecord.Type.DIRECT -> binding.bidPanel.btnManualBid.isChecked = true
                else -> binding.bidPanel.btnAutoBid.isChecked = true
            }
        }
        // handle multi quantity by auto bid
        if (bid.quantity > 1) {
            binding.bidPanel.btnAutoBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isChecked = true
            binding.bidPanel.btnManualBid.isEnabled = false
        }
    }

    private fun setupBidTypeChangeListener(bid: AucBid) {
        // The listener is set again on each new UI model so it captures the current bid's minimum
        // price for the direct guide text.
        binding.bidPanel.chooserProductStatus.setOnCheckedChangeListener { _, checkedId ->

            when (checkedId) {
                R.id.btn_auto_bid -> {
                    setAutoBidType()
                }
                R.id.btn_manual_bid -> {
                    setDirectBidType(bid)
                }
            }
        }
    }

    private fun setListingTitle(listingItem: AucListingItem) {
        binding.bidContentHeader.tvTitle.text = listingItem.title
    }

    private fun loadListingImage(listingItem: AucListingItem) {
        val coverImageUrl = listingItem.getFirstImageUrl(AucImage.Rule.CROP00) ?: return
        binding.bidContentHeader.ivCoverImg.load(coverImageUrl)
    }

    private fun setupLastBidStateIfAny(item: AucListingItem) {
        item.bid?.let {
            // Status text is shown only when the bidder has bid before, meaning the last bid price
            // rounds to a whole number above 0; an empty status message keeps the view hidden.
            if (it.bidder?.lastBidPrice?.toDoubleOrNull()?.toInt() ?: 0 > 0) {
                val message = BidUtils.getStatusDesc(BidInfoProvider.of(item.bid))
                if (message.isNotEmpty()) {
                    binding.bidPanel.tvSystemMessage.text = message
                    binding.bidPanel.tvSystemMessage.visibility = View.VISIBLE
                }
            }
        }
    }

    internal fun setAutoBidType() {
        viewModel.setBidTypeUiModel(
            BiddingPanelUiModel.BidTypeUiModel(
                bidType = AucBidRecord.Type.AUTO,
                guideText = getString(R.string.auc_bid_textinput_guide_auto_not_focus),
                guideTextWhenFocused = getString(R.string.auc_bid_textinput_guide_auto_focused)
            )
        )
    }

    internal fun setDirectBidType(bid: AucBid) {
        val bidCurrentPrice = bid.price.minimum.toDoubleOrNull() ?: 0.0
        viewModel.setBidTypeUiModel(
            BiddingPanelUiModel.BidTypeUiModel(
                bidType = AucBidRecord.Type.DIRECT,
                guideText = getString(R.string.auc_bid_textinput_guide_direct_not_focus),
                guideTextWhenFocused = getString(R.string.auc_bid_textinput_guide_direct_focused, bidCurrentPrice.price())
            )
        )
    }

    /**
     * Only the first occurrence of the number is highlighted. For example, "Quantity 5" with
     * number 5 colors index 9 to 10. If the formatted text does not contain the digits, indexOf
     * returns -1 and setSpan is given a negative start.
     */
    private fun setTextWithNumber(textView: TextView, @StringRes stringId: Int, @IntRange(from = 0) number: Int) {
        val spannable = SpannableStringBuilder()
        val text = getString(stringId, number)
        val highlightColor = ForegroundColorSpan(
            textView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        )
        val numberIndex = text.indexOf(number.toString())

        spannable.apply {
            append(text)
            setSpan(
                highlightColor,
                numberIndex,
                numberIndex + number.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.setText(SpannedString(spannable))
    }

    private fun setTextWithFormatPriceNumber(textView: TextView, @StringRes stringId: Int, formatPrice: String) {
        val spannable = SpannableStringBuilder()
        val text = getString(stringId, formatPrice)
        val highlightColor = ForegroundColorSpan(
            textView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        )
        // The price must appear exactly as formatted inside the resource string for the highlight
        // to land on it.
        val numberIndex = text.indexOf(formatPrice)

        spannable.apply {
            append(text)
            setSpan(
                highlightColor,
                numberIndex,
                numberIndex + formatPrice.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.setText(SpannedString(spannable))
    }

    private fun setQuantityTextView(bid: AucBid) {
        setTextWithNumber(binding.bidContentHeader.tvQuantity, R.string.auc_quantity_with_number, bid.quantity)
    }

    private fun setCurrentPriceTextView(bid: AucBid) {
        // With no bids yet, the current price is labeled as the starting bid price.
        val stringId = if (bid.bidTimes == 0) {
            R.string.auc_product_item_bid_price_with_number
        } else {
            R.string.auc_bid_current_price_with_number
        }
        setTextWithFormatPriceNumber(binding.bidContentHeader.tvCurrentPrice, stringId, bid.price.current.price().orEmpty())
    }

    private fun setBuyNowPriceTextView(bid: AucBid) {
        // A missing or unparsable buy-now price leaves the row, divider and buy-now input shortcut
        // hidden; a value that truncates to 0 does the same.
        val buyNowPrice = bid.price.buyNow?.toDoubleOrNull()?.toInt() ?: return
        if (buyNowPrice > 0) {
            with(binding.bidContentHeader.tvBuyNowPrice) {
                setTextWithFormatPriceNumber(this, R.string.auc_bid_buy_now_price, buyNowPrice.price().orEmpty())
                visibility = View.VISIBLE
            }
            binding.bidContentHeader.dividerRow2.visibility = View.VISIBLE
            binding.bidPanel.textInputBidding.setBuyNowInputNumber(buyNowPrice)
        }
    }

    private fun setAutoIncrementTextView(bid: AucBid) {
        val increment = bid.price.increment.price()
        if (increment != null) {
            setTextWithFormatPriceNumber(
                binding.bidContentHeader.tvIncrement,
                R.string.auc_bidding_increment_with_number,
                increment
            )
        }
    }

    private fun setBiddingItemPreference(bid: AucBid) {
        val autoExtend = if (bid.isAutoExtension) string(R.string.auc_bid_pref_auto_extend_set) else null
        val closeBidEarly = if (bid.isAllowedToCloseEarly == true) string(R.string.auc_bid_pref_close_bid_early_set) else null
        val bidPrefs = listOfNotNull(autoExtend, closeBidEarly)
        // For example, both preferences set give "auto | early" joined with " | "; with none set,
        // the empty text is hidden.
        val bidPrefString = bidPrefs.joinToString(" | ")

        binding.bidContentHeader.tvBidPreference.setText(bidPrefString)
        binding.bidContentHeader.tvBidPreference.isVisible = bidPrefs.isNotEmpty()
    }

    private val textInputListener = TextInputListener(this)

    private fun onBidTypeUiModelChanged(bidTypeUiModel: BiddingPanelUiModel.BidTypeUiModel) {
        // setup textInput guide
        binding.bidPanel.textInputBidding.setInputGuide(bidTypeUiModel.guideText)
        binding.bidPanel.textInputBidding.setInputGuideOnFocus(bidTypeUiModel.guideTextWhenFocused)
        binding.bidPanel.textInputBidding.switchGuideText()
    }

    private fun onPostSucceed(unit: Unit) {
        progressDialog?.dismiss()
        // The success event is posted before dismissing so listeners know the panel closed because
        // of a successful bid.
        AucEventManager.post(AucEvent.DismissBiddingPanelAndBidSuccess)
        // State loss is allowed because the result can arrive after onSaveInstanceState.
        dismissAllowingStateLoss()
    }

    private fun onPostFailed(errors: List<ECError>) {
        progressDialog?.dismiss()
        messageAlertUtils?.apply {
            // Only the first error code is checked, and each listed code locks both the price
            // input and the bid button so the same bid cannot be sent again; unlisted codes leave
            // the controls usable.
            when (ErrorHandleUtils.getFirstErrorCode(errors)) {
                "18310002" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }

                "18310003" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }

                "18340006" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }

                "104033" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }

                "104034" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }
            }
        }
        // The outcome check suspends, so it runs in the view lifecycle scope and only while
        // started; the input is already disabled above for the listed codes whether or not the
        // page turns out to be outdated.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // An outdated page replaces the panel with a refresh button and a network error view
            // instead of the inline alert; the first error's code picks the error type, and any
            // other code maps to the unauthorized type.
            if (viewModel.isOutDatedPage(errors)) {
                showRefreshBtnView(true)
                errors.firstOrNull()?.let {
                    val type = when (it.code) {
                        "20234001" -> ErrorResult.NetworkError.OTHER
                        else -> ErrorResult.NetworkError.HTTP_UNAUTHORIZED
                    }
                    showNetworkErrorView(type, false)
                }
            } else {
                messageAlertUtils?.show(errors)
            }
        }
    }

    internal suspend fun getOrderQuantity(): Int {
        val listingItem = viewModel.uiModelSharedFlow.first().listingItem
        val quantity = listingItem.bid?.quantity ?: error("quantity should not be null")
        // A single-quantity listing always orders 1, even though the picker is hidden; the error
        // means a bid-less model reached a send.
        return if (quantity > 1) {
            binding.bidPanel.pickerBidNumber.value
        } else {
            1
        }
    }

    internal fun getOrCreateProgressDialog(): ProgressDialog {
        // One dialog is reused across clicks and dismissed in onDestroyView. The user can cancel
        // it, but not by touching outside.
        progressDialog ?: let {
            progressDialog = ProgressDialog(activity).also {
                it.setTitle("")
                it.setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                it.setCancelable(true)
                it.setCanceledOnTouchOutside(false)
            }
        }

        return progressDialog!!
    }

    internal suspend fun updateOrSetBidTypeUiModel(guideText: String) {
        // An existing bid type is kept and only its guide texts are replaced; the same text is
        // used whether or not the input is focused.
        val uiModel = viewModel.bidTypeUiModelSharedFlow.firstOrNull()
        viewModel.setBidTypeUiModel(
            (uiModel ?: BiddingPanelUiModel.BidTypeUiModel.newInstance()).copy(
                guideText = guideText,
                guideTextWhenFocused = guideText
            )
        )
    }
}
