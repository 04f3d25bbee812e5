/*
 * Builds the Discover feed from several network sections and publishes it, with duplicate ids
 * removed, through discoverItems. It also pages the personalized section, adds friends and
 * acquires coupons. refreshData clears the shared items list and runs loadDiscoverItems, which
 * starts every section loader at once, joins their results in a fixed order and drops empty
 * sections. loadP13nItems records pagination and canLoadMore, and loadMore reads them to append
 * later pages. Call setup before onFriendChanged can fire; onCleared undoes it. The host sets the
 * three callback fields to receive carousel refreshes, toasts and load errors.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.ConfigProvider
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.fragment.repository.BizConnectCouponRepository
import com.yahoo.mobile.client.android.tripledots.listener.SimpleChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.registerChannelListener
import com.yahoo.mobile.client.android.tripledots.manager.coreservice.unregisterChannelListener
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSPagination
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectFriendStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicContent
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreTopicResult
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSDailyCheckInState
import com.yahoo.mobile.client.android.tripledots.model.gql.isFriend
import com.yahoo.mobile.client.android.tripledots.network.client.ApiClient
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverBizConnectCouponComparator
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverP13nItem
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularBizConnect
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverPopularCategory
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverStoreCoupon
import com.yahoo.mobile.client.android.tripledots.utils.PreferenceUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Acts both as the screen's state holder and as a channel listener on the core service; tracker
 * receives errors from failed loads and failed friend requests.
 */
internal class DiscoverViewModel(
    private val tracker: TelemetryTracker
) : ViewModel(), SimpleChannelListener {

    /**
     * Invoked at the end of loadCarouselItem, after dailyCheckInState is updated; when null, the
     * refresh is skipped.
     */
    var refreshCarouselView: (() -> Unit)? = null

    /**
     * Called by showToast after a coupon acquire attempt; the action argument is always null in
     * this class.
     */
    var showToastHandler: ((msg: String, type: TDSToastType, action: TDSToastAction?) -> Unit)? = null

    /**
     * Invoked only when a full load in loadDiscoverItems fails with something other than
     * cancellation.
     */
    var onErrorOccurred: ((Throwable) -> Unit)? = null

    private val property = TDSEnvironment.requireProperty().copy()

    /**
     * Only used to register and unregister this view model as a channel listener in setup and
     * onCleared.
     */
    private val service = TDSCoreServiceManager.getInternalCoreService(config = ConfigProvider.get(property))

    /**
     * Created on first use, by either the coupon section load or acquireBizConnectCoupon.
     */
    private val couponRepository by lazy {
        BizConnectCouponRepository()
    }

    /**
     * Shared feed list: refreshData clears it, loadDiscoverItems and loadMore append to it, and
     * notifyDataSetChanged publishes a deduplicated copy.
     */
    private val items = mutableListOf<DiscoverItem>()

    /**
     * Guard against overlapping full loads: loadDiscoverItems returns at once while it is true and
     * resets it in finally.
     */
    private val _isLoading = MutableLiveData(false)

    private val _discoverItems = MutableLiveData<List<DiscoverItem>>()
    val discoverItems: LiveData<List<DiscoverItem>> get() = _discoverItems

    /**
     * Written both by addBizConnectFriend with the server reply and by onFriendChanged with
     * channel events.
     */
    private val _addFriendResult = MutableLiveData<TDSBizConnectFriend>()

    val addFriendResult: LiveData<TDSBizConnectFriend> get() = _addFriendResult

    private val _acquireCouponResult = MutableLiveData<BizConnectCouponAcquireStatus>()
    val acquireCouponResult: LiveData<BizConnectCouponAcquireStatus>
        get() = _acquireCouponResult

    /**
     * The daily check-in challenge of the carousel row; null while no challenge runs.
     */
    private val _dailyCheckInState = MutableStateFlow<TDSDailyCheckInState?>(null)
    val dailyCheckInState: StateFlow<TDSDailyCheckInState?> = _dailyCheckInState.asStateFlow()

    /**
     * True only when the last personalized page reported a nextOffset above zero; a failed full
     * load or a failed loadMore resets it.
     */
    private var canLoadMore = false

    /**
     * Last personalized page's pagination; loadMore refuses to run while it is null and uses its
     * nextOffset as the next page's offset.
     */
    private var pagination: TDSPagination? = null

    /**
     * Blocks a second loadMore while one is running; cleared in the job's completion handler
     * whatever the outcome.
     */
    private var isLoadingMore = false

    /**
     * Holds the job started by refreshData, so that each new refresh cancels the one before it.
     */
    private var activeLoadMoreJob: Job? = null

    /**
     * True after refreshData and false once loadMore has appended a page.
     */
    var isFirstPage = true
        private set

    /**
     * Set to true by loadP13nItems when the user has no declared categories and the interest
     * picker has not been shown; this class never sets it back to false.
     */
    val showInterest = MutableLiveData<Boolean>()

    init {
        // Only under functional tests, the loading flag is registered as a busy resource that
        // counts as busy while it holds true.
        if (Constants.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("_isLoading").busyOn(_isLoading, true)
            }
        }
    }

    /**
     * Skips the network call for an empty id list and returns null, which callers turn into an
     * empty list.
     */
    private suspend fun getFriendStatus(entityIds: List<String>): List<BizConnectFriendStatus>? {
        return if (entityIds.isNotEmpty()) {
            ApiClient.getFriendsStatus(entityIds)
        } else {
            null
        }
    }

    /**
     * Collects, module by module, the banner entity id and then each content entity id; missing
     * ids are skipped and duplicates are kept.
     */
    private fun getTopicEntityIds(result: ExploreTopicResult?): List<String> {
        return buildList {
            (result?.modules)?.forEach { module ->
                module.banner?.entity?.id?.let {
                    add(it)
                }
                module.contents?.forEach { content ->
                    content.entity?.id?.let {
                        add(it)
                    }
                }
            }
        }
    }

    /**
     * Pages through explore coupons until one page yields usable coupons. Coupons with a null, OK
     * or ALREADY_ACQUIRED status count as usable. A failed request gives a null result, so the
     * paging values become zero and the loop ends. Example: the first page has resultsTotal 30 and
     * nextOffset 10, but every coupon on it is expired; 10 is in 1 until 30, so the next page is
     * fetched from offset 10.
     */
    private suspend fun loadBizConnectCouponItem(): DiscoverItem.BizConnectCoupon? {
        var offset = 0
        var totalSize = 0
        val coupons = mutableListOf<DiscoverBizConnectCoupon>()

        val comparator = DiscoverBizConnectCouponComparator()
        do {
            val result = runCatching {
                couponRepository.getExploreCoupons(offset = offset)
            }.getOrNull()
            coupons.addAll(
                result?.items?.filterIsInstance<DiscoverBizConnectCoupon.Item>()
                    .orEmpty()
                    .filter {
                        when (it.acquireStatus) {
                            null,
                            BizConnectCouponAcquireStatus.Status.OK,
                            BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED -> true

                            else -> false
                        }
                    }
                    .sortedWith(comparator)
            )

            // Paging values only move while nothing usable has been found; once coupons exist, the
            // loop condition ends the loop anyway.
            if (coupons.isEmpty()) {
                totalSize = result?.pagination?.resultsTotal ?: 0
                offset = result?.pagination?.nextOffset ?: 0
            }
            // Keep paging only while no usable coupon has been found yet
        } while (coupons.isEmpty() && offset in 1 until totalSize)

        // Caps the row at 8 coupons; the rest become one SeeMore entry built from their avatar
        // URLs. Example: 11 coupons give 8 items plus a SeeMore holding 3 URLs.
        val result = if (coupons.size > 8) {
            coupons.take(8) + DiscoverBizConnectCoupon.SeeMore(
                coupons.drop(8)
                    .filterIsInstance<DiscoverBizConnectCoupon.Item>()
                    .map { it.coupon.entity?.avatar?.url.orEmpty() }
            )
        } else {
            coupons
        }

        // Returning null makes loadDiscoverItems drop this section.
        return if (result.isNotEmpty()) DiscoverItem.BizConnectCoupon(result) else null
    }

    /**
     * Logged-out users get no carousel. The check-in is fetched only when the challenge is
     * enabled; a failure is logged and the carousel is built without it. The state flow is updated
     * before refreshCarouselView runs, so the view reads the new state.
     */
    private suspend fun loadCarouselItem(): DiscoverItem.Carousel? {
        if (!UserProfileRegistry.isLoggedIn) {
            return null
        }

        val carousel: DiscoverItem.Carousel = if (!PreferenceUtils.enableChallenge) {
            DiscoverItem.Carousel()
        } else {
            val checkIn = try {
                ApiClient.getDsDailyCheckIn()
            } catch (t: Throwable) {
                TDSLog.e(TAG, t.toString())
                null
            }
            DiscoverItem.Carousel(checkIn)
        }
        _dailyCheckInState.value = carousel.dailyCheckIn?.exportTDSDailyCheckInState()

        refreshCarouselView?.invoke()

        return carousel
    }

    /**
     * Runs in a supervisorScope, so one failing loader does not cancel the others. Its await still
     * rethrows, though, and that sends the whole load to the catch block. Returns at once if a
     * load is already running.
     */
    private suspend fun loadDiscoverItems() = supervisorScope {
        if (_isLoading.value == true) {
            return@supervisorScope
        }

        try {
            _isLoading.value = true

            // The onboarding row is added once ever, and the flag is saved before the rest of the
            // load is known to succeed.
            if (!PreferenceUtils.isDiscoveryOnboardingShown) {
                items.add(DiscoverItem.Onboarding)
                PreferenceUtils.isDiscoveryOnboardingShown = true
            }

            // All eight section loaders start here and run at the same time; nothing waits until
            // the list below.
            val carouselTask = async {
                loadCarouselItem()
            }
            val ntkBannerTask = async {
                loadNtkBannerItem()
            }
            val popularCategoriesTask = async {
                loadPopularCategoriesItem()
            }

            val bizConnectCouponTask = async {
                loadBizConnectCouponItem()
            }
            val storeCouponCampaignTask = async {
                loadStoreCouponCampaignItem()
            }
            val popularBizConnectTask = async {
                loadPopularBizConnectItem()
            }
            val topicTask = async {
                loadTopicItems()
            }

            val p13nTask = async {
                loadP13nItems()
            }

            // The await order fixes the display order, not the launch order: the store coupon
            // section comes after the topics even though it starts earlier. The topic and
            // personalized lists are spread in as separate items.
            listOf(
                carouselTask.await(),
                ntkBannerTask.await(),
                popularCategoriesTask.await(),
                bizConnectCouponTask.await(),
                popularBizConnectTask.await(),
                *topicTask.await().toTypedArray(),
                storeCouponCampaignTask.await(),
                *p13nTask.await().toTypedArray()
            ).let {
                // Empty sections come back as null and are dropped; the rest are appended after
                // any onboarding row.
                items.addAll(it.filterNotNull())
            }

            notifyDataSetChanged()
        } catch (t: Throwable) {
            // Clearing pagination and canLoadMore stops loadMore from running on a failed feed.
            // Cancellation, as from a newer refreshData, skips the UI update and the error report.
            TDSLog.e(TAG, t.toString())
            pagination = null
            canLoadMore = false
            if (t !is CancellationException) {
                notifyDataSetChanged()
                onErrorOccurred?.invoke(t)
                tracker.logEvent(t)
            }
        } finally {
            // Runs even on cancellation, so the next refresh is not blocked by the early-return
            // guard.
            _isLoading.value = false
        }
    }

    /**
     * Returns null when the request fails, returns nothing, or returns an empty banner list.
     */
    private suspend fun loadNtkBannerItem(): DiscoverItem.NtkBanner? {
        val ntkBannerResult = runCatching {
            ApiClient.getExploreNtkBanners()
        }.onFailure { t -> TDSLog.e(TAG, t.toString()) }.getOrNull()

        val banners = ntkBannerResult?.banners?.takeIf { it.isNotEmpty() }

        return if (ntkBannerResult != null && banners != null) {
            DiscoverItem.NtkBanner(banners, ntkBannerResult.ad)
        } else {
            null
        }
    }

    /**
     * A null offset requests the first page. On failure the non-local return yields an empty list
     * and leaves pagination and canLoadMore as they were. Each call starts its list with a
     * P13nHeader, so pages added by loadMore carry their own header; whether repeats survive
     * depends on notifyDataSetChanged's distinctBy on id.
     */
    private suspend fun loadP13nItems(offset: Int? = null): List<DiscoverItem> {
        val result = runCatching {
            ApiClient.getP13nEntities(
                type = "friend,friendCount",
                offset = offset
            )
        }.onFailure { t ->
            TDSLog.e(TAG, t.toString())
        }.getOrElse {
            return emptyList()
        }

        pagination = result?.pagination
        // Example: nextOffset 20 gives true; a null or 0 nextOffset gives false.
        canLoadMore = (result?.pagination?.nextOffset ?: 0) > 0
        // Keeps only entities with a last message, removes duplicate ids, and returns an empty
        // list if none remain.
        val entities = result?.entities
            ?.filter { it.entity?.lastMessage != null }
            ?.mapNotNull { it.entity }
            ?.distinctBy { it.id }
            ?.takeIf { it.isNotEmpty() } ?: return emptyList()

        val results = mutableListOf<DiscoverItem>(DiscoverItem.P13nHeader)
        results += entities.map { DiscoverItem.P13nItem(DiscoverP13nItem(it, isFriend(it))) }

        // Declared categories are only requested for logged-in users; a failed request counts as
        // having none.
        val declared = if (UserProfileRegistry.isLoggedIn) {
            runCatching { ApiClient.getDeclaredCategories() }.getOrNull()
        } else {
            null
        }

        if (declared.isNullOrEmpty() && !PreferenceUtils.isInterestPickerShown()) {
            showInterest.value = true
        }

        // Needs the header plus at least four entities. Index 5 puts the insert after the fourth
        // entity; with exactly 5 entries it lands at the end. Example: header plus 6 entities
        // gives 7 entries, and the insert goes between the fourth and fifth entity.
        if ((results.size) >= 5) {
            if (declared.isNullOrEmpty()) {
                results.add(5, DiscoverItem.P13nBanner)
            } else {
                // The recommendation is built from every entity in the raw response, without the
                // last-message filter or deduplication, shuffled and flagged with true.
                val items = result!!.entities.mapNotNull { it.entity }.map { e ->
                    DiscoverP13nItem(e, isFriend(e), true)
                }.shuffled()
                results.add(5, DiscoverItem.P13nRecommendation(items))
            }
        }

        return results
    }

    /**
     * Takes at most 18 ranked entries. Above 15, the entries from index 14 on move into a SeeMore
     * drawer. Example: 18 entries give ranks 1 to 14 plus a drawer of 4 avatars; 16 give 14 plus
     * 2; exactly 15 are all shown.
     */
    private suspend fun loadPopularBizConnectItem(): DiscoverItem.PopularBizConnect? {
        val popular = runCatching {
            ApiClient.getEntitiesRank()
        }.onFailure { t ->
            TDSLog.e(TAG, t.toString())
        }.getOrNull()

        val items = popular?.entities?.take(18)?.takeIf { it.isNotEmpty() } ?: return null
        val totalSize = items.size
        val mItems = ArrayList<DiscoverPopularBizConnect>()
        val drawerItems = ArrayList<String?>()

        items.forEachIndexed { index, entity ->
            // With more than 15 ranked entries, the 15th entry onwards goes into the see-more drawer
            if (totalSize > 15 && index >= 14) {
                drawerItems.add(entity.entity?.avatar?.url)
            } else {
                mItems.add(
                    DiscoverPopularBizConnect.Item(
                        entity.entity?.imChannelId,
                        entity.entity?.title.orEmpty(),
                        entity.entity?.description,
                        entity.entity?.avatar?.url,
                        entity.entity?.alias,
                        rank = index + 1
                    )
                )
            }
        }

        if (drawerItems.isNotEmpty()) {
            mItems.add(
                DiscoverPopularBizConnect.SeeMore(drawerItems.map { it.orEmpty() })
            )
        }

        return DiscoverItem.PopularBizConnect(mItems)
    }

    /**
     * Never null: a failed request gives an empty list, and the section still contains the "all"
     * category inserted at index 0.
     */
    internal suspend fun loadPopularCategoriesItem(): DiscoverItem.PopularCategories {
        val popular = runCatching {
            ApiClient.getExploreCategories()
        }.onFailure { t ->
            TDSLog.e(TAG, t.toString())
        }.getOrNull().orEmpty()

        return DiscoverItem.PopularCategories(
            popular.toMutableList().apply {
                add(
                    0, DiscoverPopularCategory(
                        id = "discover_popular_category_all",
                        name = R.string.tds_discover_popular_category_all.string(),
                        darkIconResId = R.drawable.tds_vt_ic_discover_category_all_light,
                        lightIconResId = R.drawable.tds_vt_ic_discover_category_all_dark
                    )
                )
            }
        )
    }

    /**
     * A failed request returns null through the non-local return. Campaigns without products are
     * dropped; the rest are sorted by ascending discount and capped at 11. Above 8, the last ones
     * become a SeeMore entry. Example: 11 campaigns give 8 items plus a SeeMore of 3 icon URLs,
     * and a missing icon URL becomes "".
     */
    private suspend fun loadStoreCouponCampaignItem(): DiscoverItem.StoreCouponCampaign? {
        val storeCouponCampaigns = runCatching {
            ApiClient.getCouponCampaigns("friend,coupon")
        }.onFailure { t ->
            TDSLog.e(TAG, t.toString())
        }.map {
            it?.campaigns.orEmpty()
        }.getOrElse {
            return null
        }.filter { it.products?.products?.isNotEmpty() == true }.map {
            DiscoverStoreCoupon.DiscoverStoreCouponItem(
                discountAmount = it.discountAmount,
                title = it.entity?.title.orEmpty(),
                description = it.title,
                iconUrl = it.entity?.avatar?.url,
                products = it.products,
                url = it.entity?.coupon?.url,
                isFriend = it.entity?.friend?.isFriend ?: false,
                alias = it.entity?.alias,
                categories = it.entity?.categories
            )
        }.sortedBy { it.discountAmount }.take(11).toMutableList<DiscoverStoreCoupon>()

        if (storeCouponCampaigns.size > 8) {
            val drawerList = storeCouponCampaigns.drop(8)
            val shownList = storeCouponCampaigns.take(8)
            storeCouponCampaigns.apply {
                clear()
                addAll(shownList)
                add(DiscoverStoreCoupon.SeeMore(drawerList
                    .filterIsInstance<DiscoverStoreCoupon.DiscoverStoreCouponItem>()
                    .map {
                        it.iconUrl ?: ""
                    }
                ))
            }
        }

        return if (storeCouponCampaigns.isNotEmpty()) {
            DiscoverItem.StoreCouponCampaign(storeCouponCampaigns)
        } else {
            null
        }
    }

    /**
     * Fetches topic pages of 5 until nextOffset is null; a null page also ends the loop. Any
     * failure throws away every page fetched so far and returns an empty list.
     */
    internal suspend fun loadTopicItems(): List<DiscoverItem.Topic> {
        val result = mutableListOf<ExploreTopicResult>()

        var offset: Int? = null
        runCatching {
            do {
                val topicResult = ApiClient.getExploreTopic(next = offset, limit = 5)
                topicResult?.let {
                    result.add(it)
                }
                offset = topicResult?.pagination?.nextOffset
            } while (offset != null)
        }.onFailure {
            TDSLog.e(TAG, it.toString())
        }.getOrElse {
            return emptyList()
        }

        // Friend status is only fetched for Yahoo-logged-in users; a failed page adds no statuses,
        // so those entities show as non-friends.
        val friendStatus = if (!UserProfileRegistry.isYahooLoggedIn) {
            emptyList()
        } else {
            buildList {
                result.forEach {
                    addAll(runCatching {
                        getFriendStatus(getTopicEntityIds(it)).orEmpty()
                    }.getOrDefault(emptyList()))
                }
            }
        }

        return buildList {
            result.forEach {
                val modules = it.modules.orEmpty()
                addAll(
                    modules.map { topic ->
                        topic.banner?.friend = friendStatus.find { s ->
                            s.targetId == topic.banner?.entity?.id
                        }?.isFriend ?: false
                        topic.contents?.forEach { content: ExploreTopicContent ->
                            content.friend = friendStatus.find { s ->
                                s.targetId == content.entity?.id
                            }?.isFriend ?: false
                        }
                        DiscoverItem.Topic(
                            topic
                        )
                    }
                )
            }
        }
    }

    /**
     * Publishes a new list that keeps the first item for each id, so earlier sections win over
     * later duplicates.
     */
    private fun notifyDataSetChanged() {
        _discoverItems.value = items.distinctBy { it.id }
    }

    /**
     * ALREADY_ACQUIRED shows the success message. EXPIRED and LIMIT_EXCEEDED get their own error
     * messages, and every other status shows the generic error message.
     */
    private fun showToast(acquireStatus: BizConnectCouponAcquireStatus) {
        if (acquireStatus.status == BizConnectCouponAcquireStatus.Status.ALREADY_ACQUIRED) {
            showToastHandler?.invoke(
                R.string.tds_discover_biz_connect_coupon_acquire_success.string(),
                TDSToastType.SUCCESS,
                null
            )
        } else {
            val message = when (acquireStatus.status) {
                BizConnectCouponAcquireStatus.Status.EXPIRED -> {
                    R.string.tds_discover_biz_connect_coupon_acquire_error_expired.string()
                }

                BizConnectCouponAcquireStatus.Status.LIMIT_EXCEEDED -> {
                    R.string.tds_discover_biz_connect_coupon_acquire_error_limit_exceeded.string()
                }

                else -> {
                    R.string.tds_discover_biz_connect_coupon_acquire_error.string()
                }
            }
            showToastHandler?.invoke(
                message, TDSToastType.ERROR, null
            )
        }
    }

    /**
     * Must be called before channel friend events reach onFriendChanged; onCleared removes the
     * listener.
     */
    fun setup() {
        service.registerChannelListener(this)
    }

    override fun onCleared() {
        service.unregisterChannelListener(this)
    }

    /**
     * Channel events are published as a TDSBizConnectFriend, the same way as a server reply from
     * addBizConnectFriend.
     */
    override fun onFriendChanged(isAdded: Boolean, entityId: String) {
        _addFriendResult.value = TDSBizConnectFriend(
            targetId = entityId,
            isFriend = isAdded
        )
    }

    /**
     * The result is published before the toast, so observers see the status whatever message is
     * shown.
     */
    fun acquireBizConnectCoupon(couponId: String) {
        viewModelScope.launch {
            val result = couponRepository.acquireCoupon(couponId)
            _acquireCouponResult.value = result
            showToast(result)
        }
    }

    /**
     * Failures only go to the tracker; addFriendResult keeps its previous value.
     */
    fun addBizConnectFriend(entityId: String) {
        viewModelScope.launch {
            try {
                _addFriendResult.value = ApiClient.addBizConnectFriend(entityId)
            } catch (t: Throwable) {
                tracker.logEvent(t)
            }
        }
    }

    /**
     * Cancels the previous refresh before clearing items, so two refreshes never append into the
     * same list.
     */
    fun refreshData() {
        isFirstPage = true
        activeLoadMoreJob?.cancel()
        activeLoadMoreJob = viewModelScope.launch {
            if (!isActive) return@launch
            items.clear()
            loadDiscoverItems()
        }
    }

    /**
     * Runs only when no page load is running, the last page reported more, and pagination is set.
     * The next page's items are appended after the existing ones. A failure disables further
     * paging until the next refresh.
     */
    fun loadMore() {
        if (isLoadingMore.not() && canLoadMore && pagination != null) {
            isLoadingMore = true
            val job = viewModelScope.launch {
                if (!isActive) return@launch
                runCatching {
                    loadP13nItems(pagination?.nextOffset)
                }.onSuccess { items ->
                    val oldItems = this@DiscoverViewModel.items.toList()
                    this@DiscoverViewModel.items.clear()
                    this@DiscoverViewModel.items.addAll(oldItems)
                    this@DiscoverViewModel.items.addAll(items)
                    isFirstPage = false
                    notifyDataSetChanged()
                }.onFailure { t ->
                    pagination = null
                    canLoadMore = false
                    tracker.logEvent(t)
                    TDSLog.e(TAG, t.getStackTraceString())
                }
            }
            // Runs on success, failure and cancellation alike, so paging is never stuck as
            // loading.
            job.invokeOnCompletion {
                isLoadingMore = false
            }
        }
    }

    companion object {
        private const val TAG = "DiscoverViewModel"
    }
}
