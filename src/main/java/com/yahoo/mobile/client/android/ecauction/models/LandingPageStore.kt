/*
 * Holds the state behind the landing page: a set of tasks fetch module lists, which are grouped by
 * view type into an ordered map and published as one flattened list. The map is keyed in
 * UI_MODULE_IDS order, so flattening it gives page order, and the per-type counts drive
 * headerCount, the expected total that isDataReady checks, and the bounds of the stream's view
 * tracking. loadMore takes the pending tasks and runs them in parallel, updating the map under a
 * mutex and queuing any follow-up tasks for the next call. setupModuleAndTasks starts cold-start
 * timing, and with true it first cancels the running load and rebuilds the map and task list. The
 * store also keeps one-way tutorial flags, visible-index counters for scroll tracking, and thin
 * wrappers over API and preference calls.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.app.Activity
import android.util.Log
import android.util.SparseIntArray
import androidx.annotation.IntRange
import androidx.core.util.Pair as AndroidPair
import androidx.lifecycle.MutableLiveData
import com.quatador.mobile.analytics.performance.PerformanceUtil
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.CmsFlashSaleUIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismPopularItemsUIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamItemUIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.PrismStreamTitleUIModule
import com.yahoo.mobile.client.android.ecauction.models.internal.VipCampaignUIModule
import com.yahoo.mobile.client.android.ecauction.models.repositories.PermissionRepository
import com.yahoo.mobile.client.android.ecauction.rxjava.functions.GetThemePromoCallable
import com.yahoo.mobile.client.android.ecauction.tasks.BuyeeTask
import com.yahoo.mobile.client.android.ecauction.tasks.CmsAnyDoorConfigTask
import com.yahoo.mobile.client.android.ecauction.tasks.CmsBannerTask
import com.yahoo.mobile.client.android.ecauction.tasks.CmsFlashSalesConfigTask
import com.yahoo.mobile.client.android.ecauction.tasks.CoaPreventionTask
import com.yahoo.mobile.client.android.ecauction.tasks.EditorsPickedBiddingProductsTask
import com.yahoo.mobile.client.android.ecauction.tasks.FavoriteSellersNewArrivalsTask
import com.yahoo.mobile.client.android.ecauction.tasks.FlashNewsTask
import com.yahoo.mobile.client.android.ecauction.tasks.HotLiveRoomsTask
import com.yahoo.mobile.client.android.ecauction.tasks.LandingPageColdStartTimeTask
import com.yahoo.mobile.client.android.ecauction.tasks.MostViewedCategoriesTask
import com.yahoo.mobile.client.android.ecauction.tasks.PrismPopularItemsTask
import com.yahoo.mobile.client.android.ecauction.tasks.PrismRecommendedSellersTask
import com.yahoo.mobile.client.android.ecauction.tasks.PrismStreamItemsTask
import com.yahoo.mobile.client.android.ecauction.tasks.RecommendedCategoriesTask
import com.yahoo.mobile.client.android.ecauction.tasks.ShopDailyTask
import com.yahoo.mobile.client.android.ecauction.tasks.Task
import com.yahoo.mobile.client.android.ecauction.tasks.TrendingHotKeywordsTask
import com.yahoo.mobile.client.android.ecauction.tasks.VipCampaignTask
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import java.util.Collections
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import io.reactivex.Observable

/**
 * viewModelScope runs both the task loads and the cold-start tracking, so cancelling that scope
 * stops both.
 */
class LandingPageStore(
    private val viewModelScope: CoroutineScope,
    private val permissionRepository: PermissionRepository = PermissionRepository(),
) {
    companion object {
        private const val TAG = "LandingPageStore"

        // View type ids of the landing page modules, in the order their modules are listed
        // (800 holds the prism stream title, 801 the prism stream items)
        private val UI_MODULE_IDS = mutableListOf(
            10, 100, 101, 102, 103, 200, 502, 750, 501, 550, 400, 600, 201, 800, 801, 900, 567, 999
        )
    }

    /**
     * Only one cold-start tracker runs at a time; the previous one is cancelled before a new one
     * starts.
     */
    private var coldStartTrackJob: Job? = null

    /**
     * Module count per view type, kept in step with the map by updateItemViewCountInfo;
     * headerCount and the visible-index bounds read it.
     */
    private val landingPageUIModuleCounts = SparseIntArray()

    /**
     * Copied from the stream task after each of its runs; when true, the expected total becomes
     * whatever is currently loaded.
     */
    internal var hasNoMorePrismStreamItems = false

    /**
     * Target total that isDataReady compares the loaded module count against; recomputed on every
     * updateCountStats.
     */
    private var maxCountOfUIModules = 0

    /**
     * Keys are inserted in UI_MODULE_IDS order by setupModuleConfig, and reassigning a key keeps
     * its place, so values.flatten() always yields modules in page order.
     */
    private val landingPageUIModuleMap = linkedMapOf<Int, MutableList<UIModule<*>>>()

    /**
     * Serialises the map and count updates made by tasks that finish concurrently on IO threads.
     */
    private val landingPageUIModuleMutex = Mutex()

    // Record whether user has seen walk-through forms.
    @get:JvmName("hasShownWelcomeFragment")
    var hasShownWelcomeFragment = false
        private set

    @get:JvmName("hasShownAnyPopupTutorial")
    var hasShownAnyPopupTutorial = false
        private set

    private var enableHostStepShowed = false
    /**
     * These flags only go from false to true; nothing in this class resets them, not even a
     * content refresh.
     */
    fun setHasShownWelcomeFragment() {
        hasShownWelcomeFragment = true
    }

    fun setHasShownAnyPopupTutorial() {
        hasShownAnyPopupTutorial = true
    }

    /**
     * Emits whether the enable-host step is to be shown. The flag lives only in this store and
     * nothing sets it, so the step stays off and the other popups get their turn.
     */
    fun isEnableHostStepShowed(): Observable<Boolean> = Observable.fromCallable { enableHostStepShowed }

    /**
     * The new-settings feature cue is shown once per install.
     */
    fun isNeedToShowNewSettingTutorial(): Boolean = PreferenceUtils.isNeedShowNewSettingTutorial()

    fun setNewSettingTutorialDisplayed() = PreferenceUtils.setNewSettingTutorialDisplayed()

    // Task that handles LandingPage UIModules
    internal val tasks = mutableListOf<Task<*>>()

    /**
     * Holds the latest flattened module list. It starts empty, and every finished task emits a
     * fresh full snapshot.
     */
    internal val landingPageUIModulesPublisher: MutableStateFlow<List<UIModule<*>>> =
        MutableStateFlow(emptyList())

    /**
     * In functional tests, this LiveData is registered with BusyResourceConfig under the store's
     * tag, with true as its busy value, so the tests can wait while a load is running.
     */
    private val isLoading = MutableLiveData<Boolean>().apply {
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(this@apply, true)
            }
        }
    }

    /**
     * Reset to false by setupModuleAndTasks; while it is false, the expected total reserves room
     * for a title and a full stream.
     */
    internal var prismStreamItemTaskExecuted = false

    /**
     * Copied from the stream task's isTaskEverFailed; when true, the data counts as complete with
     * whatever has been loaded.
     */
    internal var prismStreamItemTaskEverFailed = false
    /**
     * The current load launched by executeTasks; a content refresh cancels it.
     */
    private var landingPageUIModulesJob: Job? = null
    /**
     * Null until onTDSChannelsChanged is called, and getPositionOfTDSChannel returns -1 until
     * then.
     */
    private var tdsChannelList: List<TDSChannel>? = null

    /**
     * A read-only view of the same flow that the tasks publish to.
     */
    val cachedLandingPageStreamItems: StateFlow<List<UIModule<*>>>
        get() = landingPageUIModulesPublisher

    /**
     * Number of modules that come before the first stream item in the flattened list: the total
     * minus the 801, 900, 567 and 999 counts, which are all listed after 800.
     */
    var headerCount: Int = 0
        private set
    /**
     * False until setCmsPromoteIconEnable is called, and nothing here sets it back.
     */
    var isCmsPromoteIconEnable = false
        private set
    var themePromo: ECThemePromo? = null

    /**
     * The map must already hold a key for every view type, because executeTask drops results whose
     * type has no key.
     */
    init {
        resetToStart()
    }

    /**
     * Appends new modules to the list saved for a view type and stores the result. Empty data
     * changes nothing. For 801 the list is capped at 180: with 170 saved and 20 new, the first 180
     * are stored as a new list; otherwise the same list object is stored back.
     */
    internal fun appendToEndOfSavedData(
        data: List<UIModule<*>>,
        viewTypeId: Int,
        dataSavedPrevious: MutableList<UIModule<*>>
    ) {
        if (data.isEmpty()) {
            return
        }
        dataSavedPrevious.addAll(data)
        val uiModules = if (viewTypeId == 801 && dataSavedPrevious.size > 180) {
            dataSavedPrevious.take(180).toMutableList()
        } else {
            dataSavedPrevious
        }
        landingPageUIModuleMap[viewTypeId] = uiModules
        updateItemViewCountInfo(viewTypeId, uiModules.size)
    }

    /**
     * Task execution is done independently and every success result will be updated immediately
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun executeTask(task: Task<*>): List<UIModule<*>> = withContext(Dispatchers.IO) {
        // Tasks that decline to run add nothing and do not queue follow-up tasks.
        if (!task.shouldExecute()) return@withContext emptyList()

        val result = task.execute() as List<UIModule<*>>

        landingPageUIModuleMutex.withLock {
            // If the load was cancelled while the task ran, for example by a content refresh, this
            // throws before any shared state is touched.
            ensureActive()

            if (task is PrismStreamItemsTask) {
                prismStreamItemTaskExecuted = true
                prismStreamItemTaskEverFailed = task.isTaskEverFailed
                hasNoMorePrismStreamItems = task.hasNoMoreStreamItems
            }

            val resultGrouped = result.groupBy { it.viewTypeId }
            resultGrouped.forEach { (viewType, modules) ->
                if (modules.isEmpty()) return@forEach

                // Only view types already keyed in the map are kept. The entry and count written
                // next are replaced by appendToEndOfSavedData, which stores the earlier saved list
                // with the new modules appended.
                landingPageUIModuleMap[viewType]?.let { savedData ->
                    landingPageUIModuleMap[viewType] = modules.toMutableList()
                    updateItemViewCountInfo(viewType, result.size)
                    appendToEndOfSavedData(modules, viewType, savedData)
                }
            }

            val newModules = landingPageUIModuleMap.values.flatten()
            updateCountStats(newModules.size)
            // Follow-up tasks, such as further stream pages, wait in tasks until the next loadMore
            // call.
            if (task.hasNext()) {
                tasks.addAll(task.nextTasks())
            }
            newModules
        }
    }

    private fun executeTasks(tasks: List<Task<*>>) {
        isLoading.value = true
        // isLoading is cleared after every task has finished, whether or not any of them failed.
        landingPageUIModulesJob = viewModelScope.launch {
            try {
                executeTasksInParallel(tasks)
            } catch (e: Throwable) {
                e.printStackTrace()
                Log.d(TAG, "fetchLandingPageStreamItems: reason = [$e]")
            }
            isLoading.value = false
        }
    }

    private suspend fun executeTasksInParallel(tasks: List<Task<*>>) {
        // supervisorScope keeps one failing child from cancelling its siblings.
        // CancellationException is rethrown so that a cancelled load stops instead of being logged
        // and ignored.
        supervisorScope {
            // Each task publishes its own full snapshot as soon as it finishes. A failing task
            // is logged and does not stop the other tasks.
            tasks.map { task ->
                async {
                    try {
                        val result = executeTask(task)
                        landingPageUIModulesPublisher.emit(result)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Log.d(TAG, "executeTasksInParallel: reason = [$e]")
                    }
                }
            }.awaitAll()
        }
    }

    /**
     * Reads the current task list, so it has to be called after resetToStart has rebuilt that
     * list.
     */
    private fun getColdStartTimeTasks(): List<StateFlow<Task<*>?>> = tasks.filterIsInstance<LandingPageColdStartTimeTask<*, *>>().map { it.coldStartTimeTaskStateFlow }

    /**
     * Total number of modules across all view types.
     */
    private fun getCountOfUiModules(): Int = landingPageUIModuleMap.values.flatten().size

    /**
     * The first module under 800, if it is a title module; the stream tracking ids are read from
     * it.
     */
    private val prismStreamTitle: PrismStreamTitleUIModule?
        get() = landingPageUIModuleMap[800]?.firstOrNull() as? PrismStreamTitleUIModule

    /** Request id, ccode and ad request id of the loaded stream, for the stream tracking. */
    val streamRequestId: String?
        get() = prismStreamTitle?.streamRequestId

    val streamCcode: String?
        get() = prismStreamTitle?.streamCcode

    val streamAdvertisementRequestId: String?
        get() = prismStreamTitle?.streamAdvertisementRequestId

    /** Ccode of the loaded popular items, for their click tracking. */
    val popularItemsCcode: String?
        get() = (landingPageUIModuleMap[200]?.firstOrNull() as? PrismPopularItemsUIModule)?.ccode

    /**
     * Before the stream task has run, room is reserved for one title and 180 items. After it runs:
     * no title counted gives headerCount + 1; an exhausted or failed stream gives the current
     * total; otherwise the item count is capped at 180. For example, with headerCount 12 and 250
     * stream items, the target is 12 + 1 + 180 = 193.
     */
    private fun getUpdatedMaxCountOfUIModules() = if (!prismStreamItemTaskExecuted) {
        headerCount + 181
    } else {
        val stream = landingPageUIModuleMap[800]?.firstOrNull() as? PrismStreamTitleUIModule
        when {
            landingPageUIModuleCounts.get(800) <= 0 -> headerCount + 1
            hasNoMorePrismStreamItems || prismStreamItemTaskEverFailed -> getCountOfUiModules()
            stream == null -> headerCount + 1
            else -> headerCount + 1 + stream.streamItemCounts.coerceAtMost(180)
        }
    }

    /**
     * Rebuilds the empty keyed map and the initial task list. Callers that refresh must cancel the
     * running load first.
     */
    private fun resetToStart() {
        setupModuleConfig()
        setupTaskExecutionSequence()
    }

    /**
     * Content-refresh timing ends once every tracked task's state flow holds a non-null task, but
     * only when this run is a refresh.
     */
    private fun setupColdStartTimeTracks(isContentRefreshment: Boolean) {
        coldStartTrackJob?.cancel()
        val tasksTracked = getColdStartTimeTasks()
        PerformanceUtil.recordContentRefreshStart()
        coldStartTrackJob = viewModelScope.launch {
            combine(tasksTracked) { taskList ->
                taskList.filterNotNull().size == tasksTracked.size
            }.collect { loadCompleted ->
                if (loadCompleted && isContentRefreshment) {
                    PerformanceUtil.recordContentRefreshEnd()
                }
            }
        }
    }

    /**
     * With true, the running load is cancelled before the map is cleared, so that no late result
     * is written into the fresh state. hasNoMorePrismStreamItems and the failure flag are left as
     * they are until the stream task runs again.
     */
    fun setupModuleAndTasks(toRefreshContent: Boolean) {
        if (toRefreshContent) {
            landingPageUIModulesJob?.cancel()
            resetToStart()
        }
        setupColdStartTimeTracks(toRefreshContent)
        prismStreamItemTaskExecuted = false
    }

    /**
     * Every id gets an empty list and a zero count, in UI_MODULE_IDS order.
     */
    private fun setupModuleConfig() {
        landingPageUIModuleMap.clear()
        landingPageUIModuleCounts.clear()
        UI_MODULE_IDS.forEach {
            landingPageUIModuleMap[it] = mutableListOf()
            landingPageUIModuleCounts.put(it, 0)
        }
    }

    /**
     * Seventeen tasks are added here, so the initial target is 17 + 179 = 196, until the first
     * updateCountStats recomputes it.
     */
    private fun setupTaskExecutionSequence() {
        tasks.clear()
        tasks.run {
            add(CmsFlashSalesConfigTask())
            add(CmsBannerTask())
            add(CmsAnyDoorConfigTask())
            add(VipCampaignTask())
            add(FlashNewsTask())
            add(ShopDailyTask())
            add(PrismPopularItemsTask())
            add(PrismRecommendedSellersTask())
            add(EditorsPickedBiddingProductsTask(getScreenName().spaceId.toString()))
            add(TrendingHotKeywordsTask())
            add(HotLiveRoomsTask())
            add(FavoriteSellersNewArrivalsTask(getScreenName().spaceId.toString()))
            add(PrismStreamItemsTask())
            add(MostViewedCategoriesTask())
            add(RecommendedCategoriesTask())
            add(BuyeeTask())
            add(CoaPreventionTask())
        }
        maxCountOfUIModules = tasks.size + 179
    }

    /**
     * Example: with 200 modules in total, 180 under 801 and one each under 900, 567 and 999,
     * headerCount becomes 17.
     */
    internal fun updateCountStats(itemSize: Int) {
        headerCount = itemSize - landingPageUIModuleCounts.get(900) -
                landingPageUIModuleCounts.get(999) -
                landingPageUIModuleCounts.get(567) -
                landingPageUIModuleCounts.get(801)
        maxCountOfUIModules = getUpdatedMaxCountOfUIModules()
    }

    /**
     * Only records the count; the total and headerCount change only through updateCountStats.
     */
    internal fun updateItemViewCountInfo(viewType: Int, @IntRange(from = 0) size: Int) {
        landingPageUIModuleCounts.put(viewType, size)
    }

    /**
     * Only logs the outcome, whether a false result or an exception; the loaded stream items are
     * not changed here.
     */
    suspend fun blockPrismStreamItemFromSeller(sellerId: String) {
        val blockResult = runCatching {
            ApiClient.blockListingsFromSeller(sellerId)
        }
        if (blockResult.isSuccess) {
            val status = if (blockResult.getOrThrow()) "succeed" else "failed"
            Log.d(TAG, "blockPrismStreamItemFromSeller: [$sellerId] $status")
        } else {
            val exception = blockResult.exceptionOrNull()
            Log.d(TAG, "blockPrismStreamItemFromSeller: [$sellerId] failed, reason: $exception")
        }
    }

    suspend fun checkBuyerRole(): Set<PermissionError> = permissionRepository.performBuyerRolePermissionCheck()

    suspend fun getBoothInfo(ecid: String): BoothInfo = ApiClient.getBoothInfo(ecid)

    suspend fun getCmsLandingPopup(): CmsLandingPopup = ApiClient.getCmsLandingPopup()

    suspend fun getCmsPromoteIcon(): CmsPromoteIcon = ApiClient.getCmsPromoteIcon()

    /**
     * item.module must hold at least one entry, since its first entry is read; a null dataKey is
     * passed as an empty string.
     */
    suspend fun getCmsWebDetail(item: ECCmsDiscoveryStreamBannerItem) = ApiClient.getCmsPromotionContentModel(item.module[0], item.dataKey.orEmpty())

    /**
     * Returns null when 103 holds no module or when its first module is not a flash-sale module.
     */
    fun getFlashSaleEventList(): List<FlashSale>? {
        val target = (landingPageUIModuleMap[103] ?: emptyList()).firstOrNull()
        if (target == null) {
            return null
        } else {
            return (target as? CmsFlashSaleUIModule)?.dataModel
        }
    }

    suspend fun getListingItem(listingId: String): AucListingItem? = ApiClient.getItemInformation(listingId)

    /**
     * The property getters already compile to names like getPopularItemsCcode, so these non-null
     * variants need other JVM names.
     */
    @JvmName("getPopularItemsCcodeOrEmpty")
    fun getPopularItemsCcode(): String = (landingPageUIModuleMap[200]?.firstOrNull() as? PrismPopularItemsUIModule)?.ccode.orEmpty()

    /**
     * Returns -1 for an id that is not listed in UI_MODULE_IDS.
     */
    fun getPositionIndexOfUIModules(type: Int): Int = UI_MODULE_IDS.indexOf(type)

    fun getPositionOfTDSChannel(channel: TDSChannel) = tdsChannelList?.indexOf(channel) ?: -1

    /**
     * Matches by identity of the product object, then shifts by headerCount: index 3 with
     * headerCount 17 gives adapter position 20. Returns -1 if no item matches.
     */
    fun getPrismStreamItemAdapterPosition(product: MNCProduct): Int {
        landingPageUIModuleMap[801]?.forEachIndexed { index, item ->
            if (item is PrismStreamItemUIModule && item.dataModel === product) {
                return index + headerCount
            }
        }
        return -1
    }

    fun getScreenName(): ECSuperScreenName = FlurryTracker.SCREEN_NAME_DISCOVER

    @JvmName("getStreamAdvertisementRequestIdOrEmpty")
    fun getStreamAdvertisementRequestId(): String = (landingPageUIModuleMap[800]?.firstOrNull() as? PrismStreamTitleUIModule)?.streamAdvertisementRequestId.orEmpty()

    @JvmName("getStreamCcodeOrEmpty")
    fun getStreamCcode(): String = (landingPageUIModuleMap[800]?.firstOrNull() as? PrismStreamTitleUIModule)?.streamCcode.orEmpty()

    @JvmName("getStreamRequestIdOrEmpty")
    fun getStreamRequestId(): String = (landingPageUIModuleMap[800]?.firstOrNull() as? PrismStreamTitleUIModule)?.streamRequestId.orEmpty()

    /**
     * Runs the callable on the IO dispatcher; the result is returned, not stored in themePromo.
     */
    suspend fun getThemePromoFromConfig() = withContext(Dispatchers.IO) { GetThemePromoCallable().call() }

    /**
     * All three indices use Int.MIN_VALUE to mean that nothing has been recorded yet.
     */
    private var previousFirstVisibleItem = Int.MIN_VALUE

    private var firstVisibleItem = Int.MIN_VALUE
    internal var lastVisibleItem = Int.MIN_VALUE
    /**
     * Counts the calls in which the first visible index changed; see updateVisibleItemIndex.
     */
    internal var totalViewCount: Int = 0

    // Get last visible item, 0 if nothing has been recorded yet
    fun getLastVisibleItem() = if (lastVisibleItem == Int.MIN_VALUE) 0 else lastVisibleItem

    /**
     * Never reports less than the unique view count.
     */
    fun getTotalViewCount() = totalViewCount.coerceAtLeast(getUniqueViewCount())

    /**
     * Example: with the first index at 12 and the last at 18, this returns 7.
     */
    fun getUniqueViewCount(): Int {
        return when {
            previousFirstVisibleItem == Int.MIN_VALUE -> 0
            else -> lastVisibleItem - firstVisibleItem + 1
        }
    }

    /**
     * Clears all scroll tracking back to the unrecorded state.
     */
    fun resetVisibleItemIndex() {
        previousFirstVisibleItem = Int.MIN_VALUE
        firstVisibleItem = Int.MIN_VALUE
        lastVisibleItem = Int.MIN_VALUE
        totalViewCount = 0
    }
    fun getVipCampaign(): Campaign? = (landingPageUIModuleMap[102]?.firstOrNull() as? VipCampaignUIModule)?.dataModel

    /**
     * True once the loaded total reaches the target from getUpdatedMaxCountOfUIModules, such as
     * 193 in the example there.
     */
    fun isDataReady() = getCountOfUiModules() >= maxCountOfUIModules

    fun isNeedRequestNotificationPermission(activity: Activity) = !PermissionUtils.hasNotificationPermission(activity) && PreferenceUtils.isSkipNotificationReminderExpired()

    /**
     * The pending tasks are copied and cleared before running, so that follow-up tasks queued by
     * executeTask are kept for the next call. With nothing pending, nothing runs.
     */
    fun loadMore() {
        if (tasks.isEmpty()) {
            return
        }
        val tasksToExecute = tasks.toList()
        tasks.clear()
        executeTasks(tasksToExecute)
    }

    /**
     * Drops the first flash sale only when more than one remains, replaces the 103 entry with a
     * new module, and returns the new flattened list. Returns null when there is no flash-sale
     * module.
     */
    fun moveToNextFlashSale(): List<UIModule<*>>? {
        val target = (landingPageUIModuleMap[103] ?: emptyList()).firstOrNull()
        if (target == null) {
            return null
        } else {
            val targetCasted = target as? CmsFlashSaleUIModule ?: return null
            val mutableList = targetCasted.dataModel.toMutableList()
            if (mutableList.size > 1) {
                mutableList.removeAt(0)
            }
            val newModule = CmsFlashSaleUIModule(103, mutableList)
            landingPageUIModuleMap[103] = mutableListOf(newModule)
            return landingPageUIModuleMap.values.flatten()
        }
    }

    /**
     * Collections.synchronizedList wraps the given list as a synchronised view backed by it; it
     * does not copy the list.
     */
    fun onTDSChannelsChanged(list: List<TDSChannel>) {
        tdsChannelList = Collections.synchronizedList(list)
    }

    /**
     * Matches by the data model's id and removes the first match in place. The 801 count is
     * rewritten even when nothing matched, and the returned list is a fresh flattened snapshot.
     */
    fun removePrismStreamItem(targetUIModule: PrismStreamItemUIModule): List<UIModule<*>> {
        val uiModules = (landingPageUIModuleMap[801] ?: mutableListOf())
        val index = uiModules.indexOfFirst { it is PrismStreamItemUIModule && it.dataModel.id == targetUIModule.dataModel.id }

        if (index != -1) {
            uiModules.removeAt(index)
        }
        val removeSucceed = index != -1

        Log.d(TAG, "removePrismStreamItem: UIModule: $targetUIModule has removed = [$removeSucceed]")
        updateItemViewCountInfo(801, uiModules.size)
        return landingPageUIModuleMap.values.flatten()
    }

    var maxScrollPos = Pair<String?, Int>(first = null, second = -1)
        private set

    /**
     * The pair is converted to the androidx Pair type for the preference call, and also kept in
     * memory.
     */
    fun setMaxScrollPos(targetName: String?, maxScrollPos: Int) {
        this.maxScrollPos = Pair(targetName, maxScrollPos)
        val preferenceScrollPos = AndroidPair<String?, Int>(this.maxScrollPos.first, this.maxScrollPos.second)
        PreferenceUtils.setLandingComponentSwipeMaxPos(preferenceScrollPos)
    }

    fun updateVisibleItemIndex(firstVisibleItem: Int, lastVisibleItem: Int) {
        // Prevent package header scrolling been recorded
        val headerCount = headerCount
        // Calls where only one row is visible, or where either index is within the header range,
        // are ignored.
        if (lastVisibleItem - firstVisibleItem == 0 || firstVisibleItem <= headerCount || lastVisibleItem <= headerCount) return
        val prismStreamItemCount = landingPageUIModuleCounts.get(801)
        when {
            // The first recorded call sets both bounds, with the last index capped at the final
            // stream position: headerCount + item count - 1, for example 10 + 50 - 1 = 59.
            this.firstVisibleItem == Int.MIN_VALUE ||
                    this.lastVisibleItem == Int.MIN_VALUE -> {
                this.firstVisibleItem = firstVisibleItem.coerceAtLeast(headerCount)
                this.lastVisibleItem = lastVisibleItem.coerceAtMost(headerCount + prismStreamItemCount - 1)
            }

            else -> {
                // After that, the first index can only decrease and the last can only grow, still
                // capped by the current stream size.
                this.firstVisibleItem = this.firstVisibleItem.coerceAtMost(firstVisibleItem)
                // If prism stream item count changes, we need to update last index
                this.lastVisibleItem = this.lastVisibleItem
                    .coerceAtLeast(lastVisibleItem)
                    .coerceAtMost(headerCount + prismStreamItemCount - 1)
            }
        }
        // This compares the incoming first index, not the stored one. Example: the calls (12,15)
        // and then (14,18) give a total of 2 and a unique count of 7.
        if (previousFirstVisibleItem != firstVisibleItem) {
            totalViewCount++
        }
        previousFirstVisibleItem = firstVisibleItem
    }

    /**
     * This flag can only be switched on; nothing in this class turns it off.
     */
    fun setCmsPromoteIconEnable() {
        isCmsPromoteIconEnable = true
    }
}
