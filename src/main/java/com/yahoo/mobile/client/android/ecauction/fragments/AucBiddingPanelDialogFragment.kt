/*
 * A bottom-sheet style dialog that loads a listing's product detail and bid info, shows the
 * current auction state, and lets the user enter a price, pick auto or manual bidding or a
 * quantity, and confirm a bid. Loading starts in onViewCreated or refresh, which run both requests
 * in parallel and hand the results to handleBidInfo; that method uses refreshPurpose to decide
 * whether to redraw through setContent, dismiss, or keep polling. setContent fills the header and
 * bid panel and, when the end time is near, starts a Timer that refreshes every 30 seconds with
 * purpose OVER_TIME. The bid input reports each value through textInputListener, which stores
 * finalPrice and chooses between the normal and the buy-now button. Confirming either dialog shows
 * a progress dialog and calls postBid, and handlePostFail disables input for some error codes
 * before showing an alert.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddingPanelBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.BidInfoProvider
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Hosts the bidding panel; it listens to its own cancel and bid buttons and supplies scroll state
 * to the gesture handling of AucModalDialogFragment.
 */
class AucBiddingPanelDialogFragment : AucModalDialogFragment(), View.OnClickListener,
    AucModalDialogFragment.GestureScrollListener {

    companion object {
        const val TAG = "ECBiddingPanelDialogFragment"
        private const val ARG_LISTING_ID = "arg_listing_id"
        private const val ARG_PRODUCT_DETAIL = "arg_product_detail"

        /**
         * A zero delay makes the first poll run as soon as the task is scheduled, and later polls
         * follow every POLLING_INTERVAL milliseconds (30 seconds).
         */
        private const val TIMER_DELAY = 0L
        private const val POLLING_INTERVAL = 30000L
        /**
         * Despite the name, this is a span in milliseconds: 300000 ms is 5 minutes, compared
         * against the distance between now and the auction end.
         */
        private const val AUTO_EXTENSION_MINUTES = 300000L
        private const val DELAY_REFRESH_API_TIME = 100

        /**
         * Builds the panel from a listing id alone; productDetail stays null until the first load
         * finishes, so refresh does nothing before that.
         */
        fun newInstance(listingId: String): AucBiddingPanelDialogFragment {
            val fragment = AucBiddingPanelDialogFragment()
            fragment.arguments = bundleOf(
                ARG_LISTING_ID to listingId
            )
            return fragment
        }

        /**
         * Builds the panel from an already-known detail; onCreate then takes the listing id from
         * its id field.
         */
        fun newInstance(productDetail: ECProductDetail): AucBiddingPanelDialogFragment {
            val fragment = AucBiddingPanelDialogFragment()
            fragment.arguments = bundleOf(
                ARG_PRODUCT_DETAIL to productDetail
            )
            return fragment
        }
    }

    /**
     * Replaced by each completed load in getProductDetailBidInfo and read by setContent, the input
     * listener and both confirm dialogs.
     */
    private var productDetail: ECProductDetail? = null
    private var listingId: String? = null
    @Volatile
    private var productBid: ECProductBid? = null
    /**
     * Last value reported by the bid input; the confirm dialogs read it when the user confirms, so
     * it is the amount that gets posted.
     */
    private var finalPrice = 0
    /**
     * Set to true in setContent when the listing has more than one unit; it forces auto bidding
     * and switches the panel to the quantity picker.
     */
    private var isMultiQuantityBidding = false
    @Volatile
    private var lastEndTime: AtomicLong? = null
    @Volatile
    internal var refreshPurpose = RefreshPurpose.ON_CREATE

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    private var progressDialog: ProgressDialog? = null
    internal var messageAlertUtils: MessageAlertUtils? = null

    /**
     * Current bidding mode; switchBiddingState overwrites it on every call, and it is sent with
     * the bid in postBid.
     */
    private var biddingRadioState = ECProductHelper.BidWay.AUTO_BID
    private var _binding: AucFragmentBiddingPanelBinding? = null
    private val binding: AucFragmentBiddingPanelBinding
        get() = _binding!!
    private var bidInfo: ECListingBidInfo? = null

    /**
     * Receives every change of the bid input. For a value added that equals a positive buy-now
     * price, for example 500 against a buy-now price of 500.0, it shows only the immediate button;
     * any other added value shows only the normal bid button, enabled.
     */
    private val textInputListener: BiddingDelayedTextInput.TextListener = object : BiddingDelayedTextInput.TextListener {
        override fun onChange(value: Int, added: Boolean) {
            // Input callbacks may arrive after the fragment is no longer valid; returning early
            // keeps them from touching the binding.
            if (!isValid()) {
                return
            }
            val detail = productDetail ?: return
            val bid = detail.bid ?: return
            finalPrice = value
            if (added) {
                // The bid number equals buyNowPrice => can bidding immediately.
                val buyNowPrice = bid.buyNowPrice ?: 0.0
                if (buyNowPrice > 0.0 && buyNowPrice == value.toDouble()) {
                    val equalGuideText = string(
                        R.string.auc_bid_text_input_guide_equal_to_close_price,
                        buyNowPrice.price().orEmpty()
                    )
                    switchBiddingState(
                        biddingRadioState,
                        equalGuideText,
                        equalGuideText
                    )
                    binding.bidPanel.btnBidding.isEnabled = false
                    binding.bidPanel.btnBidding.visibility = View.GONE
                    binding.bidPanel.btnBiddingImmediately.isEnabled = true
                    binding.bidPanel.btnBiddingImmediately.visibility = View.VISIBLE
                } else {
                    if (biddingRadioState == ECProductHelper.BidWay.AUTO_BID) {
                        setAutoBiddingState()
                    } else {
                        setManualBiddingState(bid)
                    }
                    binding.bidPanel.btnBidding.isEnabled = true
                    binding.bidPanel.btnBidding.visibility = View.VISIBLE
                    binding.bidPanel.btnBiddingImmediately.isEnabled = false
                    binding.bidPanel.btnBiddingImmediately.visibility = View.GONE
                }
            } else {
                if (biddingRadioState == ECProductHelper.BidWay.AUTO_BID) {
                    setAutoBiddingState()
                } else {
                    setManualBiddingState(bid)
                }
                binding.bidPanel.btnBidding.isEnabled = false
                binding.bidPanel.btnBidding.visibility = View.VISIBLE
                binding.bidPanel.btnBiddingImmediately.isEnabled = false
                binding.bidPanel.btnBiddingImmediately.visibility = View.GONE
            }
        }

        // The enter key acts on whichever bid button is enabled, preferring the normal one; if
        // neither is enabled it does nothing.
        override fun onEnterClick() {
            if (binding.bidPanel.btnBidding.isEnabled) {
                binding.bidPanel.btnBidding.performClick()
            } else if (binding.bidPanel.btnBiddingImmediately.isEnabled) {
                binding.bidPanel.btnBiddingImmediately.performClick()
            }
        }
    }

    enum class RefreshPurpose {
        POST_SUCCESS, POST_FAIL, OVER_TIME, ON_CREATE
    }

    /**
     * Multi-quantity bidding always maps to auto bidding; otherwise bidType 1 means manual, 2
     * means auto, and any other value, null included, falls back to auto.
     */
    private fun getBidWay(bid: ECProductBid): ECProductHelper.BidWay {
        if (isMultiQuantityBidding) {
            return ECProductHelper.BidWay.AUTO_BID
        } else if (bid.bidType == 1) {
            return ECProductHelper.BidWay.MANUAL
        } else if (bid.bidType == 2) {
            return ECProductHelper.BidWay.AUTO_BID
        }
        return ECProductHelper.BidWay.AUTO_BID
    }

    /**
     * Only multi-quantity listings read the picker; every other listing bids for a single unit.
     */
    private fun getBiddingQuantity(): Int {
        return if (isMultiQuantityBidding) {
            binding.bidPanel.pickerBidNumber.value
        } else {
            1
        }
    }

    /**
     * Uses the system-bar insets twice: the top inset pads the header and is added to the action
     * bar height, so a 24 px bar with a 56 px action bar gives an 80 px header, and the bottom
     * inset pads the scroll container.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // handle status bar height
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        binding.header.setPadding(
            binding.header.paddingLeft,
            statusBarInsets.top,
            binding.header.paddingRight,
            binding.header.paddingBottom
        )
        binding.header.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = statusBarInsets.top + ECSuperViewUtils.actionBarHeight
        }

        // handle navigation bar height
        binding.scrollviewBiddingPanelContainer.setPadding(
            binding.scrollviewBiddingPanelContainer.paddingLeft,
            binding.scrollviewBiddingPanelContainer.paddingTop,
            binding.scrollviewBiddingPanelContainer.paddingRight,
            statusBarInsets.bottom
        )

        // Returning CONSUMED keeps child views from applying the same insets again.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_bidding_panel_cancel -> {
                dismiss()
            }
            // The event is logged before the activity check, so it is recorded even when no dialog
            // can be shown.
            R.id.btn_bidding -> {
                val way = if (ECProductHelper.BidWay.AUTO_BID == biddingRadioState) "auto" else "manual"
                FlurryTracker.logEvent(
                    "item_bidding_confirm",
                    ECEventParams().apply {
                        targetType = way
                    }
                )
                // The quantity is read now, when the dialog opens, while the price is read later,
                // when the user confirms.
                val fragmentActivity = activity ?: return
                showConfirmBidDialog(fragmentActivity, getBiddingQuantity())
            }
            R.id.btn_bidding_immediately -> {
                FlurryTracker.logEvent(
                    "item_bidding_confirm",
                    ECEventParams().apply {
                        targetType = "closing"
                    }
                )
                val fragmentActivity = activity ?: return
                showConfirmImmediateBidDialog(fragmentActivity)
            }
        }
    }

    /**
     * A parcelled detail takes priority: its id becomes the listing id, and ARG_LISTING_ID is read
     * only when no detail was passed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        val product = bundle?.let {
            BundleCompat.getParcelable(it, ARG_PRODUCT_DETAIL, ECProductDetail::class.java)
        }
        productDetail = product
        listingId = product?.id ?: bundle?.getString(ARG_LISTING_ID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = AucFragmentBiddingPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The Timer is stopped here rather than in onDestroyView, so polling can continue while only
     * the view is gone and ends with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    /**
     * The progress dialog is dismissed and the input's listener detached before the binding is
     * cleared, because that listener reads binding on each change.
     */
    override fun onDestroyView() {
        progressDialog?.dismiss()
        progressDialog = null
        messageAlertUtils = null
        binding.bidPanel.textInputBidding.setTextListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * Wires clicks through the throttle wrapper, sets up swipe gestures and the error banner under
     * the header, and then starts the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivBiddingPanelCancel.getThrottle().setOnClickListener(this)
        binding.bidPanel.btnBidding.getThrottle().setOnClickListener(this)
        binding.bidPanel.btnBiddingImmediately.getThrottle().setOnClickListener(this)
        setGestureDetection(binding.gestureSlide, binding.gestureContainer, this, null)
        messageAlertUtils = MessageAlertUtils().also {
            it.attachToView(binding.gestureContainer, R.id.header)
            it.setType(MessageAlertUtils.Type.ERROR)
        }

        // Without a listing id nothing is loaded and the loading layout is never shown.
        val listingId = listingId ?: run {
            return
        }

        binding.layoutBiddingPanelLoading.root.visibility = View.VISIBLE

        // The load is tied to the view lifecycle, so it is cancelled when the view is destroyed;
        // runCatching captures any exception from either request and drops it, so handleBidInfo is
        // not called for that load.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                getProductDetailBidInfo(listingId)
            }
        }
    }

    /**
     * Called by the polling task and after posting; it requires a detail from an earlier load and
     * a non-empty listing id, and otherwise returns without loading.
     */
    public override fun refresh() {
        productDetail ?: return
        val listingId = listingId ?: return
        if (listingId.isNotEmpty()) {
            viewLifecycleOwner.lifecycleScope.launch {
                runCatching {
                    getProductDetailBidInfo(listingId)
                }
            }
        }
    }

    /**
     * Starts both requests on the IO dispatcher so they run in parallel; inside coroutineScope, a
     * failure in one cancels the other and the exception reaches the caller's runCatching.
     */
    private suspend fun getProductDetailBidInfo(listingId: String) = coroutineScope {
        val loadProductDetailAsync = async(Dispatchers.IO) { loadProductDetail(listingId) }
        val loadBidInfoAsync = async(Dispatchers.IO) { loadListingBidInfo(listingId) }

        val productDetail = loadProductDetailAsync.await()
        val bidInfo = loadBidInfoAsync.await()
        // The detail is stored before handleBidInfo so that setContent, reached from there, draws
        // the newly loaded data.
        this@AucBiddingPanelDialogFragment.productDetail = productDetail
        handleBidInfo(productDetail, bidInfo)
    }

    /**
     * Common end point of every load: it hides the progress dialog and loading layout, keeps
     * bidInfo for the price label, and shows the refresh view when the bid info carries errors.
     */
    private fun handleBidInfo(detail: ECProductDetail, bidInfo: ECListingBidInfo) {
        progressDialog?.hide()
        binding.layoutBiddingPanelLoading.root.visibility = View.GONE
        this.bidInfo = bidInfo

        val errors = bidInfo.errors
        // Returning here leaves refreshPurpose and any running timer unchanged.
        if (errors != null) {
            showRefreshBtnView(true)
            return
        }
        when (refreshPurpose) {
            RefreshPurpose.POST_SUCCESS -> {
                AucEventManager.post(AucEvent.DismissBiddingPanelAndBidSuccess)
                // State-loss dismissal lets this run even if the host state has already been saved
                // when the load finishes.
                dismissAllowingStateLoss()
            }
            RefreshPurpose.POST_FAIL -> {
                // Resetting to ON_CREATE makes later loads take the plain redraw branch; stopping
                // the timer first ensures setContent builds a new Timer and TimerTask, since a
                // cancelled TimerTask cannot be scheduled again.
                refreshPurpose = RefreshPurpose.ON_CREATE
                stopTimer()
                setContent()
            }
            RefreshPurpose.OVER_TIME -> {
                // If the end time moved later, the timer is stopped and setContent starts it again
                // when the new end is still within the short-duration window. If the end time did
                // not move, polling continues.
                val lastEndTime = lastEndTime ?: return

                val endTime = detail.bid?.endTime ?: 0L
                // Worked case: a poll stores 1000 as lastEndTime; if the reload returns 1300, the
                // end was extended, so the toast is shown and the panel rebuilt; if it returns
                // 1000, nothing changes and the next poll runs as scheduled.
                if (lastEndTime.get() < endTime) {
                    string(R.string.auc_bid_over_time_guide).showToast(
                        style = ToastStyle.Info,
                        bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0),
                        duration = ToastDuration.Long
                    )
                    stopTimer()
                    setContent()
                }
            }
            else -> setContent()
        }
    }

    /**
     * Draws the whole panel from productDetail; the content group is made visible first, so the
     * refresh view shown on a missing detail, bid or id appears within it.
     */
    private fun setContent() {
        binding.vgBiddingPanelContent.visibility = View.VISIBLE // Make UI visible
        val detail = productDetail ?: run {
            showRefreshBtnView(true)
            return
        }
        val bid = detail.bid
        productBid = bid
        // The listing id is replaced by the detail's id, so later refreshes use what the server
        // returned.
        listingId = detail.id
        if (bid == null || listingId.isNullOrEmpty()) {
            showRefreshBtnView(true)
            return
        }
        val lastBidPrice = bid.lastBidPrice ?: 0.0
        val now = System.currentTimeMillis()
        val endTime = bid.endTime ?: 0L

        // Poll for updates when within 5 minutes of the auction's end (endTime is in seconds)
        val isShortDuration = abs(endTime * 1000 - now) <= AUTO_EXTENSION_MINUTES

        // Only listings of type 2 with a positive end time get the countdown and the timer.
        if (detail.type == 2 && endTime > 0) {
            binding.bidContentHeader.etvLeftTime.startCountDown(endTime)
            if (isShortDuration) {
                startTimer(bid)
            }
        }

        // Highest bidder edits the existing bid
        if (bid.isHighest == true) {
            binding.bidPanel.btnBidding.setText(R.string.auc_product_item_footer_edit_bid)
        }

        binding.bidPanel.btnBidding.visibility = View.VISIBLE // bidding button should be visible

        val totalQuantity = bid.totalQuantity ?: 0
        val currentPrice = bid.currentPrice ?: 0.0

        // A listing with more than one unit switches to multi-quantity mode and shows the quantity
        // picker in place of the auto/manual chooser.
        if (totalQuantity > 1) {
            isMultiQuantityBidding = true

            if (currentPrice > lastBidPrice) {
                val overHeadGuide = string(
                    R.string.auc_bid_text_input_guide_multi_piece_be_over_head,
                    lastBidPrice.price().orEmpty()
                )
                switchBiddingState(
                    biddingRadioState,
                    overHeadGuide,
                    overHeadGuide
                )
            }
            setBidQuantity()
        }

        // The listener is attached only after the detail is drawn, so the input cannot report
        // values before productDetail exists.
        binding.bidPanel.textInputBidding.setTextListener(textInputListener)
        switchBiddingState(
            biddingRadioState,
            string(R.string.auc_bid_textinput_guide_auto_not_focus),
            string(R.string.auc_bid_textinput_guide_auto_focused)
        )

        // system message
        if (lastBidPrice > 0.0) {
            val statusDesc = BidUtils.getStatusDesc(
                ECProductBidProvider(bid, getBidWay(bid))
            )
            if (!TextUtils.isEmpty(statusDesc)) {
                binding.bidPanel.tvSystemMessage.text = statusDesc
                binding.bidPanel.tvSystemMessage.visibility = View.VISIBLE
            }
        }

        binding.bidContentHeader.tvTitle.text = detail.title
        loadProductImage(detail)

        setCurrentPriceTextView(bid) // current price
        setQuantityTextView(detail) // quantity
        setBuyNowPriceTextView(bid) // buy now price
        setAutoIncrementTextView(bid) // auto bid

        setBiddingItemPreference(bid) // bid preference

        // Registering this before setBidTypeRadioBtn lets the check made there update the guide
        // text through the same auto or manual path.
        binding.bidPanel.chooserProductStatus.setOnCheckedChangeListener { _, checkedId ->
            if (!isValid()) {
                return@setOnCheckedChangeListener
            }
            if (checkedId == R.id.btn_auto_bid) {
                setAutoBiddingState()
            } else if (checkedId == R.id.btn_manual_bid) {
                setManualBiddingState(bid)
            }
        }
        setBidTypeRadioBtn()

        // Prices are truncated to Int for the input, so a current price of 150.7 becomes a minimum
        // of 150.
        val minAcceptPrice = bid.minAcceptPrice?.toInt() ?: 0
        binding.bidPanel.textInputBidding.setMinNumber(
            currentPrice.toInt(),
            minAcceptPrice
        )

        // The placeholder is set only when isHighest is explicitly false; a null value skips it.
        if (bid.isHighest == false) {
            binding.bidPanel.textInputBidding.setPlaceholder(minAcceptPrice)
        }
    }

    private fun setAutoBiddingState() {
        switchBiddingState(
            ECProductHelper.BidWay.AUTO_BID,
            getString(R.string.auc_bid_textinput_guide_auto_not_focus),
            getString(R.string.auc_bid_textinput_guide_auto_focused)
        )
    }

    /**
     * Suggests the next step up: current price plus the auto-bid increment, capped at a positive
     * buy-now price. Example: current 1000, increment 50 and buy-now 1020 give 1050, capped to
     * 1020; with no buy-now price the 1050 stands.
     */
    private fun setManualBiddingState(bid: ECProductBid) {
        var increasePrice = (bid.currentPrice ?: 0.0) + (bid.autoBidIncrement ?: 0)
        val buyNowPrice = bid.buyNowPrice ?: 0.0
        if (buyNowPrice > 0.0 && increasePrice > buyNowPrice) {
            // The suggested bid price must not exceed the "buy now price".
            increasePrice = buyNowPrice
        }

        switchBiddingState(
            way = ECProductHelper.BidWay.MANUAL,
            guide = getString(R.string.auc_bid_textinput_guide_direct_not_focus),
            guideOnFocus = getString(R.string.auc_bid_textinput_guide_direct_focused, increasePrice.price())
        )
    }

    /**
     * A highest bidder whose bid is not cancelled is locked to the mode of the existing bid, with
     * the other button disabled; everyone else can choose, starting on the mode from getBidWay.
     */
    private fun setBidTypeRadioBtn() {
        val bid = productBid ?: return
        val way = getBidWay(bid)

        if (bid.isCancelled == false && bid.isHighest == true) {
            if (way == ECProductHelper.BidWay.AUTO_BID) {
                binding.bidPanel.btnAutoBid.isEnabled = true
                binding.bidPanel.btnAutoBid.isChecked = true
                binding.bidPanel.btnManualBid.isEnabled = false
            } else if (way == ECProductHelper.BidWay.MANUAL) {
                binding.bidPanel.btnManualBid.isEnabled = true
                binding.bidPanel.btnManualBid.isChecked = true
                binding.bidPanel.btnAutoBid.isEnabled = false
            }
        } else {
            binding.bidPanel.btnManualBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isEnabled = true
            when (way) {
                ECProductHelper.BidWay.AUTO_BID -> binding.bidPanel.btnAutoBid.isChecked = true
                ECProductHelper.BidWay.MANUAL -> binding.bidPanel.btnManualBid.isChecked = true
                else -> binding.bidPanel.btnAutoBid.isChecked = true
            }
        }

        // Applied last so it overrides both branches above: multi-quantity listings are always
        // auto bids.
        if (isMultiQuantityBidding) {
            binding.bidPanel.btnAutoBid.isEnabled = true
            binding.bidPanel.btnAutoBid.isChecked = true
            binding.bidPanel.btnManualBid.isEnabled = false
        }
    }

    /**
     * Builds the preference line from the auto-extension and close-early flags, joined with a bar,
     * e.g. both set gives "A | B"; with neither set the view is hidden.
     */
    private fun setBiddingItemPreference(bid: ECProductBid) {
        val isAutoExtensionSet = bid.isAutoExtensionSet == true
        val autoExtensionSet = if (isAutoExtensionSet) {
            string(R.string.auc_bid_pref_auto_extend_set)
        } else {
            null
        }

        val isCloseBidEarly = bid.isCloseBidEarly == true
        val closeBidEarly = if (isCloseBidEarly) {
            string(R.string.auc_bid_pref_close_bid_early_set)
        } else {
            null
        }

        val list = listOfNotNull(autoExtensionSet, closeBidEarly)

        binding.bidContentHeader.tvBidPreference.text = list.joinToString(" | ")
        binding.bidContentHeader.tvBidPreference.isVisible = list.isNotEmpty()
    }

    /**
     * The label depends on bidInfo, which handleBidInfo stores before setContent runs: with no
     * bids yet one wording is used, otherwise the current-price wording.
     */
    private fun setCurrentPriceTextView(bid: ECProductBid) {
        val bidPriceGuide = if (bidInfo?.bids.isNullOrEmpty()) {
            R.string.auc_product_item_bid_price_with_number
        } else {
            R.string.auc_bid_current_price_with_number
        }

        setTextWithFormatPriceNumber(
            binding.bidContentHeader.tvCurrentPrice, bidPriceGuide, bid.currentPrice.price()!!
        )
    }

    private fun setQuantityTextView(detail: ECProductDetail) {
        setTextWithNumber(
            binding.bidContentHeader.tvQuantity,
            R.string.auc_quantity_with_number,
            detail.totalQuantity ?: 0
        )
    }

    /**
     * The buy-now price is truncated to Int and passed to the input as well, which the input uses
     * for its buy-now value; with no positive buy-now price the views are left as they are.
     */
    private fun setBuyNowPriceTextView(bid: ECProductBid) {
        val buyNowValue = bid.buyNowPrice ?: 0.0
        if (buyNowValue > 0.0) {
            val buyNowPrice = buyNowValue.toInt()
            setTextWithFormatPriceNumber(
                binding.bidContentHeader.tvBuyNowPrice,
                R.string.auc_bid_buy_now_price,
                buyNowPrice.price()!!
            )
            binding.bidContentHeader.tvBuyNowPrice.visibility = View.VISIBLE
            binding.bidContentHeader.dividerRow2.visibility = View.VISIBLE
            binding.bidPanel.textInputBidding.setBuyNowInputNumber(buyNowPrice)
        }
    }

    private fun setAutoIncrementTextView(bid: ECProductBid) {
        val priceIncrement = bid.autoBidIncrement
        setTextWithFormatPriceNumber(
            binding.bidContentHeader.tvIncrement,
            R.string.auc_bidding_increment_with_number,
            priceIncrement.price()!!
        )
    }

    /**
     * Fills the picker for multi-quantity listings: the maximum is the total quantity and the
     * minimum starts at 1.
     */
    private fun setBidQuantity() {
        val bid = productBid ?: return
        if (!isMultiQuantityBidding) {
            return
        }

        val stock = getString(R.string.auc_posted_item_instock)
        val totalQuantity = bid.totalQuantity.toString()
        val unit = getString(R.string.auc_item_unit)

        binding.bidPanel.tvBidStock.text = "$stock $totalQuantity $unit"
        binding.bidPanel.chooserProductStatus.visibility = View.GONE
        binding.bidPanel.bidQuantity.visibility = View.VISIBLE

        binding.bidPanel.pickerBidNumber.maxValue = bid.totalQuantity ?: 0
        binding.bidPanel.pickerBidNumber.minValue = 1 // initial min value
        // Defaults are applied only when isCancelled is explicitly false; a highest bidder with 3
        // units sees the picker fixed at 3, another bidder with a previous quantity of 2 starts at
        // 2, and anyone without one starts at the minimum.
        if (bid.isCancelled == false) {
            val previousBidQuantity = bid.bidQuantity ?: 0
            if (bid.isHighest == true) {
                // Limit the minimum to match the quantity when current bid is highest bidder.
                // The value only increases, not decreases.
                binding.bidPanel.pickerBidNumber.minValue = previousBidQuantity
                // Load current purchase quantity as default
                binding.bidPanel.pickerBidNumber.value = previousBidQuantity
                binding.bidPanel.pickerBidNumber.isEnabled = false
            } else if (previousBidQuantity > 0) {
                binding.bidPanel.pickerBidNumber.value = previousBidQuantity
            } else {
                binding.bidPanel.pickerBidNumber.value = binding.bidPanel.pickerBidNumber.minValue
            }
        }
    }

    private fun loadProductImage(detail: ECProductDetail) {
        val imgUrl = detail.defaultImage?.url ?: return
        binding.bidContentHeader.ivCoverImg.load(imgUrl)
    }

    /**
     * The dialog's title and body depend on multi-quantity mode; confirming shows a single reused
     * progress dialog and posts a normal bid.
     */
    private fun showConfirmBidDialog(activity: FragmentActivity, bidNumber: Int) {
        val detail = productDetail ?: return
        val builder: AlertDialog.Builder = ECDialogBuilder(activity)
        if (!isMultiQuantityBidding) {
            builder
                .setTitle(
                    getString(
                        R.string.auc_bid_dialog_normal_bidding_title,
                        finalPrice.price()
                    )
                )
                .setMessage(getString(R.string.auc_bid_dialog_normal_bidding_body))
        } else {
            builder
                .setTitle(
                    getString(
                        R.string.auc_bid_dialog_multi_quantity_bidding_title,
                        finalPrice.price()
                    )
                )
                .setMessage(getString(R.string.auc_bid_dialog_multi_quantity_bidding_body))
        }
        builder
            .setCancelable(true)
            .setNegativeButton(R.string.auc_cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
                if (!isValid()) {
                    return@setPositiveButton
                }

                // A progress dialog created earlier is reused; handleBidInfo only hides it, and
                // only onDestroyView clears the field.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity).apply {
                        setTitle("")
                        setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }

                // finalPrice and biddingRadioState are read at the moment of confirmation, while
                // bidNumber was fixed when the dialog opened; a missing id is sent as an empty
                // string.
                postBid(detail.id ?: "", biddingRadioState, bidNumber, finalPrice, false)
                dialog.dismiss()
            }.show()
    }

    /**
     * Confirms a bid at the buy-now price; the last setTitle and setMessage calls in the chain
     * determine what is shown.
     */
    private fun showConfirmImmediateBidDialog(activity: FragmentActivity) {
        val product = productDetail ?: return
        val builder: AlertDialog.Builder = ECDialogBuilder(activity)
        if (!isMultiQuantityBidding) {
            builder
                .setTitle(
                    getString(
                        R.string.auc_bid_dialog_normal_bidding_title,
                        finalPrice.price()
                    )
                )
                .setMessage(getString(R.string.auc_bid_dialog_normal_bidding_body))
        } else {
            builder
                .setTitle(
                    getString(
                        R.string.auc_bid_dialog_multi_quantity_bidding_title,
                        finalPrice.price()
                    )
                )
                .setMessage(getString(R.string.auc_bid_dialog_multi_quantity_bidding_body))
        }
        builder.setTitle(
            getString(
                R.string.auc_bid_dialog_immediate_bidding_title,
                finalPrice.price()
            )
        )
            .setMessage(getString(R.string.auc_bid_dialog_immediate_bidding_body))
            .setCancelable(true)
            .setNegativeButton(R.string.auc_cancel) { dialog, _ -> dialog.cancel() }
            .setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
                if (!this@AucBiddingPanelDialogFragment.isValid()) {
                    return@setPositiveButton
                }

                if (progressDialog == null) {
                    progressDialog = ProgressDialog(activity).apply {
                        setTitle("")
                        setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                }

                // Unlike the normal dialog, the quantity is read when the user confirms, and
                // isBuyNow is true.
                postBid(product.id ?: "", biddingRadioState, getBiddingQuantity(), finalPrice, true)
                dialog.dismiss()
            }.show()
    }

    /**
     * Reuses an existing Timer and TimerTask when present. Each run, on the Timer's own thread,
     * records the end time of the bid passed here, marks the purpose OVER_TIME and calls refresh.
     */
    private fun startTimer(bid: ECProductBid) {
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    lastEndTime = AtomicLong(bid.endTime ?: 0L)
                    refreshPurpose = RefreshPurpose.OVER_TIME
                    refresh()
                }
            }
        }

        timer?.schedule(timerTask!!, TIMER_DELAY, POLLING_INTERVAL)
    }

    /**
     * Both fields are set to null after cancelling, so the next startTimer creates new objects
     * rather than rescheduling cancelled ones.
     */
    private fun stopTimer() {
        timer?.cancel()
        timer = null
        timerTask?.cancel()
        timerTask = null
    }

    /**
     * Dismisses the progress dialog, disables the input and bid button for the listed error codes,
     * and then shows the failure alert once the view lifecycle is started.
     */
    internal fun handlePostFail(errors: List<ECError>?) {
        progressDialog?.dismiss()

        // messageAlertUtils is null once the view is destroyed, so the binding is touched only
        // while the view exists.
        messageAlertUtils?.let {
            when (ErrorHandleUtils.getFirstErrorCode(errors)) {
                "18310002", "18310003", "18340006",
                "104033", "104034" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }
                else -> {
                    // do nothing
                }
            }
        }
        val activity = activity ?: return
        val listingId = listingId ?: return
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            handlePostFailAlert(errors, activity, listingId)
        }
    }

    /**
     * Runs in the fragment's lifecycle scope rather than the view's, and waits until the fragment
     * is started before posting and refreshing.
     */
    private fun postBid(
        listingId: String,
        bidWay: ECProductHelper.BidWay,
        orderQuantity: Int,
        orderPrice: Int,
        isBuyNow: Boolean
    ) {
        lifecycleScope.launchWhenStarted {
            postBidAndRefresh(listingId, bidWay, orderQuantity, orderPrice, isBuyNow)
        }
    }

    /**
     * Every guide change goes through here, so it also records the mode that postBid and the input
     * listener read later.
     */
    private fun switchBiddingState(way: ECProductHelper.BidWay, guide: String, guideOnFocus: String) {
        biddingRadioState = way
        binding.bidPanel.textInputBidding.apply {
            setInputGuide(guide)
            setInputGuideOnFocus(guideOnFocus)
            switchGuideText()
        }
    }

    /**
     * Colours the first occurrence of priceNumber inside the formatted string; for "Current price
     * %s" with "$1,000", only "$1,000" takes the primary text colour.
     */
    private fun setTextWithFormatPriceNumber(view: TextView, @StringRes format: Int, priceNumber: String) {
        val content = getString(format, priceNumber)
        val bidTxtValue = SpannableString(content)
        bidTxtValue.setSpan(ForegroundColorSpan(view.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)), content.indexOf(priceNumber),
            content.indexOf(priceNumber) + priceNumber.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = bidTxtValue
    }

    /**
     * Same colouring for an integer: the first occurrence of its digits is coloured, so "Quantity:
     * 3" colours "3".
     */
    private fun setTextWithNumber(view: TextView, @StringRes format: Int, @IntRange(from = 0) number: Int) {
        val content = view.resources.getString(format, number)
        val bidTxtValue = SpannableString(content)
        bidTxtValue.setSpan(ForegroundColorSpan(view.context.getStyledAttrs().getColor(R.attr.aucTextPrimary)), content.indexOf(number.toString()),
            content.indexOf(number.toString()) + number.toString().length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.text = bidTxtValue
    }

    override fun isScrollBottom(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }

    /**
     * Part of the gesture contract: reports whether the scroll container is at its top, so a swipe
     * can move the panel instead of scrolling it.
     */
    override fun isScrollTop(): Boolean {
        return ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    }
}
