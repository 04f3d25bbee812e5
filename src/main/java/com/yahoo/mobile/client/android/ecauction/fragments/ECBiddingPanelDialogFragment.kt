/*
 * Shows a bidding panel for one auction listing and posts the user's bid. Once the view exists, it
 * loads the product detail and the listing bid info together. `setContent` then fills the header
 * and sets up the bid input, the auto/manual radio group and the quantity picker from the
 * product's `ECProductBid`. The text input listener stores the typed price in `finalPrice` and
 * switches between the normal bid button and the buy-now button. Either button opens a
 * confirmation dialog that calls `postBid`, which sets `refreshPurpose` and reloads.
 * `handleBidInfo` uses that purpose to dismiss, redraw, or react to a near-end polling `Timer`
 * whose thread also writes `refreshPurpose` and `lastEndTime`.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBiddingPanelBinding
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.BiddingDelayedTextInput
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper.BidWay
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import org.greenrobot.eventbus.EventBus

/**
 * Listens for clicks on the cancel button and both bid buttons. It also supplies the
 * scroll-position callbacks that `setGestureDetection` is given in `onViewCreated`.
 */
class ECBiddingPanelDialogFragment : ECModalDialogFragment(), View.OnClickListener,
    ECModalDialogFragment.GestureScrollListener {
    /**
     * Tells `handleBidInfo` why the latest load ran. `ON_CREATE` falls into that method's `else`
     * branch and only redraws the content.
     */
    enum class RefreshPurpose {
        POST_SUCCESS,
        POST_FAIL,
        OVER_TIME,
        ON_CREATE
    }

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`. It is read through `binding`, which
     * throws outside that window.
     */
    private var _binding: AucFragmentBiddingPanelBinding? = null
    /**
     * Set to true in `setContent` when the listing has more than one item, and never set back to
     * false here. While true, only auto bidding is allowed and the quantity picker decides the
     * order quantity.
     */
    private var isMultiQuantityBidding = false
    /**
     * Starts from the arguments and is replaced by each successful load. `refresh` does nothing
     * while it is null.
     */
    private var productDetail: ECProductDetail? = null
    private var listingId: String? = null
    private val binding get() = _binding!!

    /**
     * `setContent` copies `productDetail.bid` into this field; `setBidQuantity` and
     * `setBidTypeRadioBtn` read it.
     */
    @Volatile
    private var productBid: ECProductBid? = null
    /**
     * Kept from the latest load only so `setCurrentPriceTextView` can tell whether the listing
     * already has bids.
     */
    private var bidInfo: ECListingBidInfo? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Last value reported by the bid input. Both confirmation dialogs show it and send it as the
     * bid price.
     */
    private var finalPrice = 0
    private var messageAlertUtils: MessageAlertUtils? = null

    /**
     * The end time of the bid the polling timer was started with. It is written on the `Timer`
     * thread and compared in `handleBidInfo` to detect an extension.
     */
    @Volatile
    private var lastEndTime: AtomicLong? = null
    
    /**
     * Written on the main thread by `postBid` and on the `Timer` thread by the timer task, which
     * is why it is volatile.
     */
    @Volatile
    private var refreshPurpose = RefreshPurpose.ON_CREATE
    /**
     * Both fields are non-null only while polling runs: `startTimer` creates them and `stopTimer`
     * cancels and clears them.
     */
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    // 下標狀態 (自動下標 / 直接下標)
    private var biddingRadioState: BidWay = BidWay.AUTO_BID

    /**
     * Reads the arguments written by one of the two `newInstance` factories.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args: Bundle? = arguments
        productDetail = args?.getParcelable(ARG_PRODUCT_DETAIL)
        // A passed product detail wins; its id is used before any separately passed listing ID.
        listingId = productDetail?.id ?: args?.getString(ARG_LISTING_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener is wrapped in a click throttle so repeated taps do not fire `onClick`
        // several times.
        binding.ivBiddingPanelCancel.getThrottle().setOnClickListener(this)
        binding.bidPanel.btnBidding.getThrottle().setOnClickListener(this)
        binding.bidPanel.btnBiddingImmediately.getThrottle().setOnClickListener(this)
        setGestureDetection(binding.gestureSlide, binding.gestureContainer, this, null)
        // Error alerts attach under the header view. `handlePostFail` also treats a non-null value
        // here as a sign that the view still exists.
        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(binding.gestureContainer, R.id.header)
            setType(MessageAlertUtils.Type.ERROR)
        }

        // Without a listing ID nothing is loaded and the loading overlay is never shown.
        listingId?.let { listingId ->
            binding.layoutBiddingPanelLoading.root.visibility = View.VISIBLE

            // Added to `compositeDisposable` so the request can be disposed together with the
            // fragment's other subscriptions.
            compositeDisposable.add(getProductDetailBidInfo(listingId))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentBiddingPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The text listener is detached before the binding is dropped, so late input callbacks cannot
     * reach a cleared binding.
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
     * The polling timer is stopped only here, not in `onDestroyView`, so it lives until the
     * fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
    }

    // get and then handle data from API
    private fun getProductDetailBidInfo(listingId: String): Disposable {
        // Each suspend API call is wrapped as an Rx `Single` so the two requests can be combined
        // with `zip`.
        val productDetailSingle: Single<ECProductDetail> = rxSingle { ApiClient.getProductDetail(listingId, true, false) }
        val listingBidInfoSingle: Single<ECListingBidInfo> = rxSingle { ApiClient.getListingBidInfo(listingId, false, 0, 20) }
        // `zip` emits only after both requests succeed. A failure in either one goes straight to
        // the error branch, and nothing partial is shown.
        return Single.zip(
            productDetailSingle,
            listingBidInfoSingle,
            BiFunction { t1: ECProductDetail, t2: ECListingBidInfo -> Pair(t1,t2)}
        )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe({ (t1,t2) ->
                // t1：商品詳情，t2：出價資訊
                productDetail = t1
                // The fresh detail is stored before `handleBidInfo`, so `setContent` reads the new
                // data.
                handleBidInfo(t1,t2)
            }, {
                // On failure the dialog is hidden rather than dismissed, so the same
                // `ProgressDialog` instance stays in the field.
                progressDialog?.hide()
                binding.layoutBiddingPanelLoading.root.visibility = View.GONE
                showRefreshBtnView(true)
            })

    }

    // update views with data
    private fun handleBidInfo(productDetail:ECProductDetail, bidInfo:ECListingBidInfo) {
        // Called on the main thread with both results of the zipped load.
        progressDialog?.hide()
        binding.layoutBiddingPanelLoading.root.visibility = View.GONE
        this.bidInfo = bidInfo
        // Any errors in the bid info show only the refresh view; no event is posted and the
        // content is left as it was.
        if (bidInfo.errors != null) {
            showRefreshBtnView(true)
        } else {
            // Posted as sticky so a subscriber that registers later still gets the latest product
            // detail.
            EventBus.getDefault().postSticky(
                ECEventObject(ECEventObject.EcEventType.REFRESH_ITEM_DETAIL, productDetail)
            )

            when (refreshPurpose) {
                // A successful post closes the panel after telling listeners the bid went through.
                // `dismissAllowingStateLoss` avoids an exception if state has already been saved.
                RefreshPurpose.POST_SUCCESS -> {
                    EventBus.getDefault().post(
                        ECEventObject(ECEventObject.EcEventType.DISMISS_BIDDING_PANEL_AND_BID_SUCCESS)
                    )
                    dismissAllowingStateLoss()
                }

                // Resetting to `ON_CREATE` makes later refreshes plain redraws instead of
                // repeating the failure handling.
                RefreshPurpose.POST_FAIL -> {
                    refreshPurpose = RefreshPurpose.ON_CREATE
                    setContent()
                }

                // For example, if the timer started with end time 1000 and the reload returns
                // 1060, polling stops, a toast appears and the panel redraws. If it returns 1000
                // again, nothing changes and polling continues every 30 seconds.
                RefreshPurpose.OVER_TIME -> {
                    lastEndTime?.let { lastEndTime ->
                        if (lastEndTime.toLong() < (productDetail.bid?.endTime ?: 0L)) { // 加時成功
                            stopTimer()
                            ToastUtils.showToast(R.string.auc_bid_over_time_guide)
                            setContent()
                        }
                    }
                }

                else -> setContent()
            }
        }
    }

    // show bid fail detail
    private fun handlePostFail(errors: List<ECError>?) {
        // Unlike the load path, this dismisses the dialog.
        progressDialog?.dismiss()
        // The first error code is compared with a fixed set of codes; for any of them, the price
        // input and the bid button are disabled.
        if (messageAlertUtils != null) {
            val firstErrorCode = ErrorHandleUtils.getFirstErrorCode(errors)
            when (firstErrorCode) {
                "18310002", "18310003", "18340006", "104033", "104034" -> {
                    binding.bidPanel.textInputBidding.setInputEnable(false)
                    binding.bidPanel.btnBidding.isEnabled = false
                }
            }
        }

        // The alert is shown inside the fragment's lifecycle scope, and only while both an
        // activity and a listing ID are present.
        activity?.let { activity ->
            listingId?.let { listingId ->
                lifecycleScope.launch { BidUtils.handleMessageAlertError(
                    errors, 
                    activity, 
                    TAG, 
                    listingId, 
                    messageAlertUtils
                ) }
            }
        }
    }

    /**
     * With no default image URL, the cover view is left unchanged.
     */
    private fun loadProductImage(productDetail: ECProductDetail) {
        productDetail.defaultImage?.url?.let {
            binding.bidContentHeader.ivCoverImg.load(it)
        }
    }

    // post the bid, then refresh the panel
    private fun postBid(
        listingId: String,
        bidWay: BidWay,
        requestBidQty: Int,
        bidPrice: Int,
        isImmediateBid: Boolean // 直接得標 (邊標邊賣)
    ) {
        // The post is added to `compositeDisposable`. Callbacks are observed on the main thread
        // because they change views and start `refresh`.
        compositeDisposable.add(
            rxSingle { ApiClient.postBid(listingId, bidWay, requestBidQty, bidPrice) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { postResponse: ECPostResponseBase ->
                        if (postResponse.isPostSuccess) {
                            // This purpose makes the delayed refresh dismiss the panel once
                            // `handleBidInfo` runs.
                            refreshPurpose = RefreshPurpose.POST_SUCCESS
                            if (isImmediateBid) {
                                // Live sales tracking runs only for buy-now posts, and only after
                                // the server reports success.
                                lifecycleScope.launch { ECLiveUtils.postLiveListingSalesPerformanceTracking(TAG, this@ECBiddingPanelDialogFragment.listingId) }
                            }
                        } else {
                            refreshPurpose = RefreshPurpose.POST_FAIL
                            // A rejected post shows its errors right away; the delayed refresh
                            // below then redraws the content because the purpose is `POST_FAIL`.
                            handlePostFail(postResponse.errors)
                        }

                        // Both accepted and rejected responses trigger a refresh 100 ms later
                        // through the base class's handler. If that handler is null, no refresh
                        // happens. A thrown error takes the branch below and does not refresh.
                        handler?.postDelayed(
                            { refresh() },
                            DELAY_REFRESH_API_TIME.toLong()
                        )
                    },
                    { it: Throwable ->
                        refreshPurpose = RefreshPurpose.POST_FAIL
                        // Only an `ApiRequestException` carries server errors; any other failure
                        // passes null to `handlePostFail`.
                        val errors = if (it is ApiRequestException) {
                            it.errors
                        } else {
                            null
                        }
                        handlePostFail(errors)
                    }
                )
        )
    }

    // 設為自動下標狀態
    private fun setAutoBiddingState() {
        // Both guide texts are fixed strings for auto bidding, unlike manual bidding, whose
        // focused guide includes a computed price.
        val guideTextNotFocus = getString(R.string.auc_bid_textinput_guide_auto_not_focus)
        val guideTextWhenFocused = getString(R.string.auc_bid_textinput_guide_auto_focused)
        switchBiddingState(BidWay.AUTO_BID, guideTextNotFocus, guideTextWhenFocused)
    }

    // set increment price
    private fun setAutoIncrementTextView(productBid: ECProductBid) {
        // Shows the auto-bid increment, formatted as a price, with the number highlighted.
        setTextWithFormatPriceNumber(
            binding.bidContentHeader.tvIncrement,
            R.string.auc_bidding_increment_with_number,
            productBid.autoBidIncrement.getPrice()!!
        )
    }

    // set up the number picker for multi-quantity bidding
    private fun setBidQuantity() {
        // Does nothing until `setContent` has stored `productBid`, or when the listing is
        // single-quantity.
        productBid?.let { productBid ->
            if (isMultiQuantityBidding) {
                val inStock = getString(R.string.auc_posted_item_instock)
                val total = productBid.totalQuantity.toString()
                val quantity = getString(R.string.auc_item_unit)
                binding.bidPanel.tvBidStock.text = "$inStock $total $quantity"
                binding.bidPanel.chooserProductStatus.visibility = View.GONE
                binding.bidPanel.bidQuantity.visibility = View.VISIBLE
                // The picker ranges from 1 to the total quantity; a null total gives a maximum of
                // 0.
                binding.bidPanel.pickerBidNumber.maxValue = productBid.totalQuantity ?: 0
                binding.bidPanel.pickerBidNumber.minValue = 1
                // For a cancelled bid the picker keeps its default value within that range.
                if (productBid.isCancelled != true) {
                    // The current highest bidder is locked to their existing quantity. For
                    // example, with 5 in stock and a bid of 2, minimum and value both become 2 and
                    // the picker is disabled.
                    if (productBid.isHighest == true) {
                        binding.bidPanel.pickerBidNumber.minValue = productBid.bidQuantity ?: 0
                        binding.bidPanel.pickerBidNumber.value = productBid.bidQuantity ?: 0
                        binding.bidPanel.pickerBidNumber.isEnabled = false
                    } else {
                        // Otherwise a previous quantity is preselected but can still be changed,
                        // or the picker starts at its minimum of 1.
                        if ((productBid.bidQuantity ?: 0) > 0) {
                            binding.bidPanel.pickerBidNumber.value = productBid.bidQuantity ?: 0
                        } else {
                            binding.bidPanel.pickerBidNumber.value = binding.bidPanel.pickerBidNumber.minValue
                        }
                    }
                }
            }
        }
    }

    // determine the checked radio button
    private fun setBidTypeRadioBtn() {
        // Checking a button here fires the radio group listener set just before the call in
        // `setContent`, which updates the guide text and `biddingRadioState`.
        productBid?.let { productBid ->
            val bidWay = getBidWay(productBid)
            // A highest bidder whose bid is not cancelled can only keep the bid way already used;
            // the other option is disabled.
            if (productBid.isCancelled != true && productBid.isHighest == true) {
                // 目前最高出價者：鎖定原本的下標方式
                if (bidWay == BidWay.AUTO_BID) {
                    binding.bidPanel.btnAutoBid.isEnabled = true
                    binding.bidPanel.btnAutoBid.isChecked = true
                    binding.bidPanel.btnManualBid.isEnabled = false
                } else if (bidWay == BidWay.MANUAL) {
                    binding.bidPanel.btnManualBid.isEnabled = true
                    binding.bidPanel.btnManualBid.isChecked = true
                    binding.bidPanel.btnAutoBid.isEnabled = false
                }
            } else {
                binding.bidPanel.btnManualBid.isEnabled = true
                binding.bidPanel.btnAutoBid.isEnabled = true
                when (bidWay) {
                    BidWay.AUTO_BID -> binding.bidPanel.btnAutoBid.isChecked = true
                    BidWay.MANUAL -> binding.bidPanel.btnManualBid.isChecked = true
                    else -> binding.bidPanel.btnAutoBid.isChecked = true
                }
            }

            // Multi-quantity listings override everything above: auto bid only.
            if (isMultiQuantityBidding) {
                binding.bidPanel.btnAutoBid.isEnabled = true
                binding.bidPanel.btnAutoBid.isChecked = true
                binding.bidPanel.btnManualBid.isEnabled = false
            }
        }
    }

    // show the item's auto extension / close early preferences
    private fun setBiddingItemPreference(bid: ECProductBid) {
        // Collects a label for each preference flag that is true. A flag that is null counts as
        // not set.
        val preferenceStrings: MutableList<String> = mutableListOf()

        if (bid.isAutoExtensionSet == true) {
            string(R.string.auc_bid_pref_auto_extend_set)?.let {
                preferenceStrings += it
            }
        }

        if (bid.isCloseBidEarly == true) {
            string(R.string.auc_bid_pref_close_bid_early_set)?.let {
                preferenceStrings += it
            }
        }

        // For example, with both flags set the text reads "label1 | label2". With neither set, the
        // line is hidden.
        val tvBidPreference: String = preferenceStrings.joinToString(separator = " | ")
        binding.bidContentHeader.tvBidPreference.run {
            this.text = tvBidPreference
            this.visibility = if (preferenceStrings.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    // set buy now price
    private fun setBuyNowPriceTextView(productBid: ECProductBid) {
        // A missing or zero buy-now price leaves the buy-now row and the input's buy-now value
        // untouched.
        val buyNowPriceValue = productBid.buyNowPrice ?: 0.0
        if (buyNowPriceValue > 0) {
            val buyNowPrice = buyNowPriceValue.toInt()
            binding.bidContentHeader.tvBuyNowPrice.visibility = View.VISIBLE
            binding.bidContentHeader.dividerRow2.visibility = View.VISIBLE
            setTextWithFormatPriceNumber(
                binding.bidContentHeader.tvBuyNowPrice,
                R.string.auc_bid_buy_now_price,
                buyNowPrice.getPrice()!!
            )
            // Gives the input the truncated buy-now price; the listener later compares the typed
            // value against the buy-now price.
            binding.bidPanel.textInputBidding.setBuyNowInputNumber(buyNowPrice)
        }
    }

    // fill the panel content
    private fun setContent() {
        // The content container is shown even on the error paths below, together with the refresh
        // view.
        binding.vgBiddingPanelContent.visibility = View.VISIBLE
        val productDetail = productDetail
        if (productDetail == null) {
            showRefreshBtnView(true)
            return // Error case, do not inflate UI.
        }
        // Refreshes `productBid` and `listingId` from the latest detail, so later handlers work on
        // current data.
        productBid = productDetail.bid
        val productBid = productBid
        listingId = productDetail.id
        val listingId = listingId
        // Error case, do not inflate UI.
        if (productBid == null || listingId == null || listingId.isEmpty()) {
            showRefreshBtnView(true)
            return
        }

        // 3. 建立畫面
        // 3.1 判斷狀態
        val lastBidPrice: Double = productBid.lastBidPrice ?: 0.0
        // Uses the device clock, despite the variable's name.
        val currentServerTime = System.currentTimeMillis()
        val endTime = productBid.endTime ?: 0L
        // 剛在前五分鐘 (單位毫秒)
        val nearEnd = Math.abs(endTime * 1000 - currentServerTime) <= AUTO_EXTENSION_MINUTES

        // The countdown and polling run only for product type 2 with a known end time.
        if (productDetail.type == 2 && endTime > 0) {
            binding.bidContentHeader.etvLeftTime.startCountDown(endTime)
            if (nearEnd) {
                // Repeated calls while polling is already running are ignored by `startTimer`.
                startTimer(productBid)
            }
        }

        // The highest bidder sees an edit label on the bid button; otherwise the button keeps its
        // layout text.
        if (productBid.isHighest == true) binding.bidPanel.btnBidding.setText(R.string.auc_product_item_footer_edit_bid)
        binding.bidPanel.btnBidding.visibility = View.VISIBLE

        // 多件
        if ((productBid.totalQuantity ?: 0) > 1) {
            isMultiQuantityBidding = true
            // For example, with a current price of 1200 above the user's last bid of 1000, the
            // guide warns that the user has been outbid. The general guide set a few lines below
            // replaces it.
            if ((productBid.currentPrice ?: 0.0) > lastBidPrice) {
                val multiPieceBeOverHeadPrice = string(
                    R.string.auc_bid_text_input_guide_multi_piece_be_over_head,
                    lastBidPrice.getPrice().orEmpty()
                )
                switchBiddingState(biddingRadioState, multiPieceBeOverHeadPrice, multiPieceBeOverHeadPrice)
            }
            setBidQuantity()
        }

        // 最後再進行編輯框的監聽與狀態
        binding.bidPanel.textInputBidding.setTextListener(textInputListener)

        // 3.3 下標狀態確定，設定 UI 上的狀態
        val textAutoNotFocus = string(R.string.auc_bid_textinput_guide_auto_not_focus)
        val textAutoFocused = string(R.string.auc_bid_textinput_guide_auto_focused)
        // Reapplies the current bid way with the auto guide texts; a checked-radio callback may
        // later replace them.
        switchBiddingState(biddingRadioState, textAutoNotFocus, textAutoFocused)

        // 3.4 系統訊息
        if (lastBidPrice > 0) {
            // A status line appears only if the user has bid before and `BidUtils` returns a
            // non-empty description.
            val statusString = BidUtils.getStatusDesc(ECProductBidProvider(productBid, getBidWay(productBid)))
            if (!TextUtils.isEmpty(statusString)) {
                binding.bidPanel.tvSystemMessage.text = statusString
                binding.bidPanel.tvSystemMessage.visibility = View.VISIBLE
            }
        }

        // 3.5 商品資訊
        binding.bidContentHeader.tvTitle.text = productDetail.title

        // 3.5.1 商品圖片
        loadProductImage(productDetail)

        // 3.5.2 商品金額
        setCurrentPriceTextView(productBid)

        // 3.5.3 購買數量
        setQuantityTextView(productDetail)

        // 3.5.4 得標價 (直接購買)
        setBuyNowPriceTextView(productBid)

        // 3.5.5 單次加價幅度
        setAutoIncrementTextView(productBid)

        // 3.5.6 商品的進階選項 (top section optional)
        setBiddingItemPreference(productBid)

        // 3.6 自動下標、直接下標選項 (bottom section bidding panel)
        binding.bidPanel.chooserProductStatus.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            if (!isFragmentValid()) return@setOnCheckedChangeListener
            // Each switch sets both `biddingRadioState` and the guide texts. Manual mode captures
            // this `setContent` call's `productBid`.
            if (checkedId == R.id.btn_auto_bid) {
                setAutoBiddingState()
            } else if (checkedId == R.id.btn_manual_bid) {
                setManualBiddingState(productBid)
            }
        }
        // Called after the listener is attached, so the preselected button also sets the matching
        // state and guide texts.
        setBidTypeRadioBtn()

        // 3.7 設定下標方塊最小值跟提示
        val minAcceptPrice = (productBid.minAcceptPrice ?: 0.0).toInt()
        // The input gets both the current price and the minimum acceptable price as its lower
        // limits.
        binding.bidPanel.textInputBidding.setMinNumber((productBid.currentPrice ?: 0.0).toInt(), minAcceptPrice)
        if (productBid.isHighest != true) {
            // The highest bidder gets no placeholder, so the minimum price is suggested only to
            // other users.
            binding.bidPanel.textInputBidding.setPlaceholder(minAcceptPrice)
        }
    }

    // 最新出價金額
    private fun setCurrentPriceTextView(productBid: ECProductBid) {
        // The label says "current price" once `bidInfo` lists any bid; otherwise it uses the
        // starting-price wording.
        val hasBid = bidInfo?.bids?.isNotEmpty() ?: false
        @StringRes
        val resId = if (hasBid) {
            R.string.auc_bid_current_price_with_number
        } else {
            R.string.auc_product_item_bid_price_with_number
        }
        val currentPrice = productBid.currentPrice
        setTextWithFormatPriceNumber(
            binding.bidContentHeader.tvCurrentPrice,
            resId,
            currentPrice.getPrice()!!
        )
    }

    // text view
    private fun setManualBiddingState(productBid: ECProductBid) {
        // For example, a current price of 1000 plus an increment of 50 gives 1050. If a buy-now
        // price of 1020 is set, the guide quotes 1020 instead.
        val finalPrice = (productBid.currentPrice ?: 0.0) + (productBid.autoBidIncrement ?: 0)
        val buyNowPrice = productBid.buyNowPrice ?: 0.0
        // 最後的出價金額，如果超過直接購買價則以直接購買價為準
        val bidPrice: String = if (buyNowPrice > 0 &&
            finalPrice > buyNowPrice
        ) {
            buyNowPrice.getPrice().orEmpty()
        } else {
            finalPrice.getPrice().orEmpty()
        }
        val guideTextNotFocus = getString(R.string.auc_bid_textinput_guide_direct_not_focus)
        val guideTextWhenFocused = getString(R.string.auc_bid_textinput_guide_direct_focused, bidPrice)
        switchBiddingState(BidWay.MANUAL, guideTextNotFocus, guideTextWhenFocused)
    }

    // text view
    private fun setQuantityTextView(productDetail: ECProductDetail) {
        // A missing total quantity is shown as 0.
        setTextWithNumber(
            binding.bidContentHeader.tvQuantity,
            R.string.auc_quantity_with_number,
            productDetail.totalQuantity ?: 0
        )
    }

    private fun setTextWithFormatPriceNumber(
        textView: TextView, @StringRes stringRes: Int, inputNumber: String
    ) {
        // Highlights the first occurrence of the number in the formatted text. For example, in
        // "Bid 350" with input "350", the span covers indexes 4 to 7.
        val text = getString(stringRes, inputNumber)
        val string = SpannableString(text).apply {
            val color = ForegroundColorSpan(textView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary))
            val start = text.indexOf(inputNumber)
            val end = start + inputNumber.length
            setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = string
    }

    private fun setTextWithNumber(
        textView: TextView, @StringRes stringRes: Int, @IntRange(from = 0) quantity: Int
    ) {
        // Same as above but for an integer: the span covers the first place the quantity's digits
        // appear in the text.
        val text = textView.resources.getString(stringRes, quantity)
        val string = SpannableString(text).apply {
            val color = ForegroundColorSpan(textView.context.getStyledAttrs().getColor(R.attr.aucTextPrimary))
            val start = text.indexOf(quantity.toString())
            val end = start + quantity.toString().length
            setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = string
    }

    // use AlertDialog
    private fun showConfirmBidDialog(activity: FragmentActivity) {
        // Without a loaded product detail, tapping the bid button shows no dialog.
        val productDetail = productDetail ?: return
        ECDialogBuilder(activity).apply {
            // The title and body differ only by single- or multi-quantity wording, and both show
            // `finalPrice`.
            if (isMultiQuantityBidding.not()) {
                setTitle(getString(R.string.auc_bid_dialog_normal_bidding_title, finalPrice.getPrice()))
                setMessage(getString(R.string.auc_bid_dialog_normal_bidding_body))
            } else {
                setTitle(
                    getString(R.string.auc_bid_dialog_multi_quantity_bidding_title, finalPrice.getPrice())
                )
                setMessage(getString(R.string.auc_bid_dialog_multi_quantity_bidding_body))
            }
            setCancelable(true)
            setNegativeButton(
                R.string.auc_cancel
            ) { dialog, _ -> dialog.cancel() }
            // `finalPrice` is read when the user confirms, so the latest typed value is posted.
            setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
                val currentPrice = finalPrice

                // The bid is posted before the fragment check; only the progress dialog depends on
                // the fragment still being valid.
                postBid(productDetail.id.orEmpty(), biddingRadioState, getOrderQuantity(), currentPrice, false)
                if (!isFragmentValid()) return@setPositiveButton

                // A progress dialog is created and shown only when the field is empty; an existing
                // one is neither recreated nor shown again.
                if (progressDialog == null) {
                    val progressDialog = ProgressDialog(activity).apply {
                        setTitle("")
                        setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        setCancelable(true)
                        setCanceledOnTouchOutside(false)
                        show()
                    }
                    this@ECBiddingPanelDialogFragment.progressDialog = progressDialog
                }
                dialog.dismiss()
            }.show()
        }
    }

    // use AlertDialog
    private fun showConfirmImmediateBidDialog(activity: FragmentActivity) {
        // Mirrors `showConfirmBidDialog` but with buy-now wording, and passes `isImmediateBid` as
        // true.
        val productDetail = productDetail ?: return
        ECDialogBuilder(activity).apply {
            if (isMultiQuantityBidding.not()) {
                setTitle(getString(R.string.auc_bid_dialog_normal_bidding_title, finalPrice.getPrice()))
                setMessage(getString(R.string.auc_bid_dialog_normal_bidding_body))
            } else {
                setTitle(
                    getString(R.string.auc_bid_dialog_multi_quantity_bidding_title, finalPrice.getPrice())
                )
                setMessage(getString(R.string.auc_bid_dialog_multi_quantity_bidding_body))
            }
            setTitle(getString(R.string.auc_bid_dialog_immediate_bidding_title, finalPrice.getPrice()))
            setMessage(getString(R.string.auc_bid_dialog_immediate_bidding_body))
            setCancelable(true)
            setNegativeButton(R.string.auc_cancel) { dialog, _ -> dialog.cancel() }
                .setPositiveButton(R.string.auc_confirm_bidding) { dialog, _ ->
                    val price = finalPrice
                    // Passing true makes a successful post also send live sales tracking.
                    postBid(productDetail.id.orEmpty(), biddingRadioState, getOrderQuantity(), price, true)
                    if (progressDialog == null) {
                        val progressDialog = ProgressDialog(activity)
                        progressDialog.setTitle("")
                        progressDialog.setMessage(getString(R.string.auc_welcome_getting_interest_sellers))
                        progressDialog.setCancelable(true)
                        progressDialog.setCanceledOnTouchOutside(false)
                        progressDialog.show()
                        this@ECBiddingPanelDialogFragment.progressDialog = progressDialog
                    }
                    dialog.dismiss()
                }.show()
        }
    }

    // only start timer when need to auto refresh
    private fun startTimer(bid: ECProductBid) {
        // A task that already exists means polling is running, so this returns early and avoids a
        // second schedule.
        if (timerTask != null) return
        if (timer == null) {
            timer = Timer()
        }
        if (timerTask == null) {
            timerTask = object : TimerTask() {
                override fun run() {
                    // Runs on the `Timer` thread. It records the starting bid's end time and marks
                    // the reload as an over-time check before calling `refresh`.
                    lastEndTime = AtomicLong(bid.endTime ?: 0L)
                    refreshPurpose = RefreshPurpose.OVER_TIME
                    refresh()
                }
            }
        }
        // With a delay of 0 the first reload runs at once; further reloads follow every 30000 ms.
        timer?.schedule(timerTask!!, TIMER_DELAY, POLLING_INTERVAL)
    }

    /**
     * Cancels both the timer and the task and clears them, so a later `startTimer` can build fresh
     * ones.
     */
    private fun stopTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
    }

    /**
     * The input calls this with each value and whether it passed the input's own checks; the
     * listener switches buttons and guide texts to match.
     */
    private val textInputListener: BiddingDelayedTextInput.TextListener = object : BiddingDelayedTextInput.TextListener {
        override fun onChange(value: Int, isPass: Boolean) {
            // Ignores input before a product bid is loaded or after the fragment stops being
            // valid.
            if (!isFragmentValid() || productDetail == null || productDetail!!.bid == null)
                return
            val productBid = productDetail!!.bid ?: return

            // Stored even when the value fails validation; the bid button stays disabled in that
            // case.
            finalPrice = value

            if (isPass) {
                // 輸入金額有效：剛好等於直接購買價時改顯示直接購買按鈕
                val buyNowPrice = productBid.buyNowPrice ?: 0.0
                // For example, with a buy-now price of 5000 and a typed 5000, the bid button is
                // hidden and the buy-now button takes its place. Typing 4999 switches them back.
                if (buyNowPrice > 0 && buyNowPrice == value.toDouble()) {
                    val equalToClosePrice = string(
                        R.string.auc_bid_text_input_guide_equal_to_close_price,
                        buyNowPrice.getPrice().orEmpty()

                    )
                    switchBiddingState(biddingRadioState, equalToClosePrice, equalToClosePrice)
                    // Only one of the two buttons is enabled at a time, which `onEnterClick`
                    // relies on.
                    binding.bidPanel.btnBidding.isEnabled = false
                    binding.bidPanel.btnBidding.visibility = View.GONE
                    binding.bidPanel.btnBiddingImmediately.isEnabled = true
                    binding.bidPanel.btnBiddingImmediately.visibility = View.VISIBLE
                } else {
                    // 下標確定鈕
                    if (biddingRadioState === BidWay.AUTO_BID) {
                        setAutoBiddingState()
                    } else {
                        setManualBiddingState(productBid)
                    }
                    binding.bidPanel.btnBidding.isEnabled = true
                    binding.bidPanel.btnBidding.visibility = View.VISIBLE

                    // 直接購買
                    binding.bidPanel.btnBiddingImmediately.isEnabled = false
                    binding.bidPanel.btnBiddingImmediately.visibility = View.GONE
                }
            } else {
                // An invalid value restores the guide for the current bid way, keeps the bid
                // button visible but disabled, and hides buy-now.
                if (biddingRadioState === BidWay.AUTO_BID) {
                    setAutoBiddingState()
                } else {
                    setManualBiddingState(productBid)
                }
                // 下標確定鈕
                binding.bidPanel.btnBidding.isEnabled = false
                binding.bidPanel.btnBidding.visibility = View.VISIBLE

                //直接購買
                binding.bidPanel.btnBiddingImmediately.isEnabled = false
                binding.bidPanel.btnBiddingImmediately.visibility = View.GONE
            }
        }

        // The enter key acts like tapping whichever button is enabled; if neither is enabled,
        // nothing happens.
        override fun onEnterClick() {
            // 當狀態是下標數字
            if (binding.bidPanel.btnBidding.isEnabled)
                binding.bidPanel.btnBidding.performClick()
            // 當狀態是直接購買數字
            else if (binding.bidPanel.btnBiddingImmediately.isEnabled)
                binding.bidPanel.btnBiddingImmediately.performClick()
        }
    }

    /**
     * Every change of bid way goes through here, so `biddingRadioState` and the input's guide
     * texts change together.
     */
    private fun switchBiddingState(status: BidWay, guideText: String, guideTextWhenFocused: String) {
        biddingRadioState = status
        binding.bidPanel.textInputBidding.apply {
            setInputGuide(guideText)
            setInputGuideOnFocus(guideTextWhenFocused)
            switchGuideText()
        }
    }

    /**
     * Both callbacks check the scroll view with the same top-position helper.
     */
    override fun isScrollBottom() = ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)
    override fun isScrollTop() = ViewUtils.isViewScrollTop(binding.scrollviewBiddingPanelContainer)

    override fun onClick(v: View) {
        when (v.id) {
            // Cancel closes the panel directly; no bid is posted.
            R.id.iv_bidding_panel_cancel -> dismiss()

            // 下標
            R.id.btn_bidding -> {
                // Logs the confirm tap with the bid way before the dialog opens, whether or not
                // the user later confirms.
                FlurryTracker.logEvent(
                    "item_bidding_confirm",
                    ECEventParams().setTargetType(if (BidWay.AUTO_BID == biddingRadioState) "auto" else "manual")
                )
                activity?.run {
                    showConfirmBidDialog(this)
                }
            }
            // 直接購買
            R.id.btn_bidding_immediately -> {
                FlurryTracker.logEvent("item_bidding_confirm", ECEventParams().setTargetType("closing"))
                activity?.run {
                    showConfirmImmediateBidDialog(this)
                }
            }
        }
    }

    /**
     * Used after posts and by the polling timer. It reloads both the detail and the bid info.
     */
    override fun refresh() {
        val listingId = listingId ?: return
        // skip refresh if product detail is not ready yet
        if (productDetail != null && listingId.isNotEmpty()) {
            compositeDisposable.add(getProductDetailBidInfo(listingId))
        }
    }

    /**
     * Single-item listings always order one item; multi-quantity listings use the picker's value.
     */
    private fun getOrderQuantity(): Int = if (isMultiQuantityBidding) {
        binding.bidPanel.pickerBidNumber.value
    } else {
        1
    }

    /**
     * Multi-quantity listings are always auto bid. Otherwise a `bidType` of 1 maps to manual, and
     * any other value maps to auto.
     */
    private fun getBidWay(bid: ECProductBid): BidWay {
        val bidWay: BidWay?
        if (isMultiQuantityBidding) {
            bidWay = BidWay.AUTO_BID
        } else if (bid.bidType == 1) {
            bidWay = BidWay.MANUAL
        } else {
            bidWay = BidWay.AUTO_BID
        }
        return bidWay
    }

    companion object {
        private const val TAG = "ECBiddingPanelDialogFragment"
        private const val ARG_PRODUCT_DETAIL = "arg_product_detail"
        private const val ARG_LISTING_ID = "arg_listing_id"
        /**
         * The polling timer's period is 30000 ms, which is 30 seconds.
         */
        private const val POLLING_INTERVAL = 30000L
        private const val TIMER_DELAY = 0L
        private const val DELAY_REFRESH_API_TIME = 100
        /**
         * Despite its name, this holds five minutes in milliseconds and is compared with
         * millisecond differences.
         */
        private const val AUTO_EXTENSION_MINUTES = 300000L

        /**
         * Opens the panel with a product detail already loaded; its id also supplies the listing
         * ID.
         */
        fun newInstance(productDetail: ECProductDetail) = ECBiddingPanelDialogFragment().apply {
            arguments = bundleOf(ARG_PRODUCT_DETAIL to productDetail)
        }

        /**
         * Opens the panel with only a listing ID; the product detail comes from the first load.
         */
        fun newInstance(listingId: String) = ECBiddingPanelDialogFragment().apply {
            arguments = bundleOf(ARG_LISTING_ID to listingId)
        }
    }
}

