/*
 * Presents the auction landing page. It loads the page's modules from a shared store, pushes each
 * new module list to the attached view, and turns clicks, scrolls and impressions from the list's
 * section delegates into navigation calls on the view and events on a tracker. The view is held
 * only between attachView and detachView, so every callback checks for it first. Requests run in
 * two disposable groups: data fetches, which a refresh restarts, and one-off UI tasks;
 * stopPresenting clears both. Popups, tutorials and the cover page are shown one at a time, gated
 * by flags in the store and preferences, and wait for any pending switch-intent transition first.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.annotation.SuppressLint
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.adapters.LandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.CategoryData
import com.yahoo.mobile.client.android.ecauction.datamanager.NpsManager
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsAnyDoorDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsBannerDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsCouponDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageCmsFlashSalesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageEditorPickedBiddingProductsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFlashNewsEventListener
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageFollowedSellersFeedDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageHotLiveRoomDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageMostViewedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageNewArrivalsFromSellersDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPagePrismPopularItemsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageRecommendedCategoriesDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageTrendingHotKeywordsDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsCarouselViewDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.AllNewArrivalsFromFavoriteSellersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECCmsDetailRegisterFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.FlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.fragments.LiveHallFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.SearchResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.floataction.FloatActionManager
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem
import com.yahoo.mobile.client.android.ecauction.models.ECCmsWebContent
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECHit
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECThemePromo
import com.yahoo.mobile.client.android.ecauction.models.LandingPageStore
import com.yahoo.mobile.client.android.ecauction.models.PrismPopularItem
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.models.repositories.CupidCampaignRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.TripleDotsRecommendationRepository
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.DefaultErrorConsumer
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.IgnoreNetworkErrorConsumer
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ImpressionTrackingManager
import com.yahoo.mobile.client.android.ecauction.tracking.LandingPageTracker
import com.yahoo.mobile.client.android.ecauction.tracking.TripleDotsCarouselViewTracker
import com.yahoo.mobile.client.android.ecauction.ui.StaggeredItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.ecauction.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils
import com.yahoo.mobile.client.android.ecauction.view.LandingPageFragmentView
import com.yahoo.mobile.client.android.ecauction.viewmodel.toSellerDetail
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.ecmix.intent.findSwitchIntentController
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSLaunchState
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCampaign
import com.yahoo.mobile.client.android.tripledots.model.TDSRecommendedChannel
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import com.yahoo.mobile.client.android.tripledots.uimodel.TDSCampaignMessageExtra

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.rxSingle
import kotlinx.coroutines.rx2.rxMaybe
import kotlinx.coroutines.rx2.asObservable

/**
 * Acts as the listener for every landing-page section delegate and as the header/footer counter
 * for the staggered grid decoration. The store is built on the caller's viewModelScope, and
 * coroutines launched from here also run in that scope.
 */
class LandingPageFragmentPresenter(val viewModelScope: CoroutineScope) : Presenter<LandingPageFragmentView>,
    LandingPageAdapter.ListChangedListener,
    RecyclerViewEndlessAdapter.ListDataStatusListener,
    LandingPagePrismPopularItemsDelegate.PrismPopularItemsEventListener,
    LandingPageTrendingHotKeywordsDelegate.OnTrendingHotKeywordClickListener,
    LandingPageMostViewedCategoriesDelegate.OnMostViewedCategoryItemClickListener,
    LandingPageCmsAnyDoorDelegate.OnCmsAnyDoorItemClickListener,
    LandingPageCmsBannerDelegate.OnCmsBannerItemClickListener,
    LandingPageCmsCouponDelegate.EventListener,
    LandingPageRecommendedCategoriesDelegate.OnRecommendedCategoryItemClickListener,
    LandingPageFollowedSellersFeedDelegate.FollowedSellersFeedsEventListener,
    LandingPageEditorPickedBiddingProductsDelegate.EventListener,
    LandingPageNewArrivalsFromSellersDelegate.OnNewArrivalItemClickListener,
    LandingPageHotLiveRoomDelegate.OnHotLiveRoomClickListener,
    LandingPageBuyeeDelegate.BuyeeRecycleViewListener,
    LandingPageCmsFlashSalesDelegate.CmsFlashSalesEventListener,
    LandingPageFlashNewsEventListener,
    StaggeredItemDecoration.HeaderFooterCountProvider {

    companion object {
        private const val TAG = "LandingPageFragmentPresenter"
        const val BUYEE_SEE_ALL_URL: String = "https://cobrand.example/cobrand?utm_source=partner&utm_medium=partner_cobrand_sp_02&rc=partner_cobrand_sp_02&mrc1=partner&mrc2=cobrand_sp_02&mrc3=link"
    }

    /**
     * Stays unset until initTripleDotsCarouselViewDelegate runs. The carousel callbacks below
     * check for that first: most return quietly, and loadRecommendedItems throws.
     */
    private lateinit var carouselViewDelegate: TripleDotsCarouselViewDelegate
    private var view: LandingPageFragmentView? = null
    /**
     * Holds the data subscriptions (module stream and theme promo); onRefresh clears only this
     * group before resubscribing.
     */
    private val fetchDataCompositeSubscription: CompositeDisposable = CompositeDisposable()
    /**
     * Holds one-off UI requests (cover page, promote icon, popups, buyer role, banner clicks);
     * only stopPresenting clears it.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var store: LandingPageStore = LandingPageStore(viewModelScope)
    /**
     * The tracker is built with the store instance that exists at this point, so a later setStore
     * does not change the store the tracker reads.
     */
    private var tracker: LandingPageTracker = LandingPageTracker(store)

    fun setupPreferenceForTestingEnv() {
        // Only on QA builds, and only while the first-launch flag is still set, the flag is
        // cleared so later launches skip first-launch handling.
        if (ECAuctionApplication.isQa() && PreferenceUtils.isFirstTimeLaunch()) {
            PreferenceUtils.setNotFirstTimeLaunch()
        }
    }

    /**
     * Fetches the cover page and shows it only when it is valid for cache and this is not the
     * first launch. On the first launch the welcome flow in handleShowTutorialPage runs instead.
     */
    fun checkCoverPage(activity: FragmentActivity) {
        compositeDisposable.add(
            rxMaybe { ApiClient.getCmsCoverPage() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmsCoverPage ->
                    if (cmsCoverPage.isValidForCache) {
                        if (!PreferenceUtils.isFirstTimeLaunch()) {
                            // The display waits in viewModelScope for the activity's switch-intent
                            // controller to report that its switch has finished. With no
                            // controller the page is shown at once.
                            viewModelScope.launch {
                                activity.findSwitchIntentController()?.awaitSwitchedNotification()
                                view?.showCoverPageIfNeed(cmsCoverPage)
                            }
                        }
                    }
                }, DefaultErrorConsumer())
        )
    }

    /**
     * Shows the CMS promote icon when it is current. An out-of-date icon or a failed request falls
     * back to checkThemePromo, so the two promotions never both show from one call. With no view
     * attached, a loaded icon is ignored and no fallback runs.
     */
    private fun checkPromoteIcon() {
        compositeDisposable.add(
            rxSingle { store.getCmsPromoteIcon() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cmsPromoteIcon ->
                    view?.let {
                        if (cmsPromoteIcon.isOutOfDate) {
                            checkThemePromo()
                        } else {
                            // Marking the icon enabled in the store is what makes
                            // isPromotionOngoing return true, regardless of the theme promo.
                            store.setCmsPromoteIconEnable()
                            it.showCmsPromoteIcon(cmsPromoteIcon)
                        }
                    }
                }, {
                    checkThemePromo()
                })
        )
    }

    /**
     * Added to the data group even when called from checkPromoteIcon, so a refresh cancels a
     * pending theme-promo request.
     */
    private fun checkThemePromo() {
        fetchDataCompositeSubscription.add(
            rxSingle { store.getThemePromoFromConfig() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                // The promo is stored before the view check, so onPromotionItemClicked and
                // isPromotionOngoing see it even while no view is attached.
                store.themePromo = it
                view?.let {
                    val themePromo = store.themePromo
                    if (themePromo == null || themePromo.isEnable != true) {
                        it.hidePromotionView()
                    } else {
                        // A promo with no module ids is typed from an empty list, and a missing id
                        // is passed as an empty string.
                        val promotionType: PromotionUtils.PromotionType = PromotionUtils.getPromotionType(themePromo.moduleIds ?: listOf())
                        it.showThemePromoIcon(promotionType, themePromo.id ?: "")
                    }
                }
            }, {
                // On failure the cached promo is cleared, so isPromotionOngoing falls back to the
                // CMS icon flag alone.
                store.themePromo = null
                view?.hidePromotionView()
            })
        )
    }

    /**
     * The enable-host step takes precedence over every other popup. Marking a popup as shown also
     * blocks the whole chain in showPopTutorialIfNeed for as long as the store keeps that flag.
     */
    fun executeTutorial(showEnableHostStep: Boolean) {
        view?.let {
            if (showEnableHostStep) {
                it.showEnableHostStep()
                store.setHasShownAnyPopupTutorial()
                return
            }

            showPopTutorialIfNeed()
        }
    }

    private fun isPromoEnable(themePromo: ECThemePromo): Boolean {
        // Non-release builds treat every theme promo as enabled, whatever its isEnable value.
        return ECAuctionApplication.isNotRelease() || themePromo.isEnable == true
    }

    /**
     * Keeps only the deepest position seen. For example, with a stored position of 4, a scroll to
     * 6 stores (targetName, 6), while a scroll to 3 is ignored. The comparison ignores the target
     * name, so a new target replaces the old one only when its position is larger.
     */
    private fun setMaxScrollPositionForTarget(targetName: String?, pos: Int) {
        if (store.maxScrollPos.second < pos) {
            store.setMaxScrollPos(targetName, pos)
        }
    }

    /**
     * The store's setup runs in doOnSubscribe, so it starts only when this subscription is made,
     * with isRefresh passed through. Each list the cached stream emits then replaces the view's
     * modules.
     */
    private fun setupModuleAndTasks(isRefresh: Boolean) {
        fetchDataCompositeSubscription.add(
            store.cachedLandingPageStreamItems.asObservable()
                .doOnSubscribe {
                    store.setupModuleAndTasks(isRefresh)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.updateUIModules(it)
                }, {
                    // Load errors are ignored here
                })
        )
    }

    /**
     * Shows at most one popup, in this order: extra navigation item tutorial,
     * new setting tutorial, NPS survey, CMS landing popup.
     */
    private fun showPopTutorialIfNeed() {
        // The view is captured here, so the asynchronous CMS popup below still uses this instance
        // even if detachView runs before the result arrives.
        val view = this.view ?: return

        if (store.hasShownAnyPopupTutorial) {
            return
        }

        if (view.shouldShowExtraNavigationItemTutorial()) {
            view.showExtraNavItemTutorial()
            store.setHasShownAnyPopupTutorial()
            return
        }

        if (store.isNeedToShowNewSettingTutorial()) {
            view.showNewSettingTutorial()
            store.setNewSettingTutorialDisplayed()
            store.setHasShownAnyPopupTutorial()
            return
        }

        if (NpsManager.isSurveyAvailable()) {
            view.showNpsSurveyDialog()
            // The NPS prompt time is saved when the dialog is shown, using the current time from
            // TimesUtils.
            PreferenceUtils.setLastNpsDialogDisplayedTimestampInEpochMillis(TimesUtils.getCurrentTime(true))
            store.setHasShownAnyPopupTutorial()
            return
        }

        compositeDisposable.add(
            rxSingle { store.getCmsLandingPopup() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // hasShownAnyPopupTutorial is checked again when the result arrives, because
                    // another popup may have been shown while the request was in flight. The popup
                    // also needs the preference check for its start time to pass and must not be
                    // out of date.
                    if (PreferenceUtils.isEnableLandingPopup(it.startTime.toString()) && !it.isOutOfDate && !store.hasShownAnyPopupTutorial) {
                        view.showCmsLandingPopup(it)
                        store.setHasShownAnyPopupTutorial()
                    }
                }, LogErrorConsumer(TAG))
        )
    }

    // Maps a banner to the fragment for its promotion type
    private fun transformToFragment(v: View): Function<ECCmsDiscoveryStreamBannerItem, ObservableSource<Fragment>> {
        // The bounds are taken when the mapper is created, before any fetch, so the detail
        // fragments get the banner's on-screen rectangle as their start bounds.
        val startBounds = Rect()
        v.getGlobalVisibleRect(startBounds)
        // Web banners return early from the lambda with their own stream. Registration and
        // promotion types build a detail fragment directly, and any other type falls through to
        // the error at the end.
        return Function { item ->
            val fragment: ECBaseFragment? = when (PromotionUtils.getPromotionType(item.module)) {
                // The web detail is loaded and then handled on the main thread, because the
                // out-of-app branch calls the view directly.
                PromotionUtils.PromotionType.MWEB -> return@Function rxMaybe { store.getCmsWebDetail(item) }.toObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap<Fragment> { ecDataModel ->
                        if (ecDataModel !is ECCmsWebContent) {
                            // A detail that is not web content emits nothing, so the banner click
                            // ends without navigation or error.
                            return@flatMap Observable.empty()
                        }
                        val link = ecDataModel.link ?: ""
                        if (WebViewUtils.shouldHandleByOutAppBrowser(link)) {
                            // Links for the external browser are opened by the view, and the
                            // stream then completes empty.
                            view?.showLinkFragment(link)
                            return@flatMap Observable.empty()
                        }
                        if (DeepLinkUtils.isChatUrl(link)) {
                            val lastPathSegment = Uri.parse(link).lastPathSegment
                            // Chat links open a channel fragment named by the URL's last path
                            // segment. An empty or missing segment falls through to the generic
                            // mapping below.
                            if (!lastPathSegment.isNullOrEmpty()) {
                                return@flatMap rxMaybe { AucTripleDotsUtils.createSingleTypeChannelFragment(lastPathSegment) }.toObservable()
                            }
                        }
                        // A link that maps to a known in-app fragment uses that fragment; any
                        // other link opens in the promotion web page with the banner's referral
                        // tag.
                        Observable.just(
                            DeepLinkUtils.mappingUrlToFragment(link)
                                ?: ECPromotionWebPageFragment.newInstance(
                                    link,
                                    ecDataModel.title,
                                    FlurryTracker.CampaignReferral.DISCOVER_BANNER
                                )
                        )
                    }
                PromotionUtils.PromotionType.REGISTRATION ->
                    ECCmsDetailRegisterFragment.newInstance(item.dataKey, item.img, startBounds)
                PromotionUtils.PromotionType.PROMOTION, PromotionUtils.PromotionType.PROMOTION_GRID ->
                    ECCmsDetailPromotionFragment.newInstance(item.dataKey, item.img, startBounds)
                else -> null
            }
            // Unknown promotion types become an error, which the banner click passes to its
            // IgnoreNetworkErrorConsumer.
            if (fragment == null) Observable.error<Fragment>(Throwable("unknown type")) else Observable.just<Fragment>(fragment)
        }
    }

    override fun onChanged() {
        view?.onCurrentListChanged()
    }

    override fun onError(error: Throwable): Boolean {
        return false
    }

    override fun isDataReady(): Boolean {
        return store.isDataReady()
    }

    /**
     * The endless adapter calls this when the user reaches the end of the list; the store does the
     * paging.
     */
    override fun startLoadMoreItems() {
        store.loadMore()
    }

    override fun startPresenting() {
        // The module stream is subscribed before the promote-icon check, so modules begin loading
        // first.
        setupModuleAndTasks(false)
        checkPromoteIcon()
    }

    override fun stopPresenting() {
        // Clears both groups without disposing them, so they can be reused on the next
        // startPresenting. Coroutines already launched in viewModelScope are not cancelled here.
        compositeDisposable.clear()
        fetchDataCompositeSubscription.clear()
    }

    override fun attachView(view: LandingPageFragmentView) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    fun onNpsParticipateClicked() {
        view?.apply {
            showNpsSurveyPage()
            hideNpsSurveyDialog()
        }
    }

    /**
     * Does nothing unless a theme promo is cached and enabled. The float action built from the
     * promo may yield no action or no fragment, in which case nothing is shown after the click is
     * logged.
     */
    @Throws(InterruptedException::class)
    fun onPromotionItemClicked() {
        val themePromo = store.themePromo ?: return
        if (!isPromoEnable(themePromo)) {
            return
        }

        tracker.logPromotionItemClicked()
        val action = FloatActionManager(themePromo).getAction() ?: return
        action.execute()?.let { view?.showFragment(it) }
    }

    /**
     * True when the CMS promote icon was enabled by checkPromoteIcon, or when a cached theme promo
     * passes isPromoEnable.
     */
    fun isPromotionOngoing(): Boolean {
        if (store.isCmsPromoteIconEnable) {
            return true
        }
        val themePromo = store.themePromo
        return themePromo != null && isPromoEnable(themePromo)
    }

    fun pushLiveProfileEditor() {
        compositeDisposable.add(
            rxSingle { store.checkBuyerRole() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The buyer-role check answers with the permission errors it found: none opens
                    // the editor, any goes to the failure handler with its server codes.
                    if (it.isEmpty()) {
                        view?.pushLiveProfileEditor()
                    } else {
                        view?.handleBuyerRoleFail(it.map { error -> ECError(code = error.code) })
                    }
                }, {
                    // A failed check reaches the failure handler with null rather than a list of
                    // errors.
                    view?.handleBuyerRoleFail(null)
                })
        )
    }

    override fun getHeaderCount(): Int {
        // The header count comes from the store; the footer count is fixed at 2.
        return store.headerCount
    }

    override fun getFooterCount(): Int {
        return 2
    }

    /**
     * Clearing the data group first stops the old module stream and theme-promo request before
     * they are restarted. Refresh then also triggers a load-more and a new promote-icon check.
     */
    fun onRefresh() {
        fetchDataCompositeSubscription.clear()
        setupModuleAndTasks(true)
        store.loadMore()
        checkPromoteIcon()
    }

    fun onVisibleItemPositionChanged(layoutManager: StaggeredGridLayoutManager) {
        // Passing null makes the layout manager allocate arrays sized to its span count. Only
        // indices 0 and 1 are read, so the grid needs at least two spans.
        val firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null)
        val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)

        // Takes the topmost first-visible and the lowest last-visible item across both spans. For
        // example, first positions [4, 5] and last positions [9, 10] give the range 4 to 10.
        val firstVisibleItemIndex = min(firstVisibleItemPositions[0], firstVisibleItemPositions[1])

        val lastVisibleItemIndex = max(lastVisibleItemPositions[0], lastVisibleItemPositions[1])

        store.updateVisibleItemIndex(firstVisibleItemIndex, lastVisibleItemIndex)
    }

    /**
     * Returns the second entry when it lies below the stream module's position, otherwise the
     * first. For example, with the module at 5, [3, 7] returns 7 and [3, 4] returns 3.
     */
    fun getPreferPrismStreamItemIndexForTutorial(array: IntArray): Int {
        val prismStreamItemPosition = store.getPositionIndexOfUIModules(800)

        return if (array[1] > prismStreamItemPosition) {
            array[1]
        } else {
            array[0]
        }
    }

    /**
     * An empty array gives false. Otherwise this is true when the first entry comes before the
     * module's position, and the next method is its complement.
     */
    fun isBottomVisibleAreaAbovePrismPopularItemsModuleView(array: IntArray): Boolean {
        val prismPopularItemsModulePosition = store.getPositionIndexOfUIModules(200)

        return array.isNotEmpty() && array[0] < prismPopularItemsModulePosition
    }

    fun isBottomVisibleAreaPrismPopularItemsModuleView(array: IntArray): Boolean {
        val prismPopularItemsModulePosition = store.getPositionIndexOfUIModules(200)

        return array.isNotEmpty() && array[0] >= prismPopularItemsModulePosition
    }

    fun onOnNpsCloseClicked() {
        view?.hideNpsSurveyDialog()
    }

    /**
     * Launches opened from a deep link skip all tutorials. A first launch shows the welcome page
     * once; after that, the popup chain runs instead.
     */
    fun handleShowTutorialPage(activity: FragmentActivity) {
        if (ECAuctionActivity.isFromDeepLink()) {
            return
        }
        if (PreferenceUtils.isFirstTimeLaunch() && !store.hasShownWelcomeFragment) {
            // Cold-start fresh-content timing is switched off before the view check, so it stays
            // off even when no view is attached.
            ColdStartTracker.setShouldLogColdStartFreshContentTime(false)
            val view = this.view ?: return
            // The welcome page is marked shown in the store before it is displayed, so a second
            // call does not show it again.
            store.setHasShownWelcomeFragment()
            view.showWelcomeFragment()
        } else {
            showPopupTutorialIfNeed(activity)
        }
    }

    // Waits for a pending switch-intent transition before running the tutorial
    @SuppressLint("CheckResult")
    fun showPopupTutorialIfNeed(activity: FragmentActivity) {
        if (this.view == null) return

        // The subscription is added to compositeDisposable in doOnSubscribe, so stopPresenting
        // cancels a check that is still pending even though subscribe's result is discarded.
        store.isEnableHostStepShowed()
            .doOnSubscribe { compositeDisposable.add(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show ->
                viewModelScope.launch {
                    activity.findSwitchIntentController()?.awaitSwitchedNotification()
                    executeTutorial(show)
                }
            }, LogErrorConsumer("LandingPageFragmentPresenter" + "showPopupTutorialIfNeed()"))
    }

    fun logScrollEndEvent() {
        tracker.logScrollEndEvent()
    }

    fun logScreen(): Boolean = tracker.logScreen()

    override fun onPrismPopularItemScroll(targetName: String?, pos: Int) {
        setMaxScrollPositionForTarget(targetName, pos)
    }

    override fun onPrismPopularItemClicked(popularItem: PrismPopularItem?, position: Int) {
        // Items without an id are ignored, so they are neither logged nor opened.
        if (popularItem == null || popularItem.id.isNullOrEmpty()) return
        view?.apply {
            tracker.logPrismPopularItemClicked(popularItem.id, popularItem.title, position)
            showFragment(ProductItemContainerFragment.newInstance(popularItem.id))
        }
    }

    override fun onTrendingHotKeywordClicked(keyword: String, position: Int, isBloodyHotKeyword: Boolean) {
        tracker.logPopularKeywordClicked(keyword, position, isBloodyHotKeyword)
        view?.showFragment(
            SearchResultFragment.newInstance(SearchConditionDataHelper.newInstance().apply { this.keyword = keyword })
        )
    }

    fun onTrendingHotKeywordsDisplayed() {
        tracker.logTrendingHotKeywordsCompletelyDisplayed()
    }

    /**
     * Opens the sub-category page for the tapped category.
     */
    override fun onMostViewedCategoryItemClicked(categoryElement: CategoryData.CategoryElement) {
        view?.pushSubCategory(categoryElement)
    }

    /**
     * Logs the click with its adapter position, then opens the product page by the product's id.
     */
    override fun onNewArrivalItemClicked(hit: MNCProduct, adapterPosition: Int) {
        this.view?.let {
            tracker.logNewArrivalItemClicked(hit, adapterPosition)
            it.showFragment(ProductItemContainerFragment.newInstance(hit.id))
        }
    }

    override fun onViewAllClicked() {
        view?.apply {
            tracker.logViewAllNewArrivalItem()
            showFragment(AllNewArrivalsFromFavoriteSellersFragment.newInstance())
        }
    }

    fun onFavoriteSellerCompletelyDisplayed() {
        tracker.logFavSellerCompletelyDisplayed()
    }

    /**
     * An impression is recorded only when the room has a host, a category and a host id. A missing
     * category name is recorded as an empty string.
     */
    override fun onHotLiveRoomScroll(liveRoom: ECLiveRoom, adapterPosition: Int) {
        val host = liveRoom.host ?: return
        val category = liveRoom.category ?: return
        val userId = host.id ?: return
        ImpressionTrackingManager.addLiveImpression(adapterPosition, userId, category.name ?: "")
    }

    override fun onHotLiveRoomClicked(liveRoom: ECLiveRoom, adapterPosition: Int) {
        view?.apply {
            showLivePlayerFragment(liveRoom)
            tracker.logViewLive(liveRoom, adapterPosition)
        }
    }

    /**
     * The same page opens from both buttons; the flag only chooses which tracking event is logged.
     */
    override fun onViewAllHotLiveRoomClicked(isFromEndButton: Boolean) {
        view?.apply {
            showFragment(LiveHallFragment.newInstance())
            if (isFromEndButton) tracker.logGoLiveHallFromEndButton() else tracker.logGoLiveHall()
        }
    }

    /**
     * Opens the partner's fixed see-all page, then logs the click.
     */
    override fun onBuyeeViewAllClicked() {
        view?.apply {
            showBuyeeUrl(BUYEE_SEE_ALL_URL)
            tracker.logBuyeeViewAllmClicked()
        }
    }

    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        // Items without a URL are ignored entirely, including tracking.
        val buyeeUrl = buyeeItem?.buyeeUrl ?: return
        view?.apply {
            showBuyeeUrl(buyeeUrl)
            tracker.logBuyeeItemClicked(buyeeUrl, dataPosition)
        }
    }

    override fun onCampaignItemClicked() {
        // A feature flag chooses which of two fixed campaign pages opens.
        view?.showLinkFragment(
            if (FeatureControlUtils.isEnablePowerPack()) {
                "https://promo.example/2020auction/auctionlive/index.html"
            } else {
                "https://bid-promo.example/tw/show/activity/join?id=4160"
            }
        )
    }

    /**
     * The click is logged before any check, so banners with no data key or module are tracked but
     * emit nothing and never reach transformToFragment.
     */
    override fun onCmsBannerItemClicked(v: View, item: ECCmsDiscoveryStreamBannerItem, position: Int) {
        tracker.logCmsItemClick(item, position)
        compositeDisposable.add(
            Observable.just(item)
                .filter { !it.dataKey.isNullOrEmpty() && !it.module.isNullOrEmpty() }
                .flatMap(transformToFragment(v))
                .filter { it is ECBaseFragment }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it !is ECBaseFragment) return@subscribe

                    // Every fragment except the promotion web page is shown with the flag set to
                    // true.
                    view?.showCmsFragment(it, it !is ECPromotionWebPageFragment)
                }, IgnoreNetworkErrorConsumer())
        )
    }

    override fun onViewNextFlashSaleClicked() {
        // Both flash-sale buttons do nothing when the store has no event list or an empty one.
        // Next-sale passes 1 as the list fragment's second argument, and view-all passes 0.
        view?.let {
            store.getFlashSaleEventList()?.let { eventList ->
                if (eventList.isNotEmpty()) {
                    it.showFragment(FlashSaleListMainFragment.newInstance(eventList, 1))
                    tracker.logFlashSalesViewNextClicked()
                }
            }
        }
    }

    override fun onViewAllFlashSalesClicked() {
        view?.let {
            store.getFlashSaleEventList()?.let { eventList ->
                if (eventList.isNotEmpty()) {
                    it.showFragment(FlashSaleListMainFragment.newInstance(eventList, 0))
                    tracker.logFlashSalesViewAllClicked()
                }
            }
        }
    }

    /**
     * Opens the product page for the product's merchant id, then logs the click with its position.
     */
    override fun onFlashSaleProductClicked(product: FlashSaleProduct, position: Int) {
        val merchantId = product.merchantId
        view?.let {
            it.showFragment(ProductItemContainerFragment.newInstance(merchantId))
            tracker.logFlashSalesViewProductClicked(merchantId, position)
        }
    }

    override fun onFlashSaleEventEnded() {
        // The store returns the updated module list, or null, in which case the UI is left as it
        // is.
        store.moveToNextFlashSale()?.let {
            this.view?.updateUIModules(it)
        }
    }

    fun onFlashSalesDisplayed() {
        tracker.logFlashSalesDisplayed()
    }

    override fun onDoorItemClicked(v: View, item: CmsAnyDoorConfig.Door?, position: Int) {
        // A missing door opens an empty link. Tracking happens only when the door has icon text.
        view?.showLinkFragment(item?.link ?: "")
        val iconText = item?.iconText
        if (!iconText.isNullOrEmpty()) {
            tracker.logCmsAnyDoorItemClicked(iconText, position)
        }
    }

    /**
     * Null items are ignored; otherwise the click is logged and the product page opens.
     */
    fun onPrismStreamItemClicked(item: MNCProduct?, adapterPosition: Int) {
        view?.apply {
            item?.let {
                tracker.logPrismStreamItemClicked(item, adapterPosition)
                showFragment(ProductItemContainerFragment.newInstance(item.id))
            }
        }
    }

    fun logPrismStreamItemLicked(product: MNCProduct, isLiked: Boolean?) {
        // A null liked state is logged as not liked.
        tracker.logPrismStreamItemLiked(product, isLiked ?: false)
    }

    fun logPrismStreamItemLongClicked() {
        tracker.logPrismStreamItemLongClicked()
    }

    fun onPrismStreamDisplayed() {
        tracker.logPrismStreamDisplayed()
    }

    /**
     * Rows without a non-empty seller id are ignored. The seller block runs in the background
     * while the row is removed from the list at once, so the UI does not wait for the block to
     * finish.
     */
    fun onPrismStreamDeleteButtonClicked(uiModule: PrismStreamItemUIModule?) {
        view?.let {
            val sellerId = uiModule?.sellerId ?: return

            if (sellerId.isEmpty()) {
                return
            }

            tracker.logPrismStreamItemBlocked(uiModule.dataModel)
            viewModelScope.launch {
                store.blockPrismStreamItemFromSeller(sellerId)
            }
            val newList = store.removePrismStreamItem(uiModule)
            it.updateUIModules(newList)
        }
    }

    /**
     * Opens the coupon's product and logs the click with the product title and position.
     */
    override fun onProductInfoClicked(merchantId: String, title: String, position: Int) {
        view?.apply {
            showFragment(ProductItemContainerFragment.newInstance(merchantId))
            tracker.logCouponProductClicked(title, position)
        }
    }

    override fun onSeeAllButtonClicked(url: String) {
        view?.apply {
            showLinkFragment(url)
            tracker.logSeeAllCouponsClicked()
        }
    }

    override fun onCouponInfoClicked(couponEventUrl: String) {
        view?.showLinkFragment(couponEventUrl)
    }

    fun onCmsPromotionItemClicked() {
        tracker.logPromotionItemClicked()
    }

    /**
     * Always opens the product; the notify click is logged only when a message is present.
     */
    fun onEditorPickedBiddingNotifyClicked(productId: String, msg: String) {
        view?.apply {
            showFragment(ProductItemContainerFragment.newInstance(productId))
            if (msg.isNotEmpty()) {
                tracker.logEditorPickedBiddingNotifyClicked(msg)
            }
        }
    }

    override fun onEditorPickedBiddingProductClicked(productId: String, productName: String, position: Int) {
        tracker.logEditorPickedBiddingProductClicked(productId, position)
        view?.apply {
            showFragment(ProductItemContainerFragment.newInstance(productId))
        }
    }

    /**
     * The view-all click is logged even when no link is given; a page opens only when the link is
     * non-empty.
     */
    override fun onViewAllEditorPickedBiddingProducts(link: String?) {
        tracker.logEditorPickedBiddingProductViewAllClicked()
        if (!link.isNullOrEmpty()) {
            view?.showLinkFragment(link)
        }
    }

    /**
     * The banner click is logged with its link, even a null one; a page opens only when the link
     * is non-empty.
     */
    override fun onEditorPickedBiddingProductsBannerClicked(link: String?) {
        tracker.logEditorPickedBiddingProductBannerClicked(link)

        if (!link.isNullOrEmpty()) {
            view?.showLinkFragment(link)
        }
    }

    fun onEditorPickedBiddingProductsDisplayed() {
        tracker.logEditorPickedBiddingProductsDisplayed()
    }

    override fun onRecommendedCategoryItemClicked(categoryElement: CategoryData.CategoryElement, position: Int) {
        view?.apply {
            // "-1" is the entry that opens all categories
            if ("-1" == categoryElement.id) {
                tracker.logAllCategoryClicked()
                goMainCategoryTab()
            } else {
                // The position is logged one-based, so the first tile (position 0) is logged as 1.
                tracker.logRecommendedCategoryClicked(categoryElement.id, categoryElement.title, position + 1)
                pushSubCategory(categoryElement)
            }
        }
    }

    /**
     * Opens the news link, then logs its title.
     */
    override fun onFlashNewsClicked(link: String, title: String) {
        view?.apply {
            showLinkFragment(link)
            tracker.logFlashNewsClicked(title)
        }
    }

    /**
     * Before the delegate exists the request is dropped and the callback is never called.
     */
    override fun loadCampaignMessageExtra(campaignContent: TDSMessageContentCampaign, callback: TDSCallback<TDSCampaignMessageExtra>) {
        if (this::carouselViewDelegate.isInitialized.not()) {
            return
        }

        carouselViewDelegate.loadCampaignMessageExtra(campaignContent, callback)
    }

    override fun loadRecommendedItems(callback: TDSCallback<List<TDSRecommendedChannel>>): TDSCancellableRequest {
        // Unlike the other carousel callbacks, this one throws IllegalArgumentException when the
        // delegate has not been created, because a request object must be returned.
        require(this::carouselViewDelegate.isInitialized) { "TripleDotsCarouselViewDelegate can't be null" }
        return carouselViewDelegate.loadRecommendedItems(callback)
    }

    override fun onDataLoaded(channels: List<TDSChannel>) {
        // The store gets the channel list even with no view attached; onChannelClicked later looks
        // up click positions in it.
        store.onTDSChannelsChanged(channels)

        view?.let { view ->
            val channelCount = channels.size

            view.onBroadcastChannelDataLoaded(channelCount)
        }
    }

    override fun onChannelClicked(channel: TDSChannel, state: TDSLaunchState?) {
        if (this::carouselViewDelegate.isInitialized.not()) {
            return
        }

        // The logged position comes from the channel list the store received in onDataLoaded.
        carouselViewDelegate.logBroadcastChannelClicked(channel, store.getPositionOfTDSChannel(channel))

        view?.onBroadcastChannelClicked(channel, state)
    }

    override fun onHeaderClicked(state: TDSLaunchState?) {
    }

    override fun onHeaderShown(view: View) {
    }

    fun onRecommendationButtonClicked(channel: TDSRecommendedChannel, isSelected: Boolean, callback: TDSCallback<Boolean>) {
        // The carousel has no recommendation button any more and its delegate no action for it;
        // nothing calls this.
    }

    override fun onRecommendationClicked(channel: TDSRecommendedChannel) {
        if (this::carouselViewDelegate.isInitialized.not()) {
            return
        }

        // The current carousel hands over no callback, so nothing waits for the dialog's result.
        val callback = object : TDSCallback<Boolean> {
            override fun onSuccess(response: Boolean) {}
            override fun onFailure(throwable: Throwable) {}
        }
        // The delegate resolves the recommended user and position; the view receives them as
        // seller details together with the empty callback above.
        carouselViewDelegate.onRecommendationClicked(channel) { userInformation, position ->
            view?.onRecommendationClicked(userInformation.toSellerDetail(), position, callback)
        }
    }

    /**
     * Must be called before the carousel's data and click callbacks arrive. Each call replaces the
     * delegate with a new one that has fresh repositories.
     */
    fun initTripleDotsCarouselViewDelegate(activity: FragmentActivity, scope: LifecycleCoroutineScope) {
        val sellerRepository = SellerRepository()

        carouselViewDelegate = TripleDotsCarouselViewDelegate(
            activity,
            scope,
            TripleDotsCarouselViewTracker.DiscoveryStream,
            CupidCampaignRepository(),
            TripleDotsRecommendationRepository(),
            sellerRepository,
        )
    }

    fun setLandingComponentScrollPos() {
        // Clears the saved swipe position of landing components, if one is stored.
        if (PreferenceUtils.landingComponentSwipeMaxPos != null) {
            PreferenceUtils.landingComponentSwipeMaxPos = null
        }
    }

    /**
     * Replaces the store used by the presenter. The tracker keeps the store it was built with, so
     * setTracker must be called as well for both to share it.
     */
    fun setStore(mockStore: LandingPageStore) {
        store = mockStore
    }

    /**
     * Replaces the tracker that every log call below uses.
     */
    fun setTracker(mockTracker: LandingPageTracker) {
        tracker = mockTracker
    }
}
