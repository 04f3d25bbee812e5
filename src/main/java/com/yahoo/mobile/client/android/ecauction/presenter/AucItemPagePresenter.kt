/*
 * Drives the product item page: it fills a ProductItemView from the data held in a
 * ProductItemContainerStore, and it turns the view's clicks into tracking calls, child fragments
 * and listener callbacks. startPresenting launches one coroutine per data section in
 * viewModelScope. Most of them read the first value of a store flow; the view-also-view listings
 * keep collecting. Each passes its value through a private update helper that turns it into text,
 * spans and visibility calls on the view, and most set a loading flag around the work; those flags
 * feed isLoadingStateFlow and, in functional tests, busy resources. Results that arrive while view
 * is null are dropped, and stopPresenting clears compositeJob, which holds the launched jobs.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.annotation.CheckResult
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.adapters.AucBrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucHashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBrowsingHistoryFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageProsecuteFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPhotoSlideFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucRatingMainFragment
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.AucShipment
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECPayment
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec
import com.yahoo.mobile.client.android.ecauction.models.ECProductOption
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECShipping
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.MapiValue
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemTracker
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.ui.span.ProductSpecMarginSpan
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.util.UserListingsPromotionHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.isEasyPaySupportItem
import com.yahoo.mobile.client.android.ecauction.util.extension.NoticeMessageType
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.isForAllStores
import com.yahoo.mobile.client.android.ecauction.view.ProductItemView
import com.yahoo.mobile.client.android.ecauction.viewholder.AucListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResource
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Implements the hashtag, browsing-history, historical-live-item and buyee listeners so the page's
 * lists can call back into it; viewModelScope runs every coroutine started here, and store
 * supplies both the data flows and the lists handed to the recycler views.
 */
class AucItemPagePresenter(
    private val viewModelScope: CoroutineScope,
    internal val store: ProductItemContainerStore,
)
    : AucPresenter<ProductItemView>,
    AucHashtagsAdapter.EventListener,
    AucBrowsingHistoryListAdapter.EventListener,
    AucListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener {

    companion object {
        /**
         * Serves as the busy-resource configuration key and as the tag on logged location errors.
         */
        private const val TAG = "ProductItemPresenter"
    }

    private val tracker = ProductItemTracker()

    /**
     * Collects the jobs launched by startPresenting and onSellerAboutMeClicked so that
     * stopPresenting can clear them together.
     */
    private val compositeJob = CompositeJob()

    /**
     * Set from outside through setProductItemEventListener; while it is null, the info-page clicks
     * reach only the tracker.
     */
    private var productItemEventListener: AucItemPageFragment.ProductItemEventListener? = null

    /**
     * Null between detachView and the next attachView; every update helper checks it and does
     * nothing without it, so data that arrives while detached is not shown later.
     */
    internal var view: ProductItemView? = null

    /**
     * Read-only view of the description loading progress; in functional tests -1 counts as busy
     * and 100 as free.
     */
    val productDescriptionLoadingProgress: LiveData<Int>
        get() = _productDescriptionLoadingProgress
    private val _productDescriptionLoadingProgress = MutableLiveData<Int>()


    /**
     * One flag per data section; each coroutine in startPresenting sets its flag to true before
     * waiting and to false when done, whether or not the load succeeded. MutableLiveData.value
     * must be set on the main thread, so those coroutines depend on viewModelScope dispatching
     * there.
     */
    private val isLoadingProductDetailNotification = MutableLiveData<Boolean>()
    private val isLoadingHistoryBrowsingListings = MutableLiveData<Boolean>()
    private val isLoadingHashtags = MutableLiveData<Boolean>()
    private val isLoadingSellerRatingInfo = MutableLiveData<Boolean>()
    private val isLoadingSellerInfo = MutableLiveData<Boolean>()
    private val isLoadingBoothInfo = MutableLiveData<Boolean>()
    private val isLoadingBoothAboutMe = MutableLiveData<Boolean>()
    private val isLoadingCupidCampaigns = MutableLiveData<Boolean>()
    private val isLoadingPriceModule = MutableLiveData<Boolean>()
    private val isLoadingSellerPromotions = MutableLiveData<Boolean>()
    private val isLoadingLiveRooms = MutableLiveData<Boolean>()
    private val isLoadingPagerItems = MutableLiveData<Boolean>()
    private val isLoadingSellerBoothRelatedListings = MutableLiveData<Boolean>()
    private val isLoadingQnaItems = MutableLiveData<Boolean>()

    /**
     * True while any of the fourteen flags is true. combine waits until every source has emitted
     * once, and LiveData.asFlow emits nothing for a MutableLiveData that was never set, so no
     * value appears until each flag has been written at least once. distinctUntilChanged then
     * passes on only the switches between true and false.
     */
    val isLoadingStateFlow: Flow<Boolean> = combine(
        isLoadingProductDetailNotification.asFlow(),
        isLoadingHistoryBrowsingListings.asFlow(),
        isLoadingHashtags.asFlow(),
        isLoadingSellerRatingInfo.asFlow(),
        isLoadingSellerInfo.asFlow(),
        isLoadingBoothInfo.asFlow(),
        isLoadingBoothAboutMe.asFlow(),
        isLoadingCupidCampaigns.asFlow(),
        isLoadingPriceModule.asFlow(),
        isLoadingSellerPromotions.asFlow(),
        isLoadingLiveRooms.asFlow(),
        isLoadingPagerItems.asFlow(),
        isLoadingSellerBoothRelatedListings.asFlow(),
        isLoadingQnaItems.asFlow(),
    ) { array ->
        array.any { it }
    }.distinctUntilChanged()

    /**
     * Busy resources let functional tests wait until the page has settled; outside those tests
     * nothing is registered.
     */
    init {
        if (AucEnvironment.isFunctionalTest) {
            // if it's function test, initialize busy resources
            BusyResourceConfig.configBusyResource(TAG) {
                // register busy resource between data and view
                register(::productDescriptionLoadingProgress.name)
                    .busyOn(productDescriptionLoadingProgress) { progress ->
                        when (progress) {
                            -1 -> BusyResource.TargetBusyState.BUSY
                            100 -> BusyResource.TargetBusyState.FREE
                            else -> BusyResource.TargetBusyState.SKIP
                        }
                    }
                // Each loading flag is registered under its own property name and reports busy
                // while its value is true.
                register(::isLoadingProductDetailNotification.name)
                    .busyOn(isLoadingProductDetailNotification, true)
                register(::isLoadingHistoryBrowsingListings.name)
                    .busyOn(isLoadingHistoryBrowsingListings, true)
                register(::isLoadingHashtags.name)
                    .busyOn(isLoadingHashtags, true)
                register(::isLoadingSellerRatingInfo.name)
                    .busyOn(isLoadingSellerRatingInfo, true)
                register(::isLoadingSellerInfo.name)
                    .busyOn(isLoadingSellerInfo, true)
                register(::isLoadingBoothInfo.name)
                    .busyOn(isLoadingBoothInfo, true)
                register(::isLoadingCupidCampaigns.name)
                    .busyOn(isLoadingCupidCampaigns, true)
                register(::isLoadingPriceModule.name)
                    .busyOn(isLoadingPriceModule, true)
                register(::isLoadingSellerPromotions.name)
                    .busyOn(isLoadingSellerPromotions, true)
                register(::isLoadingLiveRooms.name)
                    .busyOn(isLoadingLiveRooms, true)
                register(::isLoadingPagerItems.name)
                    .busyOn(isLoadingPagerItems, true)
                register(::isLoadingSellerBoothRelatedListings.name)
                    .busyOn(isLoadingSellerBoothRelatedListings, true)
                register(::isLoadingQnaItems.name)
                    .busyOn(isLoadingQnaItems, true)
            }
        }
    }

    /**
     * Create spec string. Like "商品狀態：" with gray
     * And "全新" with black.
     * Even indent every spec lines.
     */
    private fun buildFormatProductSpecString(specName: String, specValues: String): Spannable? {
        // Returns null while no view is attached or the view has no themed context;
        // updateProductSpec then leaves that spec line out.
        val view = view ?: return null
        val context = view.requireThemeContext() ?: return null

        // The trailing space separates the name from the value and is included in the width
        // measured below.
        val specNameWithColon = "${specName} "
        val buffer = genFormatString(context, specNameWithColon, specValues)

        // The name's width is measured with a paint sized from the auc_item_spec_fontsize
        // dimension.
        val paint = TextPaint().apply { textSize = context.resources.getDimension(
                R.dimen.auc_item_spec_fontsize
        ) }

        val width = StaticLayout.getDesiredWidth(
                specNameWithColon,
                paint
        ).toInt()
        // Covers the whole text with a margin span of that width; for example, a name measuring 72
        // px gives ProductSpecMarginSpan(72) from 0 to buffer.length.
        buffer.setSpan(ProductSpecMarginSpan(width), 0, buffer.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return buffer
    }

    /**
     * Truncates to Int before formatting as US currency with no forced decimals, so 1299.99
     * becomes "$1,299" and 0.0 becomes "$0".
     */
    private fun genFormatCurrency(currency: Double): String {
        val nf = NumberFormat.getCurrencyInstance(Locale.US)
        nf.minimumFractionDigits = 0
        return nf.format(currency.toInt())
    }

    /**
     * Only the title range, from 0 to title.length, gets the theme's secondary text color and the
     * auc_min_font_size_price size; the value keeps whatever style the receiving view applies. For
     * example, a 10-character title followed by "Taipei" styles only characters 0 to 9.
     */
    private fun genFormatString(context: Context, title: String, value: String): SpannableString {
        val res = context.resources
        val buffer = StringBuilder().append(title).append(value)
        val bufferString = SpannableString(buffer)
        val attrs = context.getStyledAttrs()
        val color = attrs.getColor(R.attr.aucTextSecondary)
        bufferString.setSpan(
                ForegroundColorSpan(color),
                0,
                title.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        bufferString.setSpan(
            AbsoluteSizeSpan(res.getDimensionPixelOffset(R.dimen.auc_min_font_size_price)),
            0,
            title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return bufferString
    }

    /**
     * Appends two spaces to the resource title before styling. Returns null when there is no view
     * or context, and every caller then skips its view call; value defaults to empty, which gives
     * a styled title alone.
     */
    private fun genTextViewString(@StringRes textId: Int, value: String = ""): Spannable? {
        val context = view?.requireThemeContext() ?: return null
        val title = string(textId).plus("  ")
        return genFormatString(context, title, value)
    }

    /**
     * Maps status and listing type to an alert string resource, with 0 meaning no alert;
     * showAlertMessageIfNeed relies on that 0. For example, status 3 with listing type 1 gives
     * auc_product_item_status_closed_with_winners, and status 3 with listing type 0 gives
     * auc_product_item_status_discontinued.
     */
    @CheckResult
    private fun getAlertMessageTextResourceId(detail: ECProductDetail): Int {
        // listing type: 0 is direct buy, 1 is bid with buy now price, 2 is bid
        val listingType = ECProductHelper.getListingType(detail.type, detail.bid)
        return when (detail.status) {
            1 -> {
                // For status 1, only a scheduled listing can produce an alert.
                if (ECProductHelper.isScheduled(detail)) {
                    when (listingType) {
                        0 -> R.string.auc_product_item_status_off_shelf
                        1, 2 -> {
                            // A bid listing without bid data gets no alert.
                            val bid = detail.bid ?: return 0
                            // Needs isWinner to be exactly false, not null, and a bid that can
                            // neither be edited nor placed.
                            if (bid.isWinner == false && !ECProductHelper.isBidEditable(bid) &&
                                !ECProductHelper.isBidReadyForBid(bid)) {
                                R.string.auc_product_item_status_off_shelf_bid
                            } else {
                                0
                            }
                        }
                        else -> 0
                    }
                } else {
                    0
                }
            }
            5 -> R.string.auc_product_item_status_off_shelf
            3 -> {
                when (listingType) {
                    0 -> R.string.auc_product_item_status_discontinued
                    1, 2 -> {
                        R.string.auc_product_item_status_closed_with_winners
                    }
                    else -> 0
                }
            }
            6 -> R.string.auc_product_item_status_closed_with_winners
            else -> 0
        }
    }

    /**
     * With no arguments the plain string is returned; otherwise each null argument is replaced by
     * the text "null" before formatting.
     */
    private fun getResourceString(@StringRes textId: Int, vararg args: Any?): String {
        return if (args.isEmpty()) {
            string(textId)
        } else {
            string(textId, *args.map { it ?: "null" }.toTypedArray())
        }
    }

    /**
     * Besides answering, pushes a room id to the view: the on-air room id when one exists,
     * otherwise the workspace room id if that is non-empty. Returns false when no view is
     * attached.
     */
    private fun isOnAir(): Boolean {
        return view?.run {
            val onAirLiveRoomId = LiveAccountManager.onAirLiveRoomId
            if (onAirLiveRoomId.isNullOrEmpty()) {
                val workspaceRoomId = LiveAccountManager.workspaceRoomId
                if (!workspaceRoomId.isNullOrEmpty()) {
                    setWorkspaceRoomIdForAddToListingButton(workspaceRoomId)
                }
                false
            } else {
                setNowLiveRoomIdForAddToListingsButton(onAirLiveRoomId)
                true
            }
        } ?: false
    }

    /**
     * Looks the product id up in the on-air map or in the workspace map, chosen by isOnAir, and on
     * a hit passes the mapped live listing id to the view. Returns false without a view.
     */
    private fun isProductAddedToListings(productId: String, isOnAir: Boolean): Boolean {
        return view?.run {
            if (isOnAir) {
                LiveAccountManager.onAirAppToLiveListingIdMap.containsKey(productId).also {
                    if (it) {
                        setLiveListingIdForAddToListingsButton(LiveAccountManager.onAirAppToLiveListingIdMap[productId].orEmpty())
                    }
                }
            } else {
                LiveAccountManager.workspaceAppToLiveListingIdMap.containsKey(productId).also {
                    if (it) {
                        setLiveListingIdForAddToListingsButton(LiveAccountManager.workspaceAppToLiveListingIdMap[productId].orEmpty())
                    }
                }
            }
        } ?: false
    }

    private fun setEscrowPanelVisibility(detail: ECProductDetail) {
        // The panel shows only when escrow is enabled by feature control and the item supports
        // easy pay.
        val visibility = FeatureControlUtils.isEnableEscrow() && detail.isEasyPaySupportItem()
        view?.setEscrowPanelVisibility(visibility)
    }

    /**
     * Runs only for a non-empty product id and for a logged-in user whose host preference is
     * active.
     */
    private fun setupAddToListingsButton(detail: ECProductDetail) {
        view ?: return
        val productId = detail.id?.takeIf { it.isNotEmpty() } ?: return
        if (isValidLiveHost().not()) return
        view?.apply {
            // The app listing id is set first; isOnAir and isProductAddedToListings then push the
            // room id and the live listing id that go with it.
            setAppListingIdForAddToListingsButton(productId)
            val isOnAir = isOnAir()
            val isInList = isProductAddedToListings(productId, isOnAir)
            // Packs two bits: on air is bit 1 and already listed is bit 0. So on air but not
            // listed gives 2, on air and listed gives 3, and off air but listed gives 1.
            val state = ((if (isOnAir) 1 else 0) shl 1) or (if (isInList) 1 else 0)
            updateStateOfAddToListingsButton(state)
            showAddToListingsButton()
        }

    }

    private fun showAlertMessageIfNeed(detail: ECProductDetail) {
        // Sellers viewing their own product never get the alert.
        if (store.isSellerProduct()) return
        view ?: return
        val textId = getAlertMessageTextResourceId(detail)
        if (textId == 0) {
            return
        }

        view?.showMessageAlert(textId)
    }

    private fun updateBiddingInfoMyStatus(detail: ECProductDetail) {
        view ?: return

        // Needs bid data and a last bid price above 0 after truncation to Int; otherwise the
        // status is left as it was.
        val bid = detail.bid ?: return

        val bidPrice = bid.lastBidPrice?.toInt() ?: return
        if (bidPrice <= 0) {
            return
        }

        val bidText = if (bid.isHighest == false) {
            getResourceString(R.string.auc_bid_status_not_highest_bidder, bidPrice.price())
        } else {
            getResourceString(R.string.auc_bid_status_highest_bidder, bidPrice.price())
        }

        // Later checks overwrite earlier ones, so the order of precedence is winner, then ended,
        // then cancelled, then below reserve, then highest or not highest. For example, a
        // cancelled bid whose end time has passed, with isWinner false, shows
        // auc_bid_status_not_win.
        var statusText = bidText

        if (bid.isLowerThanReservedPrice == true) {
            statusText = getResourceString(R.string.auc_bid_status_not_exceed_reserve_price, bidPrice.price())
        }

        if (bid.isCancelled == true) {
            statusText = getResourceString(R.string.auc_bid_status_seller_cancelled, bidPrice.price())
        }

        if (bid.isWinner == true) {
            statusText = getResourceString(R.string.auc_bid_status_winner, bidPrice.price())
        } else if ((bid.endTime ?: 0L) < ECSuperTimeUtils.getCurrentTime()) {
            statusText = getResourceString(R.string.auc_bid_status_not_win, bidPrice.price())
        }

        view?.setBiddingInfoMyStatus(statusText)
    }

    private fun updateCupidCampaign(cupidCampaigns: ECCupidCampaigns) {
        // With no campaigns the module is hidden; otherwise it describes at most 20 groups, using
        // the first campaign of each group.
        view ?: return
        if (cupidCampaigns.campaign.isNullOrEmpty()) {
            // Does not have campaign object or campaign.length is 0
            view?.setCupidCampaignModuleVisibility(false)
        } else {
            val groupCampaigns = cupidCampaigns.getGroupCampaigns()
            val count = minOf(groupCampaigns.size, 20)

            val campaignSpecs = mutableListOf<CampaignDesc>()
            for (i in 0 until count) {
                val campaign = groupCampaigns[i][0]
                // All-store campaigns use their description as it is; the others join the rule
                // description and the offer description into one text.
                val campaignDesc = if (campaign.isForAllStores()) {
                    CampaignDesc("ALL_STORES", campaign.description)
                } else {
                    val desc = campaign.getRuleDescription(false)
                        .plus(campaign.getOfferDescription(false))
                    CampaignDesc("STORE", desc)
                }
                campaignSpecs.add(campaignDesc)
            }

            view?.apply {
                setCupidCampaignSpec(campaignSpecs)
                setCupidCampaignModuleVisibility(true)
                // Any non-empty campaign list also reveals the shared promotions area.
                setPromotionsModuleVisible()
            }
        }
    }

    private fun updatePaymentIconLayout(payments: List<ECPayment>?) {
        view ?: return
        // A null or empty list returns before anything changes, so icons from an earlier call stay
        // as they were.
        if (payments.isNullOrEmpty()) {
            return
        }

        val landingPayment = genTextViewString(R.string.auc_product_item_payment)
        if (landingPayment != null) {
            view?.setProductPaymentDescription(landingPayment)
        }

        // All icons are hidden first, then one is shown per allowed payment type. The five
        // credit-card variants share a single icon, and a repeated type shows the same icon again.
        view?.hidePaymentIcons()
        for (payment in payments) {
            if (!payment.isAllowed) {
                continue
            }

            @Suppress("ControlFlowWithEmptyBody")
            val paymentName = payment.type?.id ?: continue
            val aucPayment = AucPayment.of(MapiValue(paymentName))

            when(aucPayment) {
                AucPayment.CREDIT_CARD,
                AucPayment.CREDIT_CARD_3,
                AucPayment.CREDIT_CARD_6,
                AucPayment.CREDIT_CARD_12,
                AucPayment.CREDIT_CARD_24 -> {
                    view?.showPaymentIconCreditCard()
                }

                AucPayment.CASH -> {
                    view?.showPaymentIconCash()
                }

                AucPayment.POST_OFFICE -> {
                    view?.showPaymentIconPost()
                }

                AucPayment.CVS_HILIFE -> {
                    // The HiLife icon also needs the feature flag.
                    if (FeatureControlUtils.isEnableHiLife()) {
                        view?.showPaymentIconHiLife()
                    }
                }

                AucPayment.CVS_FAMILY_MART -> {
                    view?.showPaymentIconFami()
                }

                AucPayment.CVS_SEVEN -> {
                    view?.showPaymentIconSeven()
                }

                else -> Unit
            }
        }
    }

    /**
     * Called three times from startPresenting: with neither extra, with bid info, and with
     * campaigns. Each call sees only what it is passed, so for a direct-buy item a call without
     * campaigns takes the no-discount branch and redraws the plain price.
     */
    private fun updatePriceModule(detail: ECProductDetail, info: ECListingBidInfo?, cupidCampaigns: ECCupidCampaigns?) {
        view ?: return

        var currentPrice = 0.0
        // listing type: 0 is direct buy, 1 is bid with buy now price, 2 is bid
        when (ECProductHelper.getListingType(detail.type, detail.bid)) {
            2 -> {
                view?.setBidTagSpec()
                info?.let {
                    // When info is null, the tag text and its visibility stay as they were. A
                    // totalBids above 0 gives the current-price label, otherwise the bid-price
                    // label.
                    val priceTagText = if ((it.totalBids ?: 0) > 0) {
                        R.string.auc_product_item_current_price
                    } else {
                        R.string.auc_product_item_bid_price
                    }
                    view?.setProductPriceTagText(priceTagText)
                    view?.setProductPriceTagVisible(true)
                }
                // A missing current bid price shows as "$0".
                currentPrice = detail.bid?.currentPrice ?: 0.0
                view?.setProductSpecialPrice(genFormatCurrency(currentPrice))
            }

            1 -> {
                view?.setBidTagSpec()
                info?.let {
                    val priceTagText = if ((it.totalBids ?: 0) > 0) {
                        R.string.auc_product_item_current_price
                    } else {
                        R.string.auc_product_item_bid_price
                    }
                    view?.setProductPriceTagText(priceTagText)
                    view?.setProductPriceTagVisible(true)
                }
                currentPrice = detail.bid?.currentPrice ?: 0.0
                view?.setProductSpecialPrice(genFormatCurrency(currentPrice))
                // Type 1 also shows the buy-now price next to the current bid; for example,
                // current 500 and buy-now 1200 give "$500" and "$1,200".
                val buyNowPrice = detail.bid?.buyNowPrice ?: 0.0
                view?.setProductOriginalPrice(R.string.auc_product_item_immediate_bid_price, genFormatCurrency(buyNowPrice))
                view?.setProductOriginalPriceVisibility(true)
            }

            0 -> {
                view?.setDirectBuyTagSpec()
                view?.setProductPriceTagVisible(false)
                // Only the best campaign's discount counts; a missing or unparsable discount reads
                // as 0.
                val cupidCampaign = cupidCampaigns?.bestCampaign
                val discount = cupidCampaign?.discount?.toDoubleOrNull() ?: 0.0
                currentPrice = detail.currentPrice ?: 0.0
                val originalPrice = detail.marketPrice ?: 0.0

                // Example: a current price of 1000 and a discount of 150 show "$850" as the sale
                // price, with "$1,000" struck through.
                if (discount > 0) {
                    val salePrice = currentPrice - discount
                    view?.let {
                        it.setProductSpecialPrice(genFormatCurrency(salePrice))
                        it.setProductCupidCampaignNoteVisible(true)
                        it.setProductOriginalPrice(genFormatCurrency(currentPrice))
                        it.mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                        it.setProductOriginalPriceVisibility(true)
                    }
                } else {
                    view?.setProductSpecialPrice(genFormatCurrency(currentPrice))
                    view?.setProductCupidCampaignNoteVisible(false)
                    // Without a discount, the market price is shown struck through only when
                    // withSpecialPrice holds.
                    if(withSpecialPrice(detail)) {
                        view?.let {
                            it.setProductOriginalPrice(genFormatCurrency(originalPrice))
                            it.mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                            it.setProductOriginalPriceVisibility(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the bidding info module with the start price, the number of bids and the highest
     * bidders, then shows it.
     */
    private fun updateProductBidInfo(info: ECListingBidInfo) {
        view ?: return

        view?.setBiddingInfoTitleDesc(getResourceString(R.string.auc_bidding_content_with_divider_placeholder, "："))
        val biddingContentDesc = String.format(
            "%s %s",
            getResourceString(R.string.auc_bidding_start_price),
            info.startPrice.price()
        )
        view?.setBiddingInfoContentDesc(biddingContentDesc)
        view?.setBiddingInfoBidsNumbers(getResourceString(R.string.auc_bid_unit, info.totalBids))

        val highestBiddersDesc = StringBuilder()
        highestBiddersDesc.append("  |  ")
        highestBiddersDesc.append(getResourceString(R.string.auc_highest_bidder))
        highestBiddersDesc.append("：")

        // Null entries are removed first; an empty result prints the no-bid text after the label.
        val highestBidders = info.highestBidders?.filterNotNull()
        if (highestBidders.isNullOrEmpty()) {
            highestBiddersDesc.append(getResourceString(R.string.auc_bid_no))
        } else {
            // Add first bidders nickname to the joiner without split, and then add the other bidders.
            var isFirstBidder = true
            for (bidders in highestBidders) {
                // Falls back to ecid when the nickname is missing or empty, and skips the bidder
                // when both are empty. For example, bidders "amy", (empty nickname, ecid "b1") and
                // (null, null) give "amy、b1".
                val nickNameOrId = bidders.nickname?.takeIf { it.isNotEmpty() }
                    ?: bidders.ecid
                if (nickNameOrId.isNullOrEmpty()) {
                    continue
                }
                // The flag keeps a separator from appearing before the first printed name, even
                // when earlier bidders were skipped.
                if (isFirstBidder) {
                    highestBiddersDesc.append(nickNameOrId)
                    isFirstBidder = false
                } else {
                    highestBiddersDesc.append("、")
                    highestBiddersDesc.append(nickNameOrId)
                }
            }
        }
        view?.setBiddingInfoHighestBidDesc(highestBiddersDesc.toString())
        view?.setBiddingInfoModuleVisibility(true)
    }

    private fun updateProductLocation(detail: ECProductDetail) {
        view ?: return
        // A missing or zero location id leaves the location unchanged.
        val locationId = detail.locationId?.takeIf { it != 0 } ?: return
        val locationType = LocationType.byLocationId(locationId)
        // An id that LocationType does not know is reported to the tracker as a caught exception,
        // and nothing is shown.
        if (locationType == null) {
            FlurryTracker.logCatchedException(NullPointerException(), TAG, "NullPointerException caused by invalid locationId : $locationId")
            return
        }
        // Writes the resolved name back onto detail.location, so the detail object is changed
        // here.
        detail.location = string(locationType.resourceId)

        val landingLocation = genTextViewString(R.string.auc_product_item_location, detail.location.orEmpty())
        if (landingLocation != null) {
            view?.setProductLocation(landingLocation)
        }
    }

    private fun updateProductPreSaleShippingInfo(detail: ECProductDetail) {
        view ?: return
        // In-stock items show the in-stock text; pre-order items show the pre-order label, a
        // separator, and either the estimated date or the after-days text.
        val descText =
            if (detail.availability == ShippingDateUtils.ShippingDateType.PRE_ORDER.value) {
                val preOrderType = ShippingDateUtils.PreOrderType.fromValue(detail.presaleShipping?.type)
                StringBuilder().append(string(R.string.auc_product_item_shipping_date_pre_order))
                    .append(string(R.string.auc_spec_str_name_separator))
                    .append(if (preOrderType == ShippingDateUtils.PreOrderType.ESTIMATED_DATE) {
                        // A missing ondate formats as epoch second 0.
                        ShippingDateUtils.getDateStringFromEpochSecond(detail.presaleShipping?.ondate ?: 0)
                    } else if (preOrderType == ShippingDateUtils.PreOrderType.AFTER_DAYS) {
                        string(R.string.auc_product_item_shipping_date_pre_order_after_days,
                            detail.presaleShipping?.afterDays ?: 0)
                    } else {
                        // Any other pre-order type hides the shipping date row; this return leaves
                        // the whole method, so the genTextViewString call below is never reached.
                        view?.setProductShippingDateVisibility(false)
                        return
                    })
                    .toString()
            } else {
                string(R.string.auc_product_item_shipping_date_in_stock)
            }
        val productShippingDate = genTextViewString(R.string.auc_product_item_shipping_title, descText)
        if (productShippingDate != null) {
            view?.setProductShippingDate(productShippingDate)
        }
    }

    private fun updateProductPromotion(detail: ECProductDetail) {
        view ?: return
        // Promotions with a missing or non-positive minimum quantity are dropped; if none remain
        // the module is hidden, otherwise it is filled and the shared promotions area is shown.
        val productPromotions = detail.productPromotions.orEmpty()
        val promotions = mutableListOf<String>()
        for (promotion in productPromotions) {
            val minQuantity = promotion.minQuantity ?: 0
            if (minQuantity <= 0) {
                continue
            }
            val promotionString = string(R.string.auc_product_item_product_promotion_item,
                minQuantity.toString(),
                promotion.price.toString())
            promotion?.let {
                promotions.add(promotionString)
            }
        }
        if (promotions.isNullOrEmpty()) {
            view?.setProductPromotionModuleVisibility(false)
        } else {
            view?.setProductPromotionSpec(promotions)
            view?.setProductPromotionModuleVisibility(true)
            view?.setPromotionsModuleVisible()
        }
    }

    private fun updateProductSpec(detail: ECProductDetail) {
        view ?: return
        // Skipped unless hasSpec is exactly true.
        if (detail.hasSpec != true) return

        val buffers: ArrayList<Spannable>? = detail.product?.spec?.let { specs ->
            val concatSpecs = { option: ECProductOption? ->
                if (option == null) {
                    ""
                } else {
                    option.title.orEmpty()
                }
            }
            val ret = ArrayList<Spannable>()
            for (spec in specs) {
                // Null specs are skipped, and so is a spec whose formatted string comes back null.
                spec ?: continue
                val values = spec.options.orEmpty().asSequence()
                        .map(concatSpecs)
                        .toList()
                        .joinToString("、")

                val specSpannableBuffer =
                    buildFormatProductSpecString(spec.title.orEmpty(), values)
                specSpannableBuffer?.let {
                    ret.add(it)
                }
            }
            ret
        }

        // A missing spec list reaches the view as an empty list.
        view?.setupProductSpec(buffers ?: emptyList())
    }

    private fun updateProductStatus(detail: ECProductDetail) {
        view ?: return
        // Runs only when detail.payment is non-null. Conditions 0, 1 and 2 pick a text and write
        // it onto detail.conditionText; any other value keeps whatever conditionText already held.
        detail.payment?.let {
            when (detail.condition) {
                0 -> {
                    detail.conditionText = string(R.string.auc_product_item_status_in_desc)
                }
                1 -> {
                    detail.conditionText = string(R.string.auc_mainpost_product_status_new)
                }
                2 -> {
                    detail.conditionText = string(R.string.auc_mainpost_product_status_secondhand)
                }
                else -> Unit
            }

            val landingStatus = genTextViewString(R.string.auc_product_item_status, detail.conditionText.orEmpty())
            if (landingStatus != null) {
                view?.setProductStatusDescription(landingStatus)
            }
        }

    }

    private fun updateSellerModule(boothInfo: BoothInfo) {
        view ?: return
        // Needs both the stored product detail and its seller id; the premium badge is only ever
        // shown here, never hidden.
        val detail = store.productDetail ?: return
        val sellerId = detail.seller?.id ?: return

        view?.updateBoothPanel(sellerId, boothInfo)
        if (boothInfo.isPremium == true) {
            view?.showPremiumSellerBadge()
        }
    }

    private fun updateSellerPromotion(promotions: ECUserListingsPromotions) {
        view ?: return
        // Entries with an empty rule, or whose formatted string is null, are dropped. An empty
        // result hides the module; otherwise the module is filled and the shared promotions area
        // is shown.
        val resultPromotions = mutableListOf<String>()
        for (promotion in promotions.promotion.orEmpty()) {
            if (promotion.rule.isNullOrEmpty()) {
                continue
            }
            val promotionString =
                with(UserListingsPromotionHelper) { promotion.getPromotionString(false) }
            promotionString?.let {
                resultPromotions.add(promotionString)
            }
        }

        if (resultPromotions.isNullOrEmpty()) {
            view?.setSellerPromotionModuleVisibility(false)
        } else {
            view?.setSellerPromotionSpec(resultPromotions)
            view?.setSellerPromotionModuleVisibility(true)
            view?.setPromotionsModuleVisible()
        }
    }

    private fun updateSellerSuspendStatus(sellerInfo: ECSellerInfo) {
        // status 3 is a suspended seller
        if (sellerInfo.status == 3) {
            // Only adds the alert; any other status leaves the view unchanged.
            view?.showMessageAlert(R.string.auc_myauction_seller_suspend)
        }
    }

    private fun updateShareModule(detail: ECProductDetail) {
        // String templates print a null title or a null id as the text "null".
        view?.setupShareModule("${detail.title} https://tw.bid.yahoo.com/item/${detail.id}")
    }

    private fun updateShippingRules(rules: List<ECShipping>?) {
        view ?: return
        // Joins the formatted text of each allowed, known shipment; with no usable rules, the
        // title is still shown with an empty value.
        val stringBuffer = StringBuilder()

        var first = true

        if (rules?.isNotEmpty() == true) {
            for (rule in rules) {
                rule ?: continue

                if (!rule.isAllowed) {
                    continue
                }
                @Suppress("ControlFlowWithEmptyBody")
                val shipmentName = rule.type?.id ?: continue
                // Shipment ids that AucShipment does not recognise map to null and are skipped.
                val shipment = AucShipment.of(MapiValue(shipmentName)) ?: continue

                if (shipment == AucShipment.HILIFE_CVS &&
                    !FeatureControlUtils.isEnableHiLife()) {
                    continue
                }

                // Add split line
                if (!first) {
                    // The flag keeps the separator off the front, so rules A, B and C produce "A；
                    // B； C".
                    stringBuffer.append("；")
                    stringBuffer.append(" ")
                }

                first = false

                stringBuffer.append(
                    ECShippingHelper.getFormatShippingRules(rule)
                )
            }
        }
        val shippingRules = genTextViewString(R.string.auc_product_item_shipping_rule, stringBuffer.toString())
        if (shippingRules != null) {
            view?.setProductShippingRuleDescription(shippingRules)
        }
    }

    private fun updateTimerAndSoldQuantity(detail: ECProductDetail) {
        view ?: return
        val text = SpannableStringBuilder()
        val listingType = ECProductHelper.getListingType(detail.type, detail.bid)
        val endTime = detail.endTime ?: 0L
        val soldQuantity = detail.soldQuantity ?: 0
        // listing type: 0 is direct buy, 1 and 2 are bid items
        when (listingType) {
            // setSoldQuantity is called even when nothing was sold, then with empty text, a price
            // truncated to Int and an empty seller id if missing.
            0 -> {
                if (soldQuantity > 0) {
                    text.append(string(R.string.auc_product_item_sold_quantity, soldQuantity))
                }
                view?.setSoldQuantity(text, detail.currentPrice?.toInt() ?: 0, detail.sellerId ?: "")
            }
            1, 2 -> {
                // Scheduled bids show their start time instead of a countdown; a blank formatted
                // time leaves the timer text untouched.
                if (ECProductHelper.isScheduled(detail)) {
                    val bidStartTime = ECSuperTimeUtils
                        .getFormatDateTimeStringFromEpochSecond(
                            detail.startTime ?: 0,
                            "yyyy/MM/dd HH:mm"
                        )
                    if (bidStartTime.isNotBlank()) {
                        val bidTimerText = String.format("%s %s",
                            bidStartTime,
                            getResourceString(R.string.auc_product_item_start_bid))
                        view?.setTimeText(bidTimerText)
                    }
                } else {
                    // A missing end time counts down to epoch 0.
                    view?.setTimerCountDownStart(endTime)
                }
                view?.setRewardPointsDescForBidItem()
            }
            else -> Unit // Do nothing
        }
    }

    private fun withSpecialPrice(detail: ECProductDetail): Boolean {
        // Example: market 1200 with current 999 gives true; a null or 0.0 market price gives
        // false, and so does a market price equal to the current price.
        return (detail.marketPrice ?: 0.0) != 0.0 && detail.marketPrice != detail.currentPrice
    }

    /**
     * Notify tracker for impression of advertisement listing group.
     */
    fun onAdvertisementListingDisplayed() {
        tracker.onAdvertisementListingDisplayed()
    }

    /**
     * Notify tracker for impression of booth related listing group.
     */
    fun onBoothRelatedListingDisplayed() {
        tracker.onBoothRelatedListingDisplayed()
    }

    override fun onBrowsingListingViewAllClicked() {
        view?.showChildFragment(AucBrowsingHistoryFragment.newInstance())
    }

    override fun onBrowsingListingClicked(listing: PrismBrowsingListing) {
        val listingId = listing.id
        // Listings without an id are ignored.
        if(listingId.isNullOrEmpty()) return
        view?.onBrowsingListingClicked(listingId)
    }

    override fun onHashtagItemClicked(keyword: String) {
        if (keyword.isNotEmpty()) {
            view?.onHashtagItemClicked(keyword)
        }
    }

    fun onEscrowPanelClicked() {
        onProductsInfoClicked(10)
    }

    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        // Items without a buyee url are ignored.
        val buyeeUrl = buyeeItem?.buyeeUrl ?: return
        view?.visitBuyeePage(buyeeUrl)
    }

    override fun onBuyeeViewAllClicked() {
    }

    fun onItemImageSlideShow() {
        val detail = store.productDetail ?: return
        tracker.onItemImageSlideShow(detail)
    }

    /**
     * Notify tracker for impression of recommendation listing group.
     */
    fun onRecommendationListingDisplayed() {
        // Passes the related-listings ccode kept by the store.
        tracker.onViewAlsoViewListingDisplayed(store.getPrismRelatedListingsCcode())
    }

    fun onProductsBiddingDescClicked() {
        tracker.onProductsBiddingDescClicked()
        onProductsInfoClicked(5)
    }

    fun onProductsDetailClicked() {
        tracker.onProductsDetailClicked()
        onProductsInfoClicked(3)
    }

    fun onProductsPromoInfoClicked() {
        tracker.onProductsPromoInfoClicked()
        onProductsInfoClicked(4)
    }

    fun onProductsShippingPaymentClicked() {
        tracker.onProductsShippingPaymentClicked()
        onProductsInfoClicked(2)
    }

    fun onSellerAboutMeClicked() {
        // Requires the stored detail, a non-empty seller id and a seller, and tracks the click
        // before loading.
        val detail = store.productDetail ?: return
        val sellerEcid = detail.sellerId
        if (sellerEcid.isNullOrEmpty()) return
        val sellBoothInfo = detail.seller ?: return

        tracker.onProductSellerAboutMeClicked(
            sellerEcid,
            sellBoothInfo.storeName
        )

        // The job joins compositeJob so that stopPresenting clears it with the others.
        compositeJob += viewModelScope.launch {
            // Each load fails to null on its own. Missing booth info makes the about-me argument
            // null, and a missing about-me passes null into getBoothAboutMe.
            val boothInfo = runCatching { store.boothInfoFlow.first()
            }.getOrNull()
            val boothAboutMe = runCatching { store.getBoothAboutMe(sellerEcid)
            }.getOrNull()
            view?.showAboutMeFragment(sellerEcid, boothInfo?.getBoothAboutMe(boothAboutMe?.aboutme))
        }
    }

    fun onSellerModuleViewGroupClicked() {
        val detail = store.productDetail ?: return
        val sellerId = detail.sellerId

        if (sellerId.isNullOrEmpty()) return

        // The seller must be present for the store name used in tracking, even though navigation
        // needs only the seller id.
        val boothInfo = detail.seller ?: return

        tracker.onProductSellerModuleClicked(sellerId, boothInfo.storeName.orEmpty())

        view?.showChildFragment(AucBoothFragment.newInstance(detail.sellerId))
    }

    fun onSellerRatingClicked() {
        val detail = store.productDetail ?: return
        val sellerId = detail.sellerId

        if (sellerId.isNullOrEmpty()) return

        val boothInfo = detail.seller ?: return
        tracker.onProductsSellerRatingClicked(sellerId, boothInfo.storeName.orEmpty())

        view?.showChildFragment(AucRatingMainFragment.newInstance(sellerId))
    }

    fun onGoQnaButtonClicked() {
        view ?: return
        val detail = store.productDetail ?: return
        // The Q&A page type depends on whether the viewer owns the product.
        val qaPageType = if (store.isSellerProduct()) {
            AucListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE
        } else {
            AucListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE
        }
        view?.showChildFragment(
            AucListingQAItemDialogFragment.newInstance(
                qaPageType,
                detail,
                store.sellerInfo
            )
        )
    }

    /**
     * A click on one of the top Q&A rows opens the Q&A list, as the ask button does.
     */
    @Suppress("UNUSED_PARAMETER")
    fun onQnaAdapterItemClicked(position: Int) {
        onGoQnaButtonClicked()
    }

    fun onProsecuteClicked() {
        view ?: return
        // Needs a view and a stored item id.
        val itemId = store.productDetail?.id ?: return
        view?.showChildFragment(AucItemPageProsecuteFragment.newInstance(itemId))
    }

    fun onSponsorImageViewClicked() {
        view?.onSponsorImageViewClicked()
    }

    fun onViewAlsoViewItemClicked(product: MNCProduct) {
        val view = view ?: return
        // Products with an empty id are ignored; tracking gets the ccode and the product's
        // position from the store.
        if (product.id.isEmpty()) return
        val ccode = store.getPrismRelatedListingsCcode()
        val orderNum = store.getPrismRelatedListingPosition(product.id)
        tracker.onViewAlsoViewItemClicked(
            product,
            ccode,
            orderNum
        )
        view.onViewAlsoViewItemClicked(product.id)
    }

    fun onMessageImageClicked(
        noticeMessageImageUrl: String?
    ) {
        view?.showChildFragment(
            AucPhotoSlideFragment.newSingleImageInstance(
                noticeMessageImageUrl,
                true
            )
        )
    }

    /**
     * Starts one coroutine per section, and they all run side by side. Each waits for the first
     * value of a store flow, turns a failure into null through runCatching, and draws only if the
     * view is still attached when the value arrives.
     */
    override fun startPresenting() {
        compositeJob += viewModelScope.launch {
            // The price-module coroutine below writes this flag too, so the flag holds whichever
            // of the two wrote last.
            isLoadingProductDetailNotification.value = true
            val resultProductDetail = runCatching { store.productDetailResultFlow.first()
            }.getOrNull()
            // The flow carries a Result, so a failed load and a thrown exception both end in a
            // null detail, and nothing is drawn.
            val detail = resultProductDetail?.getOrNull()
            val view = view

            if (view != null && detail != null) {
                view.setProductRelatedViewsVisibility(false)
                view.setProductName(detail.title.decodeHtmlText())

                updateProductSpec(detail)
                updateProductPromotion(detail)
                updateProductPreSaleShippingInfo(detail)
                updateProductStatus(detail)
                updateProductLocation(detail)
                // No bid info or campaigns yet; the coroutines below redraw the price module once
                // those arrive.
                updatePriceModule(detail, null, null)
                updateTimerAndSoldQuantity(detail)
                updateBiddingInfoMyStatus(detail)
                updateDescription(detail)
                updateShareModule(detail)
                updateShippingRules(detail.shipping.orEmpty())
                updatePaymentIconLayout(detail.payment)
                setEscrowPanelVisibility(detail)
                showAlertMessageIfNeed(detail)
                showCircleMaskIfNeed(detail)
                setupAddToListingsButton(detail)
            }

            isLoadingProductDetailNotification.value = false
        }

        // subscribe buyee item list
        compositeJob += viewModelScope.launch {
            // A null or failed buyee result returns without touching the module; an empty list
            // hides it.
            val items = runCatching { store.buyeeFlow.first() }
                .getOrDefault(null) ?: return@launch
            val view = view ?: return@launch
            if (items.isEmpty()) {
                // If result was empty array, landing buyee should hide for user.
                view.setBuyeeModuleVisibility(false)
            } else {
                // The store's buyee list, which attachView handed to the view, is reset before the
                // view is told to refresh.
                store.resetBuyeeItems(items)
                view.notifyBuyeeDataChanged()
                view.setBuyeeModuleVisibility(true)
            }
        }

        // subscribe browsing history list
        compositeJob += viewModelScope.launch {
            isLoadingHistoryBrowsingListings.value = true
            // Same pattern as the buyee list, but the loading flag is cleared even when the view
            // is gone or the load failed.
            val items = runCatching { store.historyBrowsingListingsFlow.first() }.getOrNull()
            val view = view
            if (items != null && view != null) {
                if (items.isEmpty()) {
                    view.setBrowsingHistoryModuleVisibility(false)
                } else {
                    store.resetBrowsingListings(items)
                    view.notifyBrowsingHistoryChanged()
                    view.setBrowsingHistoryModuleVisibility(true)
                }
            }

            isLoadingHistoryBrowsingListings.value = false
        }

        // subscribe hashtag list
        compositeJob += viewModelScope.launch {
            isLoadingHashtags.value = true

            // The hashtags are not passed on here; on success the view is only told to refresh,
            // and it reads them through the hashtags property.
            val resultList = runCatching { store.hashtagsFlow.first() }

            if (resultList.isSuccess) {
                view?.notifyHashtagDataChanged()
            }

            isLoadingHashtags.value = false
        }

        // subscribe BoothRating
        compositeJob += viewModelScope.launch {
            isLoadingSellerRatingInfo.value = true

            // A failed rating load leaves the booth rating as it was.
            val result = runCatching { store.sellerRatingInfoFlow.first() }
            result.getOrNull()?.let {
                updateSellerRatingInfo(it)
            }
            isLoadingSellerRatingInfo.value = false
        }

        // subscribe sellerinfo
        compositeJob += viewModelScope.launch {
            isLoadingSellerInfo.value = true

            // Only a suspended status leads to a view call.
            val result = runCatching { store.sellerInfoFlow.first() }
            result.getOrNull()?.let {
                updateSellerSuspendStatus(it)
            }

            isLoadingSellerInfo.value = false
        }

        // subscribe BoothInfo
        compositeJob += viewModelScope.launch {
            isLoadingBoothInfo.value = true
            // getOrDefault(null) turns a failure into null, just as getOrNull does.
            val boothInfo = runCatching { store.boothInfoFlow.first() }
                .getOrDefault(null)

            if (boothInfo != null) {
                updateSellerModule(boothInfo)
            }

            isLoadingBoothInfo.value = false
        }

        // subscribe boothAboutMe data
        compositeJob += viewModelScope.launch {
            isLoadingBoothAboutMe.value = true

            // Need to wait boothinfo response to get seller id (ecid),
            // and then update booth about me.
            val result = runCatching {
                val ecid = store.boothInfoFlow.first().ecid
                val boothAboutMe = store.boothAboutMeFlow.first()
                requireNotNull(ecid) to boothAboutMe
            }

            result.getOrNull()?.let { (ecid, boothAboutMe) ->
                updateBoothAboutMe(ecid, boothAboutMe)
            }

            isLoadingBoothAboutMe.value = false
        }

        // subscribe listingBidInfoFlow
        compositeJob += viewModelScope.launch {
            // Has no loading flag, and a failure returns at once. After the bid module is filled,
            // the price module is redrawn only if store.productDetail is already set.
            val result = runCatching {
                store.listingBidInfoFlow.first()
            }.getOrNull() ?: return@launch

            updateProductBidInfo(result)

            // update price module in landing page
            store.productDetail?.let {
                updatePriceModule(it, result, null)
            }
        }

        // subscribe cupidCampaignFlow
        compositeJob += viewModelScope.launch {
            isLoadingCupidCampaigns.value = true
            val result = runCatching { store.cupidCampaignsFlow.first() }
            result.getOrNull()?.let {
                updateCupidCampaign(it)
            }

            isLoadingCupidCampaigns.value = false
        }

        // subscribe ECProductDetail and CupidCampaigns data
        // once both of them are loaded, updatePriceModule()
        compositeJob += viewModelScope.launch {
            isLoadingPriceModule.value = true
            isLoadingProductDetailNotification.value = true

            // A failed Result for the detail gives a null detail and skips the update. An
            // exception from either flow cancels the other through coroutineScope and fails the
            // pair.
            val result = runCatching {
                coroutineScope {
                    val productDetail = async { store.productDetailResultFlow.first().getOrNull() }
                    val campaigns = async { store.cupidCampaignsFlow.first() }
                    productDetail.await() to campaigns.await()
                }
            }

            result.getOrNull()?.let { (detail, cupidCampaign) ->
                detail?.let {
                    updatePriceModule(it, null, cupidCampaign)
                }
            }

            isLoadingPriceModule.value = false
            isLoadingProductDetailNotification.value = false
        }

        // subscribe Seller Promotion list
        compositeJob += viewModelScope.launch {
            isLoadingSellerPromotions.value = true
            // An empty promotion result hides the seller promotion module inside
            // updateSellerPromotion.
            val result = runCatching { store.sellerPromotionsFlow.first() }
            result.getOrNull()?.let {
                updateSellerPromotion(it)
            }

            isLoadingSellerPromotions.value = false
        }

        // subscribe live rooms data
        compositeJob += viewModelScope.launch {
            isLoadingLiveRooms.value = true
            val liveReplays = runCatching { store.liveRoomsFlow.first() }

            liveReplays.getOrNull()?.let {
                updateLiveReplayList(it)
            }

            isLoadingLiveRooms.value = false
        }

        // subscribe pager items
        compositeJob += viewModelScope.launch {
            isLoadingPagerItems.value = true
            // The pager gets its data, then an indicator count equal to the list size, then
            // over-scroll, in that order.
            val pagerItems = runCatching { store.pagerItemsFlow.first() }.getOrNull()
            val view = view

            if (pagerItems != null && view != null) {
                view.updateImagePagerDataList(pagerItems)
                view.updateImagePagerIndicatorCount(pagerItems.size)
                view.enableOverScrollForScrollableViewPager()
            }

            isLoadingPagerItems.value = false
        }

        // subscribe booth related listings
        compositeJob += viewModelScope.launch {
            isLoadingSellerBoothRelatedListings.value = true
            val relatedListings = runCatching {
                store.sellerBoothsRelatedListingsFlow.first()
            }
            val view = view
            // A failed load leaves the module as it was; a successful null or empty list hides it.
            if (relatedListings.isSuccess && view != null) {
                val listings = relatedListings.getOrNull()
                if (listings.isNullOrEmpty()) {
                    view.setBoothRelatedListingsModuleVisibility(false)
                } else {
                    store.resetBoothRelatedListings(listings)
                    view.setBoothRelatedListingsTitleDesc()
                    view.notifyBoothRelatedListingsChanges()
                    view.setBoothRelatedListingsModuleVisibility(true)
                }
            }
            isLoadingSellerBoothRelatedListings.value = false
        }

        // subscribe view also view listings
        compositeJob += viewModelScope.launch {
            // Unlike the other sections, this one keeps collecting, so each new emission refills
            // the store list and refreshes the view until the job ends. catch swallows an error,
            // which ends the collection without a view call.
            store.viewAlsoViewFlow
                .catch { }
                .collect { listings ->
                    store.resetViewAlsoViewListings(listings)
                    view?.notifyViewAlsoViewListingsChanges()
                }
        }

        // subscribe QNA item list
        compositeJob += viewModelScope.launch {
            isLoadingQnaItems.value = true
            val qnaResults = runCatching {
                coroutineScope {
                    val questions = async { store.quizAndAnswersFlow.first() }
                    // getOrThrow makes a failed detail fail the pair, so Q&A is drawn only when
                    // both the questions and the detail load; the detail value itself is unused.
                    val productDetail = async { store.productDetailResultFlow.first().getOrThrow() }
                    questions.await() to productDetail.await()
                }
            }
            qnaResults.getOrNull()?.let { (result, _) ->
                val view = view ?: return@let
                // Flattens each question followed by its answers, and every reply carries the
                // question's seller; for example, two questions with one and zero answers give
                // three items: Q1, A1, Q2. A missing question, buyer or seller is replaced by a
                // default object.
                val items = mutableListOf<AucListingQAAdapter.ListingQnaAdapterItem>()
                result.qna?.forEach { qna ->
                    val qProp = AucListingQAAdapter.ListingQnaQuestionItem.Builder()
                            .setQuestion(qna.question ?: ECQuestion())
                            .setBuyer(qna.buyer ?: ECBuyer())
                            .build()
                    items += qProp

                    qna.answer.orEmpty().forEach { answer ->
                        val aProp = AucListingQAAdapter.ListingQnaReplyItem.Builder()
                                .setAnswer(answer)
                                .setSeller(qna.seller ?: ECSeller())
                                .build()
                        items += aProp
                    }
                }

                store.resetTop3QnaItems(items)

                // A missing total is passed as 0.
                view.notifyQnaItemChanged(result.total ?: 0, store.isSellerProduct())
            }

            isLoadingQnaItems.value = false
        }

        // subscribe noticeMessage (COA alert)
        compositeJob += viewModelScope.launch {
            // Only COA_PREVENTION shows an image; other message types change nothing.
            val messageType = runCatching { store.noticeMessageFlow.first() }

            messageType.getOrNull()?.let {
                val view = this@AucItemPagePresenter.view ?: return@let
                when(it) {
                    NoticeMessageType.COA_PREVENTION -> {
                        view.showNoticeMessageImage(it.messageImageUrl)
                    }
                    else -> Unit
                }
            }
        }
    }

    override fun attachView(view: ProductItemView) {
        // The recycler views receive the store's lists before view is assigned, so no update
        // helper can reach a view whose lists have not been set up.
        with(view) {
            initBoothRelatedListingsRecyclerView(store.boothRelatedListings)
            initViewAlsoViewRecyclerView(store.viewAlsoViewListings)
            initQnaRecyclerView(store.top3Qna)
            initBuyeeRecyclerView(store.buyeeItems)
            initBrowsingHistoryRecyclerView(store.browsingListings)
        }
        this.view = view
    }

    override fun detachView() {
        // Jobs that are still running keep going, and their view checks then skip all drawing.
        this.view = null
    }

    override fun stopPresenting() {
        // Clears compositeJob, which holds the jobs started by this presenter; the view reference
        // is left to detachView.
        compositeJob.clear()
    }

    override fun onHistoricalLiveItemClick(model: ECLiveRoom?) {
        model ?: return
        view?.openLiveStreaming(model)
    }

    private fun isValidLiveHost(): Boolean {
        // Both login and an active host preference are required.
        return AucAccountManager.getInstance().isLogin() && PreferenceUtils.isHostActive()
    }

    fun updateProductDescriptionLoadingProgress(progress: Int) {
        // Fed from outside; in functional tests the values -1 and 100 drive the busy resource
        // registered in init.
        _productDescriptionLoadingProgress.value = progress
    }

    fun setProductItemEventListener(listener: AucItemPageFragment.ProductItemEventListener?) {
        productItemEventListener = listener
    }

    /**
     * The integer picks the info page for the listener: 2 from shipping and payment, 3 from
     * details, 4 from promotions, 5 from the bidding description and 10 from the escrow panel.
     */
    private fun onProductsInfoClicked(infoPageType: Int) {
        productItemEventListener?.onProductInfoClicked(infoPageType)
    }

    private fun updateBoothAboutMe(ownerEcid: String, boothAboutMe: BoothAboutMe?) {
        // A null about-me returns from inside the argument list, so the view is not called.
        view?.updateBoothAboutMe(ownerEcid, boothAboutMe ?: return)
    }

    private fun updateDescription(productDetail: ECProductDetail) {
        view?.updateDescription(productDetail)
    }

    private fun updateLiveReplayList(liveReplayModel: ECLiveRooms) {
        view?.setLiveRoomReplayList(liveReplayModel)
    }

    private fun updateSellerRatingInfo(ratingInfo: RatingInfo) {
        view?.updateBoothRating(ratingInfo)
    }

    /**
     * Read from the store on every access.
     */
    val advertisementListingsSize
        get() = store.advertisementListingsSize

    val hashtags
        get() = store.hashtags

    /**
     * Defaults to the stored detail. The mask appears only when totalQuantity is exactly 0, a null
     * detail or null quantity shows nothing, and nothing here hides the mask.
     */
    fun showCircleMaskIfNeed(productDetail: ECProductDetail? = store.productDetail) {
        if (productDetail?.totalQuantity == 0) {
            view?.apply {
                setCircleMaskText(R.string.auc_product_item_status_out_of_stock)
                showCircleMask()
            }
        }
    }
}
