/*
 * A modal bidding panel for one auction listing, built from arguments holding a listing id and,
 * optionally, the listing item, which the view model factory reads. Once the view exists, the
 * fragment collects the view model's ui model flow and redraws the header, quantity picker,
 * bid-type radios, text input and countdown from each model's bid. A separate bid-type flow
 * updates only the input's guide texts. Button clicks notify the view model first and then run
 * suspend bodies in the view lifecycle scope, while one-shot post success and error events dismiss
 * the panel or lock the input. The binding is usable only between onCreateView and onDestroyView,
 * because its getter asserts non-null.
 */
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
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
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.getFirstImageUrl
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBiddingPanelDialogFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.model.observeUnconsumedEvent
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Bidding panel version 2.
 */
class AucBiddingPanelDialogFragmentV2 : AucModalDialogFragment(), AucModalDialogFragment.GestureScrollListener {

    companion object {
        const val TAG = "AucBiddingPanelDialogFragmentV2"

        private const val ARG_LISTING_ID = "arg_listing_id"
        private const val ARG_LISTING_ITEM = "arg_listing_item"

        /**
         * Puts only the listing id in the arguments, so ARG_LISTING_ITEM is absent from the bundle
         * the view model factory receives.
         */
        fun newInstance(listingId: String) = AucBiddingPanelDialogFragmentV2().apply {
            arguments = bundleOf(ARG_LISTING_ID to listingId)
        }

        /**
         * Stores both the id and the item; bundleOf throws for a value type it cannot put in a
         * Bundle, so the item must be Parcelable or Serializable.
         */
        fun newInstance(listingItem: AucListingItem) = AucBiddingPanelDialogFragmentV2().apply {
            arguments = bundleOf(ARG_LISTING_ID to listingItem.id, ARG_LISTING_ITEM to listingItem)
        }
    }

    /* ViewModel */
    internal val viewModel: AucBiddingPanelDialogFragmentViewModel by viewModels {
        // The factory runs lazily on first viewModel access, and requireArguments() throws if no
        // arguments were set, so the fragment must come from newInstance.
        AucBiddingPanelDialogFragmentViewModel.Factory(requireArguments())
    }

    /* Binding */
    private var _binding: AucFragmentBiddingPanelBinding? = null
    /**
     * Non-null view of _binding; reading it before onCreateView or after onDestroyView throws a
     * NullPointerException.
     */
    internal val binding: AucFragmentBiddingPanelBinding get() = _binding!!

    /* Progress bar view when posting bid */
    internal var progressDialog: ProgressDialog? = null

    /* Error message alert view */
    internal var messageAlertUtils: MessageAlertUtils? = null

    /* Listener of the bid text input */
    private val textInputListener = AucBiddingPanel2DialogTextInputListener(this)

    /**
     * Created once with the fragment and reused across view recreations; each click launches in
     * viewLifecycleOwner's scope, so a running body is cancelled when the view is destroyed.
     */
    private val onBidButtonClicked = View.OnClickListener {
        viewModel.onBidButtonClicked()
        // The click is reported to the view model at once; the bid is posted only after the user
        // confirms it in the dialog.
        viewLifecycleOwner.lifecycleScope.launch {
            onBidButtonClickedBody()
        }
    }

    /**
     * Same pattern as the bid button: the view model is told first, then the suspend body runs in
     * the view lifecycle scope.
     */
    private val onImmediateBidButtonClicked = View.OnClickListener {
        viewModel.onImmediateBidButtonClicked()
        viewLifecycleOwner.lifecycleScope.launch {
            onImmediateBidButtonClickedBody()
        }
    }

    /**
     * GestureScrollListener callbacks for the slide gesture set up in onViewCreated; both report
     * the state of the same scroll container.
     */
    override fun isScrollBottom(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }

    override fun isScrollTop(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }

    /* Dialog window insets listener */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pads the header by the status bar inset and grows its height by the same amount, so the
        // toolbar keeps a full action bar below the inset; e.g. a 24px inset and a 56px action bar
        // give an 80px header with 24px top padding.
        val sysBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.updatePadding(top = sysBarInsets.top)
        // adjust toolbar height
        binding.header.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = sysBarInsets.top + ECSuperViewUtils.actionBarHeight
        }
        // Bottom padding keeps the end of the scroll content above the navigation bar.
        binding.scrollviewBiddingPanelContainer.updatePadding(bottom = sysBarInsets.bottom)
        // Returning CONSUMED stops these insets from being dispatched to child views, so only the
        // paddings above apply them.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the framework adds the returned root to the container
        // itself.
        _binding = AucFragmentBiddingPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // The timer is stopped in onDestroy, not onDestroyView, so it survives view recreation and
        // ends only with the fragment.
        viewModel.stopTimer()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Dismiss before dropping the reference so the dialog window does not outlive the view.
        progressDialog?.dismiss()
        progressDialog = null
        messageAlertUtils = null
        // Detaches textInputListener, which holds this fragment, from the input before the binding
        // is released.
        binding.bidPanel.textInputBidding.setTextListener(null)
        // From here on binding throws; the collectors started in onViewCreated run in
        // viewLifecycleOwner's scope and are cancelled with the view.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // close bidding panel
        binding.ivBiddingPanelCancel.throttle.setOnClickListener { dismiss() }
        binding.bidPanel.btnBidding.throttle.setOnClickListener(onBidButtonClicked)
        binding.bidPanel.btnBiddingImmediately.throttle.setOnClickListener(onImmediateBidButtonClicked)

        binding.gestureSlide.apply {
            // The fragment itself is passed in as the object implementing GestureScrollListener.
            setGestureDetection(binding.gestureSlide, binding.gestureContainer, this@AucBiddingPanelDialogFragmentV2, null)
        }

        // A new alert helper per view, attached to gestureContainer with R.id.header; onPostFailed
        // treats a null messageAlertUtils as having no view.
        MessageAlertUtils().also {
            it.attachToView(binding.gestureContainer, R.id.header)
            it.type = MessageAlertUtils.Type.ERROR
            messageAlertUtils = it
        }

        // withStarted with an empty block suspends until the view lifecycle reaches STARTED, so
        // the first setContent waits for that; collection then continues in any state until the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.withStarted { }
            viewModel.uiModelSharedFlow.collect { uiModel ->
                setContent(uiModel)
            }
        }

        // Unlike the ui model flow, bid-type updates are collected at once, without waiting for
        // STARTED.
        viewModel.bidTypeUiModelSharedFlow.onEach { model ->
            onBidTypeUiModelChanged(model)
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.postSuccessEventLiveData.observeUnconsumedEvent(viewLifecycleOwner) { _ ->
            onPostSucceed()
        }

        // The event's error list may be null and is passed on as an empty list.
        viewModel.postErrorEventLiveData.observeUnconsumedEvent(viewLifecycleOwner) { errors ->
            onPostFailed(errors.orEmpty())
        }
    }

    /**
     * dismissAllowingStateLoss is used because a post can finish after the state was saved, when a
     * plain dismiss would throw.
     */
    private fun onPostSucceed() {
        progressDialog?.dismiss()
        AucEventManager.post(AucEvent.DismissBiddingPanelAndBidSuccess)
        dismissAllowingStateLoss()
    }

    private fun onPostFailed(errors: List<ECError>) {
        progressDialog?.dismiss()
        // With messageAlertUtils null the view is gone and binding would throw, so the input is
        // only locked while a view exists.
        if (messageAlertUtils != null) {
            // Each listed first error code disables both the text input and the bid button; any
            // other code, or no code, leaves them as they are. The immediate bid button is not
            // touched here.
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
        // Waits for STARTED like the ui flow, so onPostFailedBody runs only once the view
        // lifecycle is at least started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.withStarted { }
            onPostFailedBody(errors)
        }
    }

    /**
     * Shows the content group, then, if the listing has no bid, shows only the refresh view and
     * stops. Otherwise the steps run in order: the guide from configMultiQuantityBid is set before
     * the radios, and setupBidTypeChangeListener is attached before setupBidTypeRadioButton checks
     * a button, so that check can reach the listener.
     */
    internal suspend fun setContent(uiModel: BiddingPanelUiModel) {
        binding.vgBiddingPanelContent.isVisible = true
        val bid = uiModel.listingItem.bid ?: run {
            showRefreshBtnView(true)
            return
        }
        configMultiQuantityBid(bid)
        setupLastBidStateIfAny(uiModel.listingItem)
        setListingTitle(uiModel.listingItem)
        loadListingImage(uiModel.listingItem)
        setQuantityTextView(bid)
        setCurrentPriceTextView(bid)
        setBuyNowPriceTextView(bid)
        setAutoIncrementTextView(bid)
        setBiddingItemPreference(bid)
        setupBidTypeChangeListener(bid)
        setupBidTypeRadioButton(bid)
        setupBidTextInput(bid)
        setupBidButton(bid)
        setupCountdownTimer(bid)
    }

    /**
     * Acts only when quantity is above 1. If the current price exceeds the user's last bid, the
     * guide text becomes the outbid message; e.g. current 120 against a last bid of 100 triggers
     * it. A missing or unparsable last bid counts as 0.0, so any positive current price triggers
     * it too.
     */
    private suspend fun configMultiQuantityBid(bid: AucBid) {
        val isMultiQuantity = bid.quantity > 1
        val currentPrice = bid.price.current.toDoubleOrNull() ?: 0.0
        val lastBidPrice = bid.bidder?.lastBidPrice?.toDoubleOrNull() ?: 0.0
        if (isMultiQuantity) {
            // the current price is over the user's last bid
            if (currentPrice > lastBidPrice) {
                updateOrSetBidTypeUiModel(
                    getString(R.string.auc_bid_text_input_guide_multi_piece_be_over_head, lastBidPrice.price())
                )
            }
            setupBidQuantity(bid)
        }
    }

    /**
     * Reads the latest bid-type model with first() and republishes a copy with both guide texts
     * set to the same string; this suspends until that flow has emitted once.
     */
    internal suspend fun updateOrSetBidTypeUiModel(guideText: String) {
        val bidTypeUiModel = viewModel.bidTypeUiModelSharedFlow.first()
        viewModel.setBidTypeUiModel(
            bidTypeUiModel.copy(guideText = guideText, guideTextWhenFocused = guideText)
        )
    }

    /**
     * Throws IllegalStateException when the latest listing has no bid. For multi-quantity listings
     * the picker value is used, which setupBidQuantity keeps within 1..quantity; a single item
     * always orders 1.
     */
    internal suspend fun getOrderQuantity(): Int {
        val bid = checkNotNull(viewModel.uiModelSharedFlow.first().listingItem.bid) {
            "quantity should not be null"
        }
        return if (bid.quantity > 1) binding.bidPanel.pickerBidNumber.value else 1
    }

    internal fun showProcessingProgressDialog() {
        // Uses the fragment's lifecycleScope, not the view's, and waits for STARTED; the dialog is
        // created once and reused on later calls until onDestroyView clears it.
        lifecycleScope.launch {
            withStarted {
                val dialog = progressDialog ?: ProgressDialog(requireActivity()).apply {
                    setTitle("")
                    setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                    setCancelable(true)
                    setCanceledOnTouchOutside(false)
                }.also { progressDialog = it }
                dialog.show()
            }
        }
    }

    /**
     * The auto type shows fixed guide texts. Like setDirectBidType, it replaces the whole bid-type
     * model, dropping any guide set by updateOrSetBidTypeUiModel.
     */
    internal fun setAutoBidType() {
        viewModel.setBidTypeUiModel(
            BiddingPanelUiModel.BidTypeUiModel(
                AucBidRecord.Type.AUTO,
                getString(R.string.auc_bid_textinput_guide_auto_not_focus),
                getString(R.string.auc_bid_textinput_guide_auto_focused)
            )
        )
    }

    internal fun setDirectBidType(bid: AucBid) {
        // An unparsable minimum price becomes 0.0 and is still formatted into the focused guide.
        val minimumPrice = bid.price.minimum.toDoubleOrNull() ?: 0.0
        viewModel.setBidTypeUiModel(
            BiddingPanelUiModel.BidTypeUiModel(
                AucBidRecord.Type.DIRECT,
                getString(R.string.auc_bid_textinput_guide_direct_not_focus),
                getString(R.string.auc_bid_textinput_guide_direct_focused, minimumPrice.price())
            )
        )
    }

    private fun onBidTypeUiModelChanged(uiModel: BiddingPanelUiModel.BidTypeUiModel) {
        binding.bidPanel.textInputBidding.apply {
            setInputGuide(uiModel.guideText)
            setInputGuideOnFocus(uiModel.guideTextWhenFocused)
            // Called after both setters, so it works with the new texts.
            switchGuideText()
        }
    }

    private fun loadListingImage(listingItem: AucListingItem) {
        // Without a CROP00 image URL nothing is loaded and the view keeps whatever it showed.
        listingItem.getFirstImageUrl(AucImage.Rule.CROP00)?.also { imageUrl ->
            binding.bidContentHeader.ivCoverImg.load(imageUrl)
        }
    }

    private fun setListingTitle(listingItem: AucListingItem) {
        binding.bidContentHeader.tvTitle.setText(listingItem.title)
    }

    private fun setCurrentPriceTextView(bid: AucBid) {
        // if product has no bid record, show bid price instead of current price
        val currentPriceFormat = if (bid.bidTimes == 0) {
            R.string.auc_product_item_bid_price_with_number
        } else {
            R.string.auc_bid_current_price_with_number
        }
        binding.bidContentHeader.tvCurrentPrice.setTextWithFormatPriceNumber(textFormatId = currentPriceFormat, content = bid.price.current.price().orEmpty())
    }

    private fun setQuantityTextView(bid: AucBid) {
        binding.bidContentHeader.tvQuantity.setTextWithNumber(
            textFormatId = R.string.auc_quantity_with_number,
            quantity = bid.quantity
        )
    }

    private fun setBuyNowPriceTextView(bid: AucBid) {
        // The chain stops on a null, unparsable or non-positive buy-now price, leaving the row and
        // divider in their layout state. For example, "1500.7" becomes 1500 after toInt truncates
        // it, and that number is shown and passed to the input.
        bid.price.buyNow?.toDoubleOrNull()?.toInt()?.takeIf { it > 0 }?.also { buyNowPrice ->
            binding.bidContentHeader.tvBuyNowPrice.setTextWithFormatPriceNumber(
                textFormatId = R.string.auc_bid_buy_now_price,
                content = buyNowPrice.price().orEmpty()
            )
            binding.bidContentHeader.tvBuyNowPrice.isVisible = true
            binding.bidContentHeader.dividerRow2.isVisible = true
            binding.bidPanel.textInputBidding.setBuyNowInputNumber(buyNowPrice)
        }
    }

    private fun setAutoIncrementTextView(bid: AucBid) {
        // Without a formatted increment the text view is left unchanged.
        bid.price.increment.price()?.also { incrementPrice ->
            binding.bidContentHeader.tvIncrement.setTextWithFormatPriceNumber(
                textFormatId = R.string.auc_bidding_increment_with_number,
                content = incrementPrice
            )
        }
    }

    private fun setBiddingItemPreference(bid: AucBid) {
        // listOfNotNull drops the unset flags: both set gives "A | B", one set gives just its
        // text, and none hides the view.
        val preferences = listOfNotNull(
            if (bid.isAutoExtension) {
                string(R.string.auc_bid_pref_auto_extend_set)
            } else {
                null
            },
            if (bid.isAllowedToCloseEarly) {
                string(R.string.auc_bid_pref_close_bid_early_set)
            } else {
                null
            }
        )
        val str = preferences.joinToString(" | ")

        binding.bidContentHeader.tvBidPreference.text = str
        binding.bidContentHeader.tvBidPreference.isGone = preferences.isEmpty()
    }

    /**
     * The span covers the first occurrence of content in the formatted text, so content must
     * appear verbatim in the format result; an empty content gives a zero-length span at index 0.
     */
    private fun TextView.setTextWithFormatPriceNumber(@StringRes textFormatId: Int, content: String) {
        val ssb = SpannableStringBuilder()
        val text = getString(textFormatId, content)
        val foregroundColor = this.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        val foregroundColorSpan = ForegroundColorSpan(foregroundColor)
        val startIndex = text.indexOf(content)
        val endIndex = startIndex + content.length
        ssb.append(text)
        ssb.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = SpannedString(ssb)
    }

    /**
     * Colours the first occurrence of the quantity's decimal digits, so the same digits appearing
     * earlier in the format text, e.g. a '1' before quantity 1, get the colour instead.
     */
    private fun TextView.setTextWithNumber(@StringRes textFormatId: Int, @IntRange(from = 0) quantity: Int) {
        val ssb = SpannableStringBuilder()
        val text = getString(textFormatId, quantity)
        val foregroundColor = this.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)
        val foregroundColorSpan = ForegroundColorSpan(foregroundColor)
        val startIndex = text.indexOf(quantity.toString())
        val endIndex = startIndex + quantity.toString().length
        ssb.append(text)
        ssb.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = SpannedString(ssb)
    }

    /**
     * Swaps the bid-type chooser for the quantity picker, bounded to 1..quantity. For a cancelled
     * bidder the picker value is left unset here. The highest bidder's minimum and value are both
     * fixed to the quantity already bid and the picker is disabled; e.g. stock 5 with 3 bid gives
     * a fixed 3. Another bidder with a prior quantity starts at that quantity, and anyone else
     * starts at 1.
     */
    private fun setupBidQuantity(bid: AucBid) {
        binding.bidPanel.tvBidStock.text =
            "${getString(R.string.auc_posted_item_instock)} ${bid.quantity} ${getString(R.string.auc_item_unit)}"
        binding.bidPanel.chooserProductStatus.isGone = true
        binding.bidPanel.bidQuantity.isVisible = true
        binding.bidPanel.pickerBidNumber.maxValue = bid.quantity
        binding.bidPanel.pickerBidNumber.minValue = 1
        val bidder = bid.bidder
        if (bidder?.isCancelled != true) {
            val bidQuantity = bid.bidder?.bidQuantity ?: 0
            when {
                // the highest bidder can only keep the quantity already bid
                bidder?.isHighest == true -> {
                    binding.bidPanel.pickerBidNumber.minValue = bidQuantity
                    binding.bidPanel.pickerBidNumber.value = bidQuantity
                    binding.bidPanel.pickerBidNumber.isEnabled = false
                }
                bidQuantity > 0 -> {
                    binding.bidPanel.pickerBidNumber.value = bidQuantity
                }
                else -> {
                    binding.bidPanel.pickerBidNumber.value = 1
                }
            }
        }
    }

    /**
     * With no bidder, a cancelled bidder, or a bidder who is not highest, both buttons are
     * enabled; DIRECT checks manual, and any other or null type checks auto. A live highest bidder
     * is locked to their own type, with no change for other type values. Multi-quantity then
     * forces auto after all of the above.
     */
    private fun setupBidTypeRadioButton(bid: AucBid) {
        val bidType = bid.bidder?.bidType
        val isCancelled = bid.bidder?.isCancelled
        val isHighest = bid.bidder?.isHighest

        if (isCancelled != false || isHighest != true) {
            binding.bidPanel.btnManualBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isEnabled = true
            when (bidType) {
                AucBidRecord.Type.DIRECT -> {
                    binding.bidPanel.btnManualBid.isChecked = true
                }
                else -> {
                    binding.bidPanel.btnAutoBid.isChecked = true
                }
            }
        } else when (bidType) {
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
            else -> {}
        }

        // For multi-quantity bidding only auto-bidding is supported
        if (bid.quantity > 1) {
            binding.bidPanel.btnAutoBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isChecked = true
            binding.bidPanel.btnManualBid.isEnabled = false
        }
    }

    /**
     * Minimum numbers come from the current and minimum prices, truncated to Int, with 0 for
     * unparsable text. The highest bidder gets no minimum-price placeholder.
     */
    private fun setupBidTextInput(bid: AucBid) {
        binding.bidPanel.textInputBidding.setTextListener(textInputListener)
        binding.bidPanel.textInputBidding.setMinNumber(
            bid.price.current.toDoubleOrNull()?.toInt() ?: 0,
            bid.price.minimum.toDoubleOrNull()?.toInt() ?: 0
        )
        if (bid.bidder?.isHighest != true) {
            binding.bidPanel.textInputBidding.setPlaceholder(bid.price.minimum.toDoubleOrNull()?.toInt() ?: 0)
        }
    }

    /**
     * The highest bidder sees an edit-bid label. Other bidders keep the button's existing text,
     * since nothing here resets it when the same view shows a later ui model.
     */
    private fun setupBidButton(bid: AucBid) {
        val target = binding.bidPanel.btnBidding
        target.isVisible = true
        if (bid.bidder?.isHighest == true) {
            target.setText(R.string.auc_product_item_footer_edit_bid)
        }
    }

    private fun setupCountdownTimer(bid: AucBid) {
        // Without an end date neither the view countdown nor the view model's last-minutes timer
        // starts; both get the end time as epoch seconds.
        bid.endDateTime?.let { endDateTime ->
            val endDateTimeObj = ECSuperInstant.parseDateTimeString(endDateTime)
            val leftTimeViewTimer = binding.bidContentHeader.etvLeftTime
            leftTimeViewTimer.startCountDown(endDateTimeObj.toEpochSecond())
            viewModel.startTimerInLastMinutes(endDateTimeObj.toEpochSecond())
        }
    }

    /**
     * The lambda captures this bid, so a later manual selection uses its minimum price until the
     * next setContent replaces the listener.
     */
    private fun setupBidTypeChangeListener(bid: AucBid) {
        binding.bidPanel.chooserProductStatus.setOnCheckedChangeListener { group, checkedId ->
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

    /**
     * Shows a status line only when the user has a last bid whose integer part is positive, so
     * "0.5" is ignored; an empty description leaves the message view as it was.
     */
    @Suppress("MagicNumber")
    private fun setupLastBidStateIfAny(listingItem: AucListingItem) {
        listingItem.bid?.bidder
            ?.lastBidPrice
            ?.toDoubleOrNull()
            ?.takeIf { it.toInt() > 0 }
            ?.let {
                BidInfoProvider.of(listingItem.bid).run {
                    BidUtils.getStatusDesc(this)
                }.also { statusDesc ->
                    if (statusDesc.isNotEmpty()) {
                        binding.bidPanel.tvSystemMessage.text = statusDesc
                        binding.bidPanel.tvSystemMessage.isVisible = true
                    }
                }
            }
    }
}
