/*
 * Presents the auction landing page: it loads the page's UI modules from a LandingPageStore,
 * pushes them to a LandingPageFragmentView, and turns clicks from the list's delegates into
 * tracking calls and navigation requests. attachView must come first, since every view call is
 * null-checked and is dropped while no view is attached. startPresenting launches the module
 * stream and the promote-icon check, and stopPresenting clears both job holders. The store holds
 * the data and the once-per-session flags. Most handlers log through the LandingPageTracker and
 * AucFirebaseTracker and then ask the view to show a fragment or a link.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.net.Uri
import android.view.View
import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.datamanager.NpsManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsAnyDoorDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsBannerDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsFlashSalesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageEditorPickedBiddingProductsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFlashNewsEventListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageMostViewedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageRecommendedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageTrendingHotKeywordsDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucCmsDetailRegisterFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveHallFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucNewArrivalsFromFavoriteSellersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.AucFloatActionManager
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.models.LandingPageStore
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.tracking.LandingPageTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements every listener the landing-page delegates and adapters need, so a single instance
 * handles list paging, decoration counts, item clicks and follow events. All coroutines it
 * launches run in the given viewModelScope, except the popup wait in showPopupTutorialIfNeed.
 */
@StabilityInferred(parameters = 0)
class AucLandingPageFragmentPresenter constructor(val viewModelScope: CoroutineScope) :
    AucPresenter<LandingPageFragmentView>,
    AucLandingPageAdapter.ListChangedListener,
    RecyclerViewEndlessAdapter.ListDataStatusListener,
    LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener,
    LandingPageTrendingHotKeywordsDelegate.OnTrendingHotKeywordClickListener,
    LandingPageMostViewedCategoriesDelegate.OnMostViewedCategoryItemClickListener,
    LandingPageCmsAnyDoorDelegate.OnCmsAnyDoorItemClickListener,
    LandingPageCmsBannerDelegate.OnCmsBannerItemClickListener,
    LandingPageRecommendedCategoriesDelegate.OnRecommendedCategoryItemClickListener,
    LandingPageEditorPickedBiddingProductsDelegate.EventListener,
    LandingPageNewArrivalsFromSellersDelegate.OnNewArrivalItemClickListener,
    LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    LandingPageCmsFlashSalesDelegate.CmsFlashSalesEventListener,
    LandingPageFlashNewsEventListener,
    StaggeredItemDecoration.HeaderFooterCountProvider,
    AbstractFollowEventDelegate.OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller> {

    /**
     * The store is created with the presenter's scope and can be replaced through setStore.
     */
    internal var store = LandingPageStore(viewModelScope)
    /**
     * The tracker is built once from the initial store, so a later setStore does not change the
     * store the tracker was given; setTracker swaps the tracker on its own.
     */
    private var tracker = LandingPageTracker(store)
    @VisibleForTesting
    fun setStore(mockStore: LandingPageStore) {
        store = mockStore
    }

    @VisibleForTesting
    fun setTracker(mockTracker: LandingPageTracker) {
        tracker = mockTracker
    }

    /**
     * This is null before attachView and after detachView; handlers either return early or use
     * safe calls, so their UI work is skipped while detached.
     */
    internal var view: LandingPageFragmentView? = null
    /**
     * Holds the module-stream collection and the theme-promo request. onRefresh and stopPresenting
     * both clear it.
     */
    private val fetchDataCompositeJob = CompositeJob()
    /**
     * Holds the popup, promote-icon and banner-click coroutines, and only stopPresenting clears
     * it. The block and add-to-cart coroutines are not added to either holder.
     */
    private val compositeJob = CompositeJob()

    override fun attachView(view: LandingPageFragmentView) {
        this.view = view
    }
    /**
     * Both calls only launch coroutines, so this returns before any data or icon has arrived.
     */
    override fun startPresenting() {
        setupModuleAndTasks(false)
        checkPromoteIcon()
    }

    override fun stopPresenting() {
        compositeJob.clear()
        fetchDataCompositeJob.clear()
    }

    /**
     * Coroutines that read the view after this see null, but those that captured a non-null view
     * in a local before detaching still hold it.
     */
    override fun detachView() {
        view = null
    }

    override fun isDataReady(): Boolean = store.isDataReady()
    /**
     * Called by the endless adapter when it needs the next page; the store decides what to fetch.
     */
    override fun startLoadMoreItems() {
        store.loadMore()
    }

    /**
     * Reports a fixed count of 2 footer rows to StaggeredItemDecoration, whatever the list holds.
     */
    override fun getFooterCount(): Int {
        return 2
    }

    /**
     * The header count comes from the store, so it follows whichever modules the store has placed
     * above the staggered items.
     */
    override fun getHeaderCount(): Int {
        return store.headerCount
    }

    override fun onChanged() {
        view?.onCurrentListChanged()
    }

    /**
     * The coroutine runs in the activity's lifecycleScope, and whenResumed suspends it until the
     * activity is resumed. It is added to compositeJob so that stopPresenting clears it too.
     */
    @SuppressLint("CheckResult")
    fun showPopupTutorialIfNeed(activity: FragmentActivity) {
        compositeJob += activity.lifecycleScope.launch {
            activity.whenResumed {
                showPopTutorialIfNeed(activity)
            }
        }
    }

    /**
     * Pages opened from a deep link never show the welcome fragment or any popup. On a first
     * launch the welcome fragment wins over the popups, and it is only shown once per store. The
     * cold-start fresh-content logging is switched off before the view check, so it stays off even
     * when no view is attached.
     */
    fun showWelcomePopupTutorialOrCmsLandingPopupIfNeeded(activity: FragmentActivity) {
        if (ECAuctionActivity.isFromDeepLink) {
            return
        }

        if (PreferenceUtils.isFirstTimeLaunch() && !store.hasShownWelcomeFragment) {
            ECSuperColdStartTracker.setShouldLogColdStartFreshContentTime(false)
            if (view == null) {
                return
            }

            // The flag is set before the view is asked to show the fragment, so a second call
            // during the same session falls through to the popup path.
            store.setHasShownWelcomeFragment()

            view?.showWelcomeFragment()
        } else {
            showPopupTutorialIfNeed(activity)
        }
    }

    /**
     * isPromoEnable accepts any non-release build, so on such builds this returns true whenever a
     * theme promo is loaded, even if the promo itself is disabled.
     */
    fun isPromotionOngoing(): Boolean =
        store.isCmsPromoteIconEnable || (store.themePromo?.isPromoEnable() == true)

    // 100 is the UI module type of the CMS banner
    fun isTopVisibleAreaAboveOrIsCmsBannerModuleView(position: Int): Boolean =
        position <= store.getPositionIndexOfUIModules(100)

    /**
     * This is the exact complement of the method above for the same index. For example, with the
     * banner module at index 3, position 3 counts as "above or is" and position 4 counts as
     * "below".
     */
    fun isTopVisibleAreaBelowCmsBannerModuleView(position: Int): Boolean =
        position > store.getPositionIndexOfUIModules(100)

    /**
     * Returns whatever the tracker reports for the screen log.
     */
    fun logScreen(): Boolean = tracker.logScreen()

    fun logScrollEndEvent() = tracker.logScrollEndEvent()

    /**
     * Opens the fixed BUYEE_SEE_ALL_URL and then logs the click. Nothing is logged when no view is
     * attached.
     */
    override fun onBuyeeViewAllClicked() {
        val view = view ?: return
        view.showBuyeeUrl(BUYEE_SEE_ALL_URL)
        tracker.logBuyeeViewAllmClicked()

        // Track view all click buyee items in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_buyee",
                eventAction = "buyee_more"
        )
    }

    /**
     * A null item still opens the view with an empty URL, and the tracker then receives a null
     * URL.
     */
    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        val view = view ?: return

        view.showBuyeeUrl(buyeeItem?.buyeeUrl ?: "")
        tracker.logBuyeeItemClicked(buyeeItem?.buyeeUrl, dataPosition)

        // Track view cobranded buyee item in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_buyee",
                eventAction = "buyee_item",
                label = buyeeItem?.titleJp,
                itemId = buyeeItem?.bidOrBuy?.toString()
        )
    }

    /**
     * Only raises the stored maximum. maxScrollPos is a pair whose second value is the position.
     * With ("a", 5) stored, pos 3 changes nothing, while pos 7 stores (targetName, 7), even when
     * targetName is a different target.
     */
    private fun setMaxScrollPositionForTarget(targetName: String?, pos: Int) {
        store.maxScrollPos.let {
            if (it.second < pos) {
                store.setMaxScrollPos(targetName, pos)
            }
        }
    }

    /**
     * Only clears the persisted swipe position to null when it holds a value; this method never
     * writes a position.
     */
    fun setLandingComponentScrollPos() {
        if (PreferenceUtils.landingComponentSwipeMaxPos != null) {
            PreferenceUtils.landingComponentSwipeMaxPos = null
        }
    }

    /**
     * store.setupModuleAndTasks must finish before the stream is collected, and a refresh also
     * loads the next page first. collect suspends for as long as the stream lasts, so this job
     * stays active until fetchDataCompositeJob is cleared. runCatching swallows any setup failure,
     * and the stream is then never collected.
     */
    private fun setupModuleAndTasks(isRefresh: Boolean) {
        fetchDataCompositeJob += viewModelScope.launch {
            runCatching {
                store.setupModuleAndTasks(isRefresh)
                if (isRefresh) {
                    store.loadMore()
                }
                store.cachedLandingPageStreamItems.collect { uiModules ->
                    view?.updateUIModules(uiModules)
                }
            }
        }
    }

    /**
     * The click is logged at once, before any of the checks below can abandon the coroutine.
     */
    override fun onCmsBannerItemClicked(v: View, item: ECCmsDiscoveryStreamBannerItem, position: Int) {
        tracker.logCmsItemClick(item, position)
        compositeJob += viewModelScope.launch {
            if (item.dataKey.isNullOrBlank()) {
                return@launch
            }

            if (item.module.isEmpty()) {
                return@launch
            }

            // The banner's content decides the target for MWEB banners.
            val dataModel = store.getCmsWebDetail(item)
                ?: return@launch

            // A failed or null transformation shows nothing. Registration, promotion and
            // promotion-web-page fragments also log a promotion click, while fragments mapped from
            // a deep link and chat channels do not.
            runCatching { transformToFragment(v, dataModel, item) }.getOrNull()?.let { fragment ->
                view?.showFragment(fragment)
                if (fragment is AucCmsDetailRegisterFragment || fragment is AucCmsDetailPromotionFragment) {
                    onCmsPromotionItemClicked()
                }

                if (fragment is AucPromotionWebPageFragment) {
                    onCmsPromotionItemClicked()
                }
            }
        }
    }

    /**
     * Maps the banner's module to a fragment. The banner view's on-screen rectangle is passed to
     * the registration and promotion fragments. For MWEB banners the fetched ECCmsWebContent link
     * decides the target. Every path that yields null ends in the thrown Throwable, including the
     * out-of-app-browser path, which has already asked the view to open the link. Callers
     * therefore have to catch the exception, as onCmsBannerItemClicked does with runCatching.
     */
    suspend fun transformToFragment(v: View, dataModel: Any?, item: ECCmsDiscoveryStreamBannerItem) : Fragment {
        val rect = Rect()
        v.getGlobalVisibleRect(rect)
        return when (PromotionUtils.getPromotionType(item.module)) {
            PromotionUtils.PromotionType.REGISTRATION -> {
                AucCmsDetailRegisterFragment.newInstance(item.dataKey, item.img, rect)
            }
            PromotionUtils.PromotionType.PROMOTION, PromotionUtils.PromotionType.PROMOTION_GRID -> {
                AucCmsDetailPromotionFragment.newInstance(item.dataKey ?: "", item.img ?: "", rect)
            }
            PromotionUtils.PromotionType.MWEB -> {
                if (dataModel is ECCmsWebContent) {
                    // A missing link becomes an empty string before it is checked below.
                    val link = dataModel.link ?: ""

                    // Here the view opens the link itself, and null is returned so that no
                    // fragment is shown on top.
                    if (WebViewUtils.shouldHandleByOutAppBrowser(link)) {
                        view?.showLinkFragment(link)
                        null
                    } else {
                        // For a chat URL the last path segment is taken as the channel id; for
                        // example, a link ending in "/abc" gives "abc".
                        val targetChatId = if (DeepLinkUtils.isChatUrl(link)) {
                            val uri = Uri.parse(link)
                            uri.lastPathSegment
                        } else {
                            null
                        }

                        // Without a channel id, a fragment mapped from the deep link is preferred,
                        // and the generic promotion web page is the fallback.
                        if (targetChatId.isNullOrEmpty()) {
                            DeepLinkUtils.mappingUrlToFragment(link) ?: AucPromotionWebPageFragment.newInstance(link, dataModel.title)
                        } else {
                            AucTripleDotsUtils.createSingleTypeChannelFragment(targetChatId)
                        }
                    }
                } else {
                    null
                }
            }
            else -> null
        } ?: throw Throwable("unknown type")
    }

    /**
     * Shows at most one popup per store, in priority order: the NPS survey, then the
     * notification-permission dialog, then the CMS landing popup. The survey and the CMS popup set
     * hasShownAnyPopupTutorial, but the permission dialog does not, so a later call can still show
     * another popup. The view is captured here, so the async branch uses it even after a detach.
     */
    fun showPopTutorialIfNeed(activity: FragmentActivity) {
        val view = view ?: return

        if (store.hasShownAnyPopupTutorial) {
            return
        }

        // Functional-test runs skip the survey, and showing it records the current time as the
        // last display time.
        if (NpsManager.isSurveyAvailable() && !AucEnvironment.isFunctionalTest) {
            view.showNpsSurveyDialog()

            PreferenceUtils.setLastNpsDialogDisplayedTimestampInEpochMillis(ECSuperTimeUtils.getCurrentTime(true))

            store.setHasShownAnyPopupTutorial()

            return
        }

        // request notification permission if NPS survey is not available
        if (store.isNeedRequestNotificationPermission(activity)) {
            view.showNotificationPermissionDialog()
            return
        }

        // A failed popup fetch is ignored. The shown flag is checked again after the fetch,
        // because another path may have shown a popup while the request was running.
        compositeJob += viewModelScope.launch {
            runCatching {
                store.getCmsLandingPopup()
            }.onSuccess { cmsLandingPopup ->
                if (PreferenceUtils.isEnableLandingPopup(cmsLandingPopup.startTime.toString()) && !cmsLandingPopup.isOutOfDate
                    && !store.hasShownAnyPopupTutorial && !AucEnvironment.isFunctionalTest
                ) {
                    view.showCmsLandingPopup(cmsLandingPopup)
                    store.setHasShownAnyPopupTutorial()
                }
            }
        }
    }

    fun onOnNpsCloseClicked() {
        view?.hideNpsSurveyDialog()
    }

    /**
     * The survey page is opened before the dialog is hidden.
     */
    fun onNpsParticipateClicked() {
        val view = view ?: return
        view.showNpsSurveyPage()
        view.hideNpsSurveyDialog()
    }

    /**
     * Requires a view, a module and a non-empty seller id. The block request is launched without
     * waiting, and the item is removed from the displayed modules at once, whatever the block
     * request's outcome.
     */
    fun onPrismStreamDeleteButtonClicked(uiModule: PrismStreamItemUIModule?) {
        val view = view ?: return
        val sellerId = uiModule?.sellerId
        if (uiModule == null || sellerId.isNullOrEmpty()) {
            return
        }

        tracker.logPrismStreamItemBlocked(uiModule.dataModel)
        viewModelScope.launch {
            store.blockPrismStreamItemFromSeller(sellerId)
        }
        view.updateUIModules(store.removePrismStreamItem(uiModule))
    }

    fun onPrismStreamItemLongClicked() = tracker.logPrismStreamItemLongClicked()

    /**
     * Nothing happens for a null product or id. The tracker logs before the listing item is
     * fetched, and a failed or null fetch shows nothing. The view is read after the fetch, so a
     * detach in between drops the result.
     */
    fun onPrismStreamItemAddToCartButtonClicked(item: MNCProduct?) {
        if (item == null) {
            return
        }
        val productId = item.id
        if (productId == null) {
            return
        }

        tracker.logPrismStreamItemAddToCart(item)
        viewModelScope.launch {
            val listingItem = runCatching {
                store.getListingItem(productId)
            }.getOrNull() ?: return@launch
            view?.onAddToCartIconClick(listingItem)
        }
    }

    /**
     * A null like state is logged as false.
     */
    fun onPrismStreamItemLikeButtonClicked(product: MNCProduct, isLiked: Boolean?) {
        tracker.logPrismStreamItemLiked(product, isLiked ?: false)
    }

    /**
     * Without a view nothing is logged; otherwise the click is logged and the product's item page
     * is opened.
     */
    fun onPrismStreamItemClicked(item: MNCProduct?, adapterPosition: Int) {
        val view = view ?: return
        if (item == null) {
            return
        }

        tracker.logPrismStreamItemClicked(item, adapterPosition)
        view.showFragment(
            AucItemPageContainerFragmentV2.newInstance(item.id)
        )
    }

    fun onVipCampaignDisplayed() = tracker.logVipCampaignDisplayed()

    fun onVipCampaignClicked(campaign: Campaign) = tracker.logVipCampaignClicked(campaign.couponCode)

    fun onFavoriteSellerCompletelyDisplayed() = tracker.logFavSellerCompletelyDisplayed()

    /**
     * Logs the click to both trackers, then opens the item page for the product's id.
     */
    override fun onNewArrivalItemClicked(mncProduct: MNCProduct, adapterPosition: Int) {
        val view = view ?: return
        tracker.logNewArrivalItemClicked(mncProduct, adapterPosition)

        // Track new arrival from favorite seller in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_favoriteseller",
                eventAction = "favoriteseller_newitem",
                label = mncProduct.getTitle(),
                itemId = mncProduct.id
        )
        view.showFragment(
            AucItemPageContainerFragmentV2.newInstance(mncProduct.id)
        )
    }

    /**
     * Logs to both trackers, then opens the full list of new arrivals from favorite sellers.
     */
    override fun onViewAllClicked() {
        val view = view ?: return
        tracker.logViewAllNewArrivalItem()

        // Track see all new arrival from favorite seller in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_favoriteseller",
                eventAction = "favoriteseller_more"
        )
        view.showFragment(
            AucNewArrivalsFromFavoriteSellersFragment.newInstance()
        )
    }

    fun onTrendingHotKeywordsDisplayed() = tracker.logTrendingHotKeywordsCompletelyDisplayed()
    fun onPrismRecommendedSellersDisplayed() = tracker.logPrismRecommendedSellersDisplayed()
    fun onPrismRecommendedSellersListingClicked(position: Int) {
        tracker.logPrismRecommendedSellersListingClicked(position)
    }

    /**
     * Needs a non-null item, a non-empty id and an attached view, in that order, before anything
     * is logged. The Firebase action is the localized module title followed by "_item", so its
     * text depends on the app's language.
     */
    override fun onPrismPopularItemClicked(popularItem: PrismPopularItem?, position: Int) {
        if (popularItem == null) {
            return
        }
        val productId = popularItem.id
        if (productId.isNullOrEmpty()) {
            return
        }
        val view = view ?: return

        tracker.logPrismPopularItemClicked(productId, popularItem.title, position)

        // Track popular item in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotbuy",
                eventAction = string(R.string.auc_landing_page_prism_popular_hits_title) + "_item",
                label = popularItem.title,
                itemId = popularItem.id
        )
        view.showFragment(
            AucItemPageContainerFragmentV2.newInstance(productId)
        )
    }

    /**
     * Feeds the shared maximum-scroll record, which keeps only the deepest position across all
     * targets.
     */
    override fun onPrismPopularItemScroll(targetName: String?, pos: Int) {
        setMaxScrollPositionForTarget(targetName, pos)
    }

    fun onPrismStreamDisplayed() = tracker.logPrismStreamDisplayed()
    fun onEditorPickedBiddingProductsDisplayed() = tracker.logEditorPickedBiddingProductsDisplayed()
    /**
     * The click is always logged, but a null or empty link opens nothing.
     */
    override fun onEditorPickedBiddingProductsBannerClicked(link: String?) {
        tracker.logEditorPickedBiddingProductBannerClicked(link)

        // Track editor picked in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotbidding",
                eventAction = "hotbidding_banner",
                promotionUrl = link
        )
        if (!link.isNullOrEmpty()) {
            view?.showLinkFragment(link)
        }
    }

    /**
     * The same rule as the banner applies: the click is logged even when the link is null or
     * empty, and nothing is opened.
     */
    override fun onViewAllEditorPickedBiddingProducts(link: String?) {
        tracker.logEditorPickedBiddingProductViewAllClicked()
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotbidding",
                eventAction = "hotbidding_more"
        )
        if (!link.isNullOrEmpty()) {
            view?.showLinkFragment(link)
        }
    }

    /**
     * Logging happens even without a view; the item page is only requested through a safe call.
     */
    override fun onEditorPickedBiddingProductClicked(productId: String, productName: String, position: Int) {
        tracker.logEditorPickedBiddingProductClicked(productId, position)

        // Track product list of editor picked in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotbidding",
                eventAction = "hotbidding_item",
                label = productName,
                itemId = productId
        )
        view?.showFragment(
            AucItemPageContainerFragmentV2.newInstance(productId)
        )
    }

    fun onCmsPromotionItemClicked() = tracker.logPromotionItemClicked()
    /**
     * The view is asked to open the link even when the door or its link is null, in which case it
     * receives an empty string. The tracker only logs a non-empty icon text, while Firebase always
     * logs, with an empty action when there is no icon text.
     */
    override fun onDoorItemClicked(v: View, item: CmsAnyDoorConfig.Door?, position: Int) {
        view?.showLinkFragment(item?.link ?: "")
        item?.iconText?.let {
            if (it.isNotEmpty()) {
                tracker.logCmsAnyDoorItemClicked(it, position)
            }
        }

        // Track shortcut in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_shortcut",
                eventAction = item?.iconText ?: "",
                promotionUrl = item?.link
        )
    }

    /**
     * Always opens the same fixed campaign link, regardless of which campaign item was tapped.
     */
    override fun onCampaignItemClicked() {
        val view = view ?: return
        view.showLinkFragment("https://promo.example/2020auction/auctionlive/index.html")
    }

    /**
     * When nothing is laid out, the layout manager returns RecyclerView.NO_POSITION (-1) for both
     * values, and these are passed to the store unchanged.
     */
    fun onVisibleItemPositionChanged(layoutManager: GridLayoutManager) {
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        store.updateVisibleItemIndex(firstVisibleItemPosition, lastVisibleItemPosition)
    }

    /**
     * The old stream collector must be cleared before the new one starts; otherwise two collectors
     * would both push modules to the view. compositeJob is not cleared here, so an earlier
     * promote-icon check can still finish after the refresh.
     */
    fun onRefresh() {
        fetchDataCompositeJob.clear()
        setupModuleAndTasks(true)
        checkPromoteIcon()
    }

    override fun onMostViewedCategoryItemClicked(categoryElement: CategoryData.CategoryElement) {
        view?.pushSubCategory(categoryElement)
    }

    /**
     * The store returns the modules with the next flash sale in place, or null, and on null the
     * view is left as it is.
     */
    override fun onFlashSaleEventEnded() {
        store.moveToNextFlashSale()?.let {
            view?.updateUIModules(it)
        }
    }

    fun onFlashSalesDisplayed() = tracker.logFlashSalesDisplayed()

    /**
     * Needs a view and a non-empty event list. It passes 1 where onViewAllFlashSalesClicked passes
     * 0, yet both log the same "flashsale_more" Firebase action.
     */
    override fun onViewNextFlashSaleClicked() {
        view?.let { view ->
            store.getFlashSaleEventList()?.let { flashSaleEventList ->
                if (flashSaleEventList.isNotEmpty()) {
                    view.showFragment(
                        AucFlashSaleListMainFragment.newInstance(
                            flashSaleEventList, 1
                        )
                    )
                    tracker.logFlashSalesViewNextClicked()

                    // Track see next flashsale item in GA
                    AucFirebaseTracker.logFrontPageEvent(
                            event = "select_promotion",
                            eventCategory = "frontpage_flashsale",
                            eventAction = "flashsale_more"
                    )
                }
            }
        }
    }

    /**
     * Needs a view and a non-empty event list; nothing is logged when either is missing.
     */
    override fun onViewAllFlashSalesClicked() {
        view?.let { view ->
            store.getFlashSaleEventList()?.let { flashSaleEventList ->
                if (flashSaleEventList.isNotEmpty()) {
                    view.showFragment(
                        AucFlashSaleListMainFragment.newInstance(
                            flashSaleEventList, 0
                        )
                    )
                    tracker.logFlashSalesViewAllClicked()
                    AucFirebaseTracker.logFrontPageEvent(
                            event = "select_promotion",
                            eventCategory = "frontpage_flashsale",
                            eventAction = "flashsale_more"
                    )
                }
            }
        }
    }

    /**
     * The product's merchantId is used as the item-page id. The Firebase action embeds the
     * position, so position 2 gives "flashsale_item[2]".
     */
    override fun onFlashSaleProductClicked(product: FlashSaleProduct, position: Int) {
        view?.let { view ->
            view.showFragment(AucItemPageContainerFragmentV2.newInstance(product.merchantId))
            tracker.logFlashSalesViewProductClicked(product.merchantId, position)

            // Track flash sale product click in GA
            AucFirebaseTracker.logFrontPageEvent(
                    event = "select_promotion",
                    eventCategory = "frontpage_flashsale",
                    eventAction = "flashsale_item[${position}]",
                    label = product.title,
                    itemId = product.merchantId
            )
        }
    }

    override fun onHotLiveRoomClicked(liveRoom: ECLiveRoom, adapterPosition: Int) {
        val view = view ?: return
        view.showLivePlayerFragment(liveRoom)

        tracker.logViewLive(liveRoom, adapterPosition)

        // Track hot live room in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotlive",
                eventAction = "hotliveitem",
                label = liveRoom.name,
                itemId = liveRoom.id
        )
    }

    /**
     * The live hall opens in both cases. Only the non-end-button path sends the Firebase event.
     */
    override fun onViewAllHotLiveRoomClicked(isFromEndButton: Boolean) {
        val view = view ?: return
        view.showFragment(
            AucLiveHallFragment.newInstance()
        )

        if (isFromEndButton) {
            tracker.logGoLiveHallFromEndButton()
        } else {
            tracker.logGoLiveHall()
            // Track view all live room from front page in GA
            AucFirebaseTracker.logFrontPageEvent(
                    event = "select_promotion",
                    eventCategory = "frontpage_hotlive",
                    eventAction = "hotlive_more"
            )
        }
    }

    /**
     * An impression is recorded only when the room has a host with an id and a category; a missing
     * category name is recorded as an empty string.
     */
    override fun onHotLiveRoomScroll(liveRoom: ECLiveRoom, adapterPosition: Int) {
        val host = liveRoom.host ?: return
        val category = liveRoom.category ?: return
        val userId = host.id ?: return
        ImpressionTrackingManager.addLiveImpression(adapterPosition, userId, category.name ?: "")
    }

    fun onPrismRecommendedSellerClicked(seller: PrismRecommendedSellers.RecommendedSeller, position: Int) {
        tracker.logPrismRecommendedSellerClicked(seller.name, position)
    }

    /**
     * The element with id "-1" opens the main category list instead of a subcategory. Other
     * elements are logged with a 1-based position, so adapter position 0 is logged as 1.
     */
    override fun onRecommendedCategoryItemClicked(categoryElement: CategoryData.CategoryElement, position: Int) {
        val view = view ?: return
        if ("-1" == categoryElement.id) {
            tracker.logAllCategoryClicked()
            view.pushMainCategory()
        } else {
            tracker.logRecommendedCategoryClicked(categoryElement.id,
                categoryElement.title, position + 1)
            view.pushSubCategory(categoryElement)
        }
    }

    /**
     * Opens the link, then logs the title to the tracker and to Firebase.
     */
    override fun onFlashNewsClicked(link: String, title: String) {
        val view = view ?: return
        view.showLinkFragment(link)
        tracker.logFlashNewsClicked(title)

        // Track flashnews click in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_marquees",
                eventAction = title,
                promotionUrl = link
        )
    }

    /**
     * The keyword is logged before the view check, so tracking happens even when no view is
     * attached. The search starts from a new condition object that has only the keyword set.
     */
    override fun onTrendingHotKeywordClicked(keyword: String, position: Int, isBloodyHotKeyword: Boolean) {
        tracker.logPopularKeywordClicked(keyword, position, isBloodyHotKeyword)

        // Track trending hot keyword in GA
        AucFirebaseTracker.logFrontPageEvent(
                event = "select_promotion",
                eventCategory = "frontpage_hotsearch",
                eventAction = keyword
        )
        val view = view ?: return
        val mncSearchConditionData = SearchConditionDataHelper.newInstance()
        mncSearchConditionData.keyword = keyword
        view.showFragment(
            AucSearchResultFragment.newInstance(mncSearchConditionData)
        )
    }

    /**
     * Needs a loaded theme promo that passes isPromoEnable. Either a missing float action or a
     * null result from execute shows nothing, though the click has already been logged by then.
     */
    @Throws(InterruptedException::class)
    fun onPromotionItemClicked() {
        // if promo status is not enable, don't jump to promote fragment
        val themePromo = store.themePromo ?: return
        if (!themePromo.isPromoEnable()) {
            return
        }

        tracker.logPromotionItemClicked()
        AucFloatActionManager(themePromo).action?.let {
            val resultFragment = it.execute() ?: return
            view?.showFragment(resultFragment)
        }
    }

    /**
     * The snackbar is marked as displayed right after the safe call, so with no view attached it
     * is recorded as shown without appearing.
     */
    fun showVipCampaignSnackbar() {
        val vipCampaign = store.getVipCampaign() ?: return
        if (PreferenceUtils.shouldShowVipCampaignSnackbar(vipCampaign)) {
            view?.showVipCampaignSnackbar(vipCampaign)
            PreferenceUtils.setVipCampaignSnackbarDisplay(vipCampaign)
        }
    }

    /**
     * Only QA builds are affected. Clearing the first-launch flag makes
     * showWelcomePopupTutorialOrCmsLandingPopupIfNeeded skip the welcome fragment.
     */
    fun setupPreferenceForTestingEnv() {
        if (ECSuperEnvironment.buildType.isQa()) {
            if (PreferenceUtils.isFirstTimeLaunch()) {
                PreferenceUtils.setNotFirstTimeLaunch()
            }
        }
    }

    /**
     * The CMS promote icon is tried first, and an out-of-date icon or a failed fetch falls back to
     * the theme promo. If the view is gone when the icon arrives, the store is not marked as
     * having the icon enabled. The fallback's job goes into fetchDataCompositeJob, so onRefresh
     * can clear it while it is in flight.
     */
    private fun checkPromoteIcon() {
        compositeJob += viewModelScope.launch {
            runCatching {
                store.getCmsPromoteIcon()
            }.onSuccess { cmsPromoteIcon ->
                val view = view ?: return@launch
                if (cmsPromoteIcon.isOutOfDate) {
                    checkThemePromo()
                } else {
                    store.setCmsPromoteIconEnable()
                    view.showCmsPromoteIcon(cmsPromoteIcon)
                }
            }.onFailure {
                checkThemePromo()
            }
        }
    }

    /**
     * The promo is stored before the view check, so isPromotionOngoing and onPromotionItemClicked
     * see it even when no view is attached. Display uses isEnable alone, while isPromoEnable also
     * accepts any non-release build. A missing module list becomes empty and a missing id becomes
     * "". A failure clears the stored promo and hides the promotion view.
     */
    private fun checkThemePromo() {
        fetchDataCompositeJob += viewModelScope.launch {
            runCatching {
                store.getThemePromoFromConfig()
            }.onSuccess { promo ->
                store.themePromo = promo
                val view = view ?: return@launch
                val themePromo = store.themePromo
                if (themePromo != null && themePromo.isEnable == true) {
                    val moduleIds: List<String> = themePromo.moduleIds ?: listOf()
                    val type = PromotionUtils.getPromotionType(moduleIds)
                    val id = themePromo.id ?: ""
                    view.showThemePromoIcon(type, id)
                } else {
                    view.hidePromotionView()
                }
            }.onFailure {
                store.themePromo = null
                view?.hidePromotionView()
            }
        }
    }

    /**
     * Any non-release build counts as enabled; release builds need isEnable to be exactly true, so
     * a null value counts as false.
     */
    private fun ECThemePromo.isPromoEnable() = ECSuperEnvironment.buildType.isNotRelease() || isEnable == true

    /**
     * Only successful follow requests are logged. The adapter position comes from the button's
     * auc_adapter_position tag, and a missing tag or a non-Int tag ends the call with nothing
     * logged.
     */
    override fun onFollowStatusChanged(view: FollowCapsuleButton, isFollowed: Boolean, requestApiSuccess: Boolean, data: PrismRecommendedSellers.RecommendedSeller?) {
        if (!requestApiSuccess) {
            return
        }

        when (val position = view.getTag(R.id.auc_adapter_position) as? Int) {
            null -> return
            else -> when {
                isFollowed -> tracker.logAddPrismRecommendedSellerToWatchlist(position)
                !isFollowed -> tracker.logRemovePrismRecommendedSellerFromWatchlist(position)
                else -> return
            }
        }
    }

    companion object {
        private const val TAG = "LandingPageFragmentPresenter"
        /**
         * This is the address that onBuyeeViewAllClicked opens.
         */
        const val BUYEE_SEE_ALL_URL = "https://twyahoo.buyee.jp/cobrand?utm_source=twy&utm_medium=twy_cobrand_sp_02&rc=twy_cobrand_sp_02&mrc1=twy&mrc2=cobrand_sp_02&mrc3=link"
    }

}
