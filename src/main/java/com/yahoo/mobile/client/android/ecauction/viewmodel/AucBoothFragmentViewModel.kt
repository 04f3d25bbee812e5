/*
 * Loads and holds the data for one seller booth screen, identified by the ecid read from the
 * arguments bundle. Unless the bundle carries a store-not-found error, construction launches five
 * requests in parallel: booth info, cupid campaigns, store promotions, rating and subscription
 * status. Campaigns and promotions are handed to the tab builders through two CompletableDeferred
 * values, so building the tabs waits for them. Results reach the UI through LiveData, and one-shot
 * errors and follow results go through Event wrappers. Subscribe, unsubscribe and follow are
 * started by the UI later and update the same state.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothMainPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothPromotionFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothSearchFragment
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.BoothSubscriptionStatus
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.models.isActivated
import com.yahoo.mobile.client.android.ecauction.models.repositories.BoothPromotionRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.LiveRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucBoothFragmentTracker
import com.yahoo.mobile.client.android.ecauction.util.isForAllStores
import com.yahoo.mobile.client.android.ecauction.util.isMetroExpress
import com.yahoo.mobile.client.android.ecauction.util.extension.isStoreNotFound
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.ui.viewpager.ECSuperFragmentStateAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.updateUiSpec
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import retrofit2.HttpException

/**
 * The bundle is read only at construction, for ecid and an optional error; spaceId is passed to
 * every product lookup made for the main page.
 */
class AucBoothFragmentViewModel(
    bundle: Bundle,
    val tracker: AucBoothFragmentTracker = AucBoothFragmentTracker(),
    private val boothPromotionRepository: BoothPromotionRepository = BoothPromotionRepository(),
    val spaceId: String
) : ViewModel() {
    /**
     * Every request in this class is keyed by this value, and it is also the last fallback for the
     * booth name in search and sharing text.
     */
    val ecid: String = bundle.getString(ARG_ECID, "")
    /**
     * A store-not-found error here stops any network loading in init.
     */
    private val error =
        BundleCompat.getParcelable(bundle, ARG_ERROR, ECError::class.java)

    /**
     * These plain fields are filled while the tabs are built and are not observable, so readers
     * see them only after tabComponents has been set.
     */
    var cupidCampaigns: ECCupidCampaigns? = null
    var storePromotions: List<AucPromotion>? = null
    var sellingChartsProducts: List<MNCProduct>? = null
    var highlightProducts: List<MNCProduct>? = null
    var latestLiveRoom: ECLiveRoom? = null

    private val _boothInfo = MutableLiveData<BoothInfo>()
    val boothInfo: LiveData<BoothInfo> = _boothInfo

    private val _ratingInfo = MutableLiveData<RatingInfo>()
    val ratingInfo: LiveData<RatingInfo> = _ratingInfo

    private val _searchConditionData = MutableLiveData<MNCSearchConditionData>()
    val searchConditionData: LiveData<MNCSearchConditionData> = _searchConditionData

    private val _tabComponents = MutableLiveData<List<TabComponent>>()
    val tabComponents: LiveData<List<TabComponent>> = _tabComponents

    /**
     * One entry of the booth tab bar; Page carries a title and a factory that creates its fragment
     * on demand, while LiveProfilePage carries only its type.
     */
    sealed class TabComponent(val type: Type) {
        data object LiveProfilePage : TabComponent(Type.LIVE)

        class Page(
            type: Type,
            val title: String,
            val fragmentFactory: ECSuperFragmentStateAdapter.FragmentFactory
        ) : TabComponent(type)

        /**
         * MAIN and LIVE have no anchor id, so no anchor lookup can resolve to them.
         */
        enum class Type(private val anchorId: String? = null) {
            MAIN,
            SEARCH("listings"),
            PROMOTION("activities"),
            LIVE;

            companion object {
                /**
                 * For example, "listings" gives SEARCH, "activities" gives PROMOTION, and any
                 * other string gives null.
                 */
                fun fromAnchorId(anchorId: String): Type? = entries.find { it.anchorId == anchorId }
            }
        }
    }

    /**
     * MutableLiveData<Event<T>> for sending error message to display in UI
     */
    private val _errorEvent = MutableLiveData<Event<ECError>>()
    val errorEvent: LiveData<Event<ECError>> = _errorEvent

    private val _aboutMe = MutableLiveData<BoothAboutMe?>()
    val aboutMe: BoothAboutMe?
        get() = _aboutMe.value

    /**
     * Turns true as soon as about-me data has been set, and false if it is set to null.
     */
    val isMoreButtonVisible = MediatorLiveData<Boolean>().apply {
        addSource(_aboutMe) { aboutMe ->
            value = aboutMe != null
        }
    }

    private val _cupidCampaignForFans = MutableLiveData<List<Campaign>?>()
    val cupidCampaignForFans: LiveData<List<Campaign>?> = _cupidCampaignForFans

    /**
     * Each follow attempt posts a new Event holding either the response map or the failure.
     */
    private val _followResultLiveData = MutableLiveData<Event<Result<HashMap<String, Any>?>>>()
    val followResultLiveDate: LiveData<Event<Result<HashMap<String, Any>?>>> = _followResultLiveData

    private val _subscriptionStatus = MutableLiveData<BoothSubscriptionStatus?>()
    private val subscriptionStatus: BoothSubscriptionStatus?
        get() = _subscriptionStatus.value

    /**
     * Each of these is completed exactly once by its loader, with null on failure, so an await
     * never hangs on a failed request; a later complete call would leave the first value in place.
     */
    private val cupidCampaignsCompletableDeferred = CompletableDeferred<ECCupidCampaigns?>()
    private val storePromotionsCompletableDeferred = CompletableDeferred<List<AucPromotion>?>()

    private val liveRepository = LiveRepository()

    /**
     * With a store-not-found error the event is published at once and nothing is requested; any
     * other error, or none, starts the normal load.
     */
    init {
        if (error != null && error.isStoreNotFound) {
            _errorEvent.value = Event(error)
        } else {
            viewModelScope.launch {
                initialize()
            }
        }
    }

    /**
     * supervisorScope keeps one failing child from cancelling its siblings, and each child also
     * catches its own request failure.
     */
    private suspend fun initialize(): List<Unit> {
        return supervisorScope  {
            listOf(
                async { getBoothInfo() },
                async { getCupidCampaigns() },
                async { getUserListingsPromotions() },
                async { getBoothRating() },
                async { getSubscriptionStatus() }
            ).awaitAll()
        }
    }

    /**
     * A failed about-me request still yields a BoothAboutMe, built from the booth info with a null
     * aboutme part.
     */
    private suspend fun getAboutMe(boothInfo: BoothInfo): BoothAboutMe {
        return boothInfo.getBoothAboutMe(
            kotlin.runCatching { ApiClient.getBoothAboutMe(ecid) }
                .getOrNull()?.aboutme
        )
    }

    /**
     * A failed request stores null, which replaces any earlier rating.
     */
    internal suspend fun getBoothRating() {
        val status = kotlin.runCatching {
            ApiClient.getRatingInfo(ecid)
        }.getOrNull()
        _ratingInfo.value = status
    }

    /**
     * On success this sets booth info, about-me, tabs and fans campaigns in that order, then hands
     * the booth info to the tracker.
     */
    internal suspend fun getBoothInfo() {
        kotlin.runCatching {
            ApiClient.getBoothInfo(ecid)
        }.onFailure {
            // Only HTTP errors reach the UI, and then only the first parsed error; other failures
            // leave every LiveData untouched.
            if (it is HttpException) {
                it.response()?.let { response ->
                    ApiClient.getErrors(response)?.firstOrNull()?.let { ecError ->
                        _errorEvent.value = Event(ecError)
                    }
                }
            }
        }.onSuccess { boothInfo ->
            _boothInfo.value = boothInfo ?: return
            // This is set before the tabs are built, so the more button can appear while pages are
            // still loading.
            _aboutMe.value = getAboutMe(boothInfo)
            // If page building throws, an empty tab list is published instead of none.
            _tabComponents.value = kotlin.runCatching { createPages(boothInfo) }.getOrNull().orEmpty()
            // createPages has already awaited the campaigns deferred, and getCupidCampaigns sets
            // cupidCampaigns before completing it, so the field is filled here unless that request
            // failed.
            initCupidCampaignForFans()
            tracker.setBoothInfo(boothInfo)
        }
    }

    /**
     * Null campaigns publish an empty list rather than null.
     */
    private fun initCupidCampaignForFans() {
        _cupidCampaignForFans.postValue(
            cupidCampaigns?.campaign?.filter { it.isForFans == true } ?: emptyList()
        )
    }

    /**
     * The main page, search and live lookups run concurrently, while the promotion page is
     * computed first because its presence controls the search tab's next button.
     */
    private suspend fun createPages(boothInfo: BoothInfo): List<TabComponent> {
        return supervisorScope {
            val mainPageDeferred = async { getMainPageFragment(boothInfo) }
            val promotionPage = getBoothPromotionFragment()
            val searchTabDeferred = async { getBoothSearchFragment(boothInfo, promotionPage != null) }
            val liveProfileTabDeferred = async { getLiveTabComponent() }
            // Tabs keep this order and absent ones are dropped; for example, no main content, no
            // promotions and no active live registration leave only the search tab.
            listOfNotNull(
                mainPageDeferred.await(),
                searchTabDeferred.await(),
                promotionPage,
                liveProfileTabDeferred.await()
            )
        }
    }

    /**
     * A failed status request is treated like an inactive one, so no live tab appears.
     */
    internal suspend fun getLiveTabComponent(): TabComponent? {
        val liveRegStatus = kotlin.runCatching {
            ApiClient.getLiveRegStatus(ecid)
        }.getOrNull()
        if (liveRegStatus?.isActivated() == true) {
            return TabComponent.LiveProfilePage
        }
        return null
    }

    /**
     * The field is assigned before the deferred completes, so anything that awaits the deferred
     * can also read the field.
     */
    internal suspend fun getUserListingsPromotions() {
        val promotions = kotlin.runCatching { boothPromotionRepository.getStorePromotions(ecid) }.getOrNull()
        storePromotions = promotions
        storePromotionsCompletableDeferred.complete(promotions)
    }

    /**
     * Same pattern as the promotions loader, and initCupidCampaignForFans relies on this order.
     */
    internal suspend fun getCupidCampaigns() {
        val campaigns = kotlin.runCatching { boothPromotionRepository.getCupidCampaigns(ecid) }.getOrNull()
        cupidCampaigns = campaigns
        cupidCampaignsCompletableDeferred.complete(campaigns)
    }

    /**
     * The page appears if any section has content: a shown, non-empty static section, selling
     * chart or highlight products, a live room, or store campaigns and promotions.
     */
    internal suspend fun getMainPageFragment(boothInfo: BoothInfo): TabComponent.Page? {
        val displayInfo = boothInfo.displayInfo
        // A section counts only when it has content and its display flag is exactly true; a null
        // flag hides it.
        val hasVisibleComponent = listOf(
            boothInfo.announcement?.takeIf {
                it.isNotEmpty() && displayInfo?.showAnnouncement == true
            },
            boothInfo.banners?.takeIf {
                it.isNotEmpty() && displayInfo?.showBanner == true
            },
            boothInfo.hotSale?.getSelects()?.takeIf {
                it.isNotEmpty() && displayInfo?.showHotSale == true
            },
            boothInfo.recommend?.getSelects()?.takeIf {
                it.isNotEmpty() && displayInfo?.showRecommend == true
            },
            boothInfo.templateStyle?.customHtml?.top?.takeIf {
                it.isNotEmpty() && displayInfo?.showTopHtml == true
            },
            boothInfo.templateStyle?.customHtml?.bottom?.takeIf {
                it.isNotEmpty() && displayInfo?.showBottomHtml == true
            }
        ).any { it != null }
        // These two lookups run one after the other, and each swallows its own failures.
        sellingChartsProducts = getSellingChartProducts(boothInfo)
        highlightProducts = getHighlightProducts(boothInfo)
        // Both awaits suspend until initialize's loaders finish; for example, 2 campaigns left
        // after the filter plus 3 promotions give a size of 5.
        val nonAllStoreCampaigns =
            cupidCampaignsCompletableDeferred.await()?.campaign.orEmpty().getNonAllStoreCampaigns()
        val storeCampaignSize =
            nonAllStoreCampaigns.size + (storePromotionsCompletableDeferred.await()?.size ?: 0)

        // Asks for one room with a begin time between the epoch and now, sorted by beginTs; any
        // failure leaves the field null.
        latestLiveRoom =
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val minDateTime = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(0)
                    val maxDateTime = ECSuperTimeUtils.getIsoInstantStringFromEpochSecond(
                        Instant.now().epochSecond
                    )
                    liveRepository.getLiveRooms(
                        hostId = ecid,
                        beginTsFrom = minDateTime,
                        beginTsTo = maxDateTime,
                        limit = 1,
                        sortBy = "beginTs",
                        fields = "stats"
                    ).rooms.orEmpty().firstOrNull()
                }
            }.getOrNull()

        // Both product checks count only when their lists are non-null and non-empty.
        val hasComponent =
            hasVisibleComponent || (sellingChartsProducts?.isNotEmpty() == true) || latestLiveRoom != null ||
                    (highlightProducts?.isNotEmpty() == true) || storeCampaignSize > 0

        return if (hasComponent) {
            TabComponent.Page(
                type = TabComponent.Type.MAIN,
                title = string(R.string.auc_booth_main_page),
                fragmentFactory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        return AucBoothMainPageFragment.newInstance()
                    }
                }
            )
        } else {
            null
        }
    }

    /**
     * Drops campaigns that apply to all stores or are metro express, leaving those specific to
     * this store.
     */
    private fun List<Campaign>.getNonAllStoreCampaigns() = this.filterNot { it.isForAllStores() || it.isMetroExpress() }

    /**
     * Returns null when the display flag is not true, when no highlight is set, or when the lookup
     * fails or comes back empty.
     */
    private suspend fun getHighlightProducts(boothInfo: BoothInfo): List<MNCProduct>? {
        val displayInfo = boothInfo.displayInfo ?: return null
        if (displayInfo.showHighlightItems != true) return null
        val highlight = boothInfo.highlight ?: return null

        return highlight.let {
            // System highlights are fetched by booth ecid; otherwise the listed item ids are
            // resolved by search.
            val asyncProducts = if (it.isSystem()) {
                // This return leaves getHighlightProducts itself, not just the let block.
                val ecid = boothInfo.ecid ?: return null
                val result = kotlin.runCatching { ApiClient.getHighlightItems(ecid, spaceId) }.getOrNull()
                result
            } else {
                val items = highlight.items ?: return null
                kotlin.runCatching { ApiClient.getSearchProductsByIds(items, spaceId) }.getOrNull()
            }
            return asyncProducts?.takeIf { it.isNotEmpty() }
        }
    }

    /**
     * Unlike the highlight lookup, this always returns a list, so a missing flag, section or
     * result gives an empty list.
     */
    private suspend fun getSellingChartProducts(boothInfo: BoothInfo): List<MNCProduct> {
        // should show system hot sale section
        val showSystemHotSale = boothInfo.displayInfo?.showSystemHotSale ?: return emptyList()
        if (!showSystemHotSale) return emptyList()

        // the system hot sale section should exist
        val hotSale = boothInfo.systemHotSale ?: return emptyList()

        val products = kotlin.runCatching {
            if (hotSale.isSystemSelects()) {
                // This return inside the inline runCatching block leaves the whole function with
                // an empty list, not just the block.
                val ecid = boothInfo.ecid ?: return emptyList()
                ApiClient.getBoothSellingChartsProducts(ecid, spaceId)
            } else {
                val selects = hotSale.getSelects()?.takeIf { it.isNotEmpty() } ?: return emptyList()
                ApiClient.getSearchProductsByIds(selects, spaceId)
            }
        }.getOrNull()

        // the system hot sale section should contain any item
        return if (products.isNullOrEmpty()) emptyList() else products
    }

    /**
     * Counts only campaigns whose type is "STORE", a different test from the main page filter; for
     * example, 0 such campaigns and 0 promotions give no tab, while 1 and 0 give one.
     */
    private suspend fun getBoothPromotionFragment(): TabComponent.Page? {
        val campaigns = cupidCampaignsCompletableDeferred.await()
        val cupidStoreCampaignSize =
            campaigns?.campaign?.count { it.type == "STORE" } ?: 0
        val promotions = storePromotionsCompletableDeferred.await()
        val storePromotionSize = promotions?.size ?: 0
        return if (cupidStoreCampaignSize + storePromotionSize == 0) {
            null
        } else {
            TabComponent.Page(
                type = TabComponent.Type.PROMOTION,
                title = string(R.string.auc_booth_promotions),
                fragmentFactory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                    override fun create(): ECSuperFragment {
                        // The fragment is given the same campaigns and promotions objects that
                        // were awaited here.
                        return AucBoothPromotionFragment.newInstance(ecid, campaigns, promotions)
                    }
                }
            )
        }
    }

    /**
     * Always returns a page and also posts the same search condition data, so observers and the
     * fragment start from one object.
     */
    internal fun getBoothSearchFragment(boothInfo: BoothInfo, showNextButton: Boolean): TabComponent.Page {
        val data = MNCSearchConditionData().apply {
            seller = MNCSeller.buildSeller {
                id = ecid
                // The seller name falls back from name to screenName to ecid.
                name = boothInfo.name ?: boothInfo.screenName ?: ecid
            }
            if (showNextButton) {
                updateUiSpec { isNextButtonVisible = true }
            }
            // Default filters are applied only when a sort is given, and the sort is set after
            // them so it is not replaced.
            boothInfo.displayInfo?.getSortUiFilter()?.let {
                applyDefaultFilterSet()
                filterSet.setSort(it)
            }
            boothInfo.styleColorInt?.let { color ->
                updateUiSpec { themeColor = color }
            }
        }

        // postValue delivers on the main thread later, so the value may not be visible right after
        // this call.
        _searchConditionData.postValue(data)

        return TabComponent.Page(
            type = TabComponent.Type.SEARCH,
            title = string(R.string.auc_booth_categories),
            fragmentFactory = object : ECSuperFragmentStateAdapter.FragmentFactory {
                override fun create(): ECSuperFragment {
                    return AucBoothSearchFragment.newInstance(
                        ecid, data, boothInfo.styleColorInt, showNextButton
                    )
                }
            }
        )
    }

    /**
     * Joins the share prefix, a space, the booth name, screenName or ecid, a full-width comma and
     * the booth address ending in ecid.
     */
    val sharingDesc: String
        get() =
            StringBuilder(string(R.string.auc_booth_share_content_prefix)).apply {
                append(" ")
                append(boothInfo.value?.let { it.name ?: it.screenName } ?: ecid)
                append("，")
                append("https://shop.example/booth/")
                append(ecid)
            }.toString()

    /**
     * peekContent reads the error without consuming the event, so observers still receive it.
     */
    val isStoreNotFound: Boolean
        get() = _errorEvent.value?.peekContent()?.isStoreNotFound ?: false

    /**
     * Both flags read false until a status has loaded, including when the user is not logged in.
     */
    val isSubscribed: Boolean
        get() = subscriptionStatus?.subscribed ?: false

    val isSubscriptionEnabled: Boolean
        get() = subscriptionStatus?.enabled ?: false

    /**
     * Skipped for logged-out users; a failed request keeps any status already stored.
     */
    internal suspend fun getSubscriptionStatus() {
        if (AucAccountManager.getInstance().isNotLogin()) {
            return
        }
        val status = kotlin.runCatching {
            ApiClient.getBoothSubscriptionStatus(ecid)
        }.getOrNull() ?: return
        _subscriptionStatus.value = status
    }

    /**
     * The success branch requires a loaded subscription status, otherwise checkNotNull throws
     * IllegalStateException.
     */
    fun subscribe() {
        // This runCatching wraps the request inside the coroutine. The success branch runs only
        // after the request finishes.
        viewModelScope.launch {
        kotlin.runCatching {
            withContext(Dispatchers.IO) {
                ApiClient.subscribeBooth(ecid)
            }
        }.onSuccess {
            // copy changes only subscribed and keeps enabled as it was.
            _subscriptionStatus.value =
                checkNotNull(subscriptionStatus) {
                    "subscription status can't be null when trying to subscribe"
                }.copy(subscribed = true)
            string(R.string.auc_booth_subscribe_edm_success).showToast(
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }.onFailure {
            string(R.string.auc_booth_subscribe_edm_failed).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }
        }
    }

    /**
     * Mirrors subscribe with subscribed set to false and its own toast texts.
     */
    fun unsubscribe() {
        viewModelScope.launch {
        kotlin.runCatching {
            withContext(Dispatchers.IO)  {
                ApiClient.unsubscribeBooth(ecid)
            }
        }.onSuccess {
            _subscriptionStatus.value =
                checkNotNull(subscriptionStatus) {
                    "subscription status can't be null when trying to unsubscribe"
                }.copy(subscribed = false)
            string(R.string.auc_booth_unsubscribe_edm_success).showToast(
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }.onFailure {
            string(R.string.auc_booth_unsubscribe_edm_failed).showToast(
                style = ToastStyle.Attention,
                bottomMargin = ToastBottomMargin.AboveBottomBar(bottomBarHeight = 0)
            )
        }
        }
    }

    /**
     * Failures are not toasted here; they are passed to observers inside the Result.
     */
    fun followBooth() {
        viewModelScope.launch {
            val result = kotlin.runCatching {
                ApiClient.followBooth(ecid)
            }
            _followResultLiveData.value = Event(result)
        }
    }

    /**
     * Bundle keys read in the constructor.
     */
    companion object {
        const val ARG_ECID = "arg_ecid"
        const val ARG_ERROR = "arg_error"
    }
}
