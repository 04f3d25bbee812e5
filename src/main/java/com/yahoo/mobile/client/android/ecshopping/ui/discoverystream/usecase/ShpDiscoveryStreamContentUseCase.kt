/*
 * Assembles a discovery stream screen from a configured set of load tasks and an ordered set of
 * module layouts. Config lists tasks in query order and layouts in UI order. Setup turns each
 * layout into a numbered section and keys each of its view types to that section. A caller
 * collects getDiscoveryStreamItems first; initLoad and loadMore then push batches of pending tasks
 * into the shared flow, where they load concurrently. Each result is filed into the section of its
 * first item's view type, and all sections are flattened in order, while night-time sales results
 * are held aside and kept current by a countdown job.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.usecase

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAcquireCouponStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNightTimeSalesStatus
import com.yahoo.mobile.client.android.ecshopping.task.ShpDsCategoryTabTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpLoadCacheTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpNightTimeSalesTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpTask
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.asStreamTask
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.repository.ShpAcquireCouponRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesTimeState
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpShopDailyUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.executeDisplayLogic
import com.yahoo.mobile.client.android.ecshopping.uimodels.getNextUpdateTimeInterval
import com.yahoo.mobile.client.android.ecshopping.uimodels.getNightTimeSalesTimeState
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.libs.ecmix.utils.tickerFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.ArrayList

class ShpDiscoveryStreamContentUseCase(
    private val viewModelScope: CoroutineScope,
    private val config: Config,
    private val productWishListUseCase: ShpProductWishListUseCase,
    private val acquireCouponRepository: ShpAcquireCouponRepository
) {

    /**
     * Holds the countdown for night-time sales; each new countdown cancels the previous one first.
     */
    private var nightTimeSalesJob: Job? = null

    // Key: view type (layout id), Value: section index
    private val viewTypeSections: MutableMap<Int, Int> = mutableMapOf()

    // Key: section index, Value: ui models of that section
    private val discoveryStreamViewItems: MutableMap<Int, MutableList<ShpDiffAbleUiModel>> =
        sortedMapOf()
    /**
     * Tasks waiting for the next loadMore call, filled from the config on setup and by a task's
     * follow-up page whenever it reports hasLoadMore.
     */
    private val discoveryTasks: MutableList<ShpTask<List<ShpDiffAbleUiModel>>> = mutableListOf()
    /**
     * Last night-time sales model that passed executeDisplayLogic, or null when there is none to
     * show.
     */
    private var nightTimeSalesUiModel: ShpNightTimeSalesUiModel? = null

    /**
     * Assigned only by getDiscoveryStreamItems, so initLoad and loadMore fail if run before it.
     * The flow has no replay or buffer, so batches emitted while nothing collects are dropped.
     */
    private lateinit var discoveryStreamUiModelSharedFlow: MutableSharedFlow<List<ShpTask<List<ShpDiffAbleUiModel>>>>

    /**
     * Sections and pending tasks are built from the config as it stands at construction; refresh
     * rebuilds them the same way.
     */
    init {
        setupModuleArrangement()
        setupTaskExecutionOrder()
    }

    suspend fun acquireCoupon(
        campaignId: String,
        viewCode: String?
    ): ShpAcquireCouponStatus {
        return acquireCouponRepository.acquireCoupon(
            campaignId,
            viewCode
        )
    }

    fun addToWishList(
        productId: String,
        updateLikedState: (itemLiked: Boolean) -> Unit
    ) {
        // The callback runs only on success, with true; on failure it is never called, so the
        // caller's liked state stays unchanged.
        viewModelScope.launch {
            val success = productWishListUseCase.addToWishList(productId)
            if (success) {
                updateLikedState(true)
            }
        }
    }

    fun canLoadMore(): Boolean {
        // True while any task is pending, whether a config task not yet run or a follow-up page
        // queued by the stream.
        return discoveryTasks.isNotEmpty()
    }

    fun getDiscoveryStreamItems(): Flow<List<ShpDiffAbleUiModel>> {
        // Each call replaces the shared flow, so batches reach only the flow returned by the
        // latest call.
        discoveryStreamUiModelSharedFlow =
            MutableSharedFlow<List<ShpTask<List<ShpDiffAbleUiModel>>>>()
        // Each batch is split into single tasks, then flatMapMerge loads them concurrently, so
        // results can arrive in any order; sections, not arrival order, fix their place on screen.
        return discoveryStreamUiModelSharedFlow
            .flatMapConcat { it.asFlow() }
            .flatMapMerge { task ->
                val flow = when (task) {
                    is ShpDsCategoryTabTask -> {
                        // Category tab tasks supply their own flow and may emit more than once.
                        task.createLoadFlow()
                    }
                    is ShpNightTimeSalesTask -> {
                        flow {
                            val result = task.load()
                            // The raw result goes through the night-time sales handling, which may
                            // emit an empty list and start a countdown instead.
                            emit(triggerNightTimeSalesAutoUpdateIfNeeded(result))
                        }
                    }
                    else -> {
                        flow {
                            emit(task.load())
                        }
                    }
                }
                // Pairing keeps the producing task with each result for the section merge below.
                // When a result reports more available, the next page task is queued for the next
                // loadMore call.
                return@flatMapMerge flow.map { Pair(task, it) }
                    .onEach { (task, _) ->
                        if (task.hasLoadMore()) {
                            discoveryTasks.add(task.loadMore())
                        }
                    }
            }
            .mapLatest { (task, value) ->
                if (!canLoadMore()) {
                    // Once nothing is pending, the shop daily and policy announcement modules are
                    // switched on. getOrDefault gives -1 for an unconfigured layout; no section
                    // has that key, so the lookup yields null and the step is skipped.
                    discoveryStreamViewItems[viewTypeSections.getOrDefault(
                        R.layout.shp_listitem_deals_shop_daily,
                        -1
                    )]?.let { uiModels ->
                        uiModels.forEach { uiModel ->
                            val shopDailyUiModel = uiModel as? ShpShopDailyUiModel
                            shopDailyUiModel?.isVisible = true
                        }
                    }
                    discoveryStreamViewItems[viewTypeSections.getOrDefault(
                        R.layout.shp_listitem_deals_policy_announcement,
                        -1
                    )]?.let { uiModels ->
                        uiModels.forEach { uiModel ->
                            val announcementUiModel = uiModel as?
                                    ShpDsPolicyAnnouncementUiModel
                            announcementUiModel?.setAvailable()
                        }
                    }
                }
                return@mapLatest Pair(task, value)
            }
            .map { (task, value) ->
                if (value.isNotEmpty()) {
                    // The first item's view type decides the section for the whole result, so a
                    // task's models must belong to one module.
                    val sample = value[0]
                    val section = viewTypeSections.getOrDefault(sample.viewType, -1)
                    // Results whose view type is in no configured layout are dropped.
                    if (discoveryStreamViewItems.containsKey(section)) {
                        // Load-more tasks append to what the section held; others replace it.
                        // Example: a section holding [a, b] gets [c] from a load-more task; put
                        // stores [c] and returns [a, b], which becomes [a, b, c] and is put back.
                        // From an empty section, [c] stays as stored.
                        val prevValue = discoveryStreamViewItems.put(section, value.toMutableList())
                        if (task.isLoadMoreEnabled() && prevValue?.isNotEmpty() == true) {
                            prevValue.addAll(value)
                            discoveryStreamViewItems[section] = prevValue
                        }
                    }
                }

                // The map is sorted, so sections join in ascending index, which is the UI order of
                // the layouts; even an empty result re-emits the whole list.
                val discoveryStreamItems = mutableListOf<ShpDiffAbleUiModel>()
                discoveryStreamViewItems.values.forEach {
                    discoveryStreamItems.addAll(it)
                }
                return@map discoveryStreamItems.toMutableList()
            }
    }

    fun getNightTimeSales(): ShpNightTimeSalesUiModel? {
        return nightTimeSalesUiModel
    }

    fun initLoad() {
        // When any section already holds items, a cache-load task is emitted instead, and the
        // pending tasks stay queued.
        if (hasCache()) {
            viewModelScope.launch {
                discoveryStreamUiModelSharedFlow.emit(
                    listOf(ShpLoadCacheTask().asStreamTask())
                )
            }
        } else {
            loadMore()
        }
    }

    fun loadMore() {
        if (canLoadMore()) {
            // The pending list is copied and cleared before the launch, so a repeated call cannot
            // emit the same tasks twice; follow-up pages refill it as results arrive.
            val tasks = ArrayList(discoveryTasks)
            discoveryTasks.clear()
            viewModelScope.launch {
                discoveryStreamUiModelSharedFlow.emit(tasks)
            }
        }
    }

    /**
     * Resets sections and pending tasks but keeps the shared flow, so collectors stay attached and
     * the next loadMore reruns every config task.
     */
    fun refresh() {
        setupModuleArrangement()
        setupTaskExecutionOrder()
    }

    fun removeFromWishList(
        productId: String,
        updateLikedState: (itemLiked: Boolean) -> Unit
    ) {
        // Mirrors addToWishList: the callback runs with false only when removal succeeds.
        viewModelScope.launch {
            val success = productWishListUseCase.removeFromWishList(productId)
            if (success) {
                updateLikedState(false)
            }
        }
    }

    private fun countDownNightTimeSales(uiModel: ShpNightTimeSalesUiModel) {
        // A null interval schedules nothing and leaves any running countdown as is.
        val updateInterval = uiModel.getNextUpdateTimeInterval()
        if (updateInterval != null) {
            nightTimeSalesJob?.cancel()
            nightTimeSalesJob = viewModelScope.launch {
                tickerFlow(
                    0L,
                    updateInterval
                ).collect {
                    // Each tick cancels the job in nightTimeSalesJob, which is this collector
                    // unless a newer countdown replaced it, so a tick works as a one-shot timer; a
                    // reload that gets data schedules the next countdown itself.
                    nightTimeSalesJob?.cancel()
                    // IN_TIME reloads fresh data and NONE clears it; a state still counting down
                    // to start leaves the data as is.
                    when (uiModel.getNightTimeSalesTimeState()) {
                        ShpNightTimeSalesTimeState.IN_TIME -> {
                            reloadNightTimeSales()
                        }
                        ShpNightTimeSalesTimeState.NONE -> {
                            setNightTimeSalesData(null)
                        }
                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }

    private fun hasCache(): Boolean {
        // Any non-empty section counts as cached data.
        discoveryStreamViewItems.values.forEach {
            if (it.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    private fun reloadNightTimeSales() {
        val nightTimeSalesTask = config.tasks.find { it is ShpNightTimeSalesTask }
        // Returns when the config has no night-time sales task; the type check also lets the task
        // be used as that type below.
        if (nightTimeSalesTask !is ShpNightTimeSalesTask? || nightTimeSalesTask == null) {
            return
        }

        viewModelScope.launch {
            val loadResult = nightTimeSalesTask.load()
            val nightTimeSalesUiModel = loadResult
                .firstOrNull()
                as? ShpNightTimeSalesUiModel
            // A null result from executeDisplayLogic keeps the previous data and schedules no new
            // countdown.
            nightTimeSalesUiModel?.executeDisplayLogic()?.let {
                setNightTimeSalesData(it)
                countDownNightTimeSales(it)
            }
        }
    }

    private fun setNightTimeSalesData(
        uiModel: ShpNightTimeSalesUiModel?
    ) {
        nightTimeSalesUiModel = uiModel
        // Besides keeping the model here, publishes whether data exists through the shared cache
        // manager.
        ShpDataCacheManager.getInstance().nightTimeSalesStatus.value = if (uiModel == null) {
            ShpNightTimeSalesStatus.NO_DATA
        } else {
            ShpNightTimeSalesStatus.HAS_DATA
        }
    }

    private fun setupModuleArrangement() {
        viewTypeSections.clear()
        discoveryStreamViewItems.clear()
        // Sections are numbered by position in the configured layouts; a view type listed in two
        // layouts ends up in the later section. Every section starts empty.
        config.moduleLayouts.forEachIndexed { sectionIndex, moduleLayout ->
            for (viewType in moduleLayout) {
                viewTypeSections[viewType] = sectionIndex
            }
            discoveryStreamViewItems[sectionIndex] = mutableListOf()
        }
    }

    private fun setupTaskExecutionOrder() {
        discoveryTasks.clear()
        config.tasks.forEach { task ->
            if (task.isLoadMoreEnabled()) {
                // Load-more tasks are reset so paging starts over after a refresh.
                task.resetLoadMore()
            }
            discoveryTasks.add(task)
        }
    }

    private fun triggerNightTimeSalesAutoUpdateIfNeeded(
        data: List<ShpDiffAbleUiModel>
    ): List<ShpDiffAbleUiModel> {
        val nightTimeSalesUiModel = data
            .firstOrNull()
            as? ShpNightTimeSalesUiModel

        if (nightTimeSalesUiModel != null) {
            // Before the start, nothing is shown and a countdown waits for it; in time, the
            // processed model is stored and shown, with a countdown to the next change; NONE
            // clears the data.
            return when (nightTimeSalesUiModel.getNightTimeSalesTimeState()) {
                ShpNightTimeSalesTimeState.COUNT_DOWN_TO_START -> {
                    setNightTimeSalesData(null)
                    countDownNightTimeSales(nightTimeSalesUiModel)
                    listOf()
                }
                ShpNightTimeSalesTimeState.IN_TIME -> {
                    val processedUiModel = nightTimeSalesUiModel.executeDisplayLogic()
                    setNightTimeSalesData(processedUiModel)
                    // The countdown uses the unprocessed model's timing.
                    countDownNightTimeSales(nightTimeSalesUiModel)
                    if (processedUiModel == null) listOf() else listOf(processedUiModel)
                }
                ShpNightTimeSalesTimeState.NONE -> {
                    setNightTimeSalesData(null)
                    listOf()
                }
            }
        }
        // A result whose first item is not a night-time sales model shows nothing.
        return listOf()
    }

    class Config {
        // Order of tasks is query order
        val tasks: MutableList<ShpTask<List<ShpDiffAbleUiModel>>> = mutableListOf()

        // Order of moduleLayouts is UI order
        val moduleLayouts: MutableList<IntArray> = mutableListOf()

        class Builder {

            // build returns this same instance, so builder calls made afterwards still change the
            // built config.
            private val config = Config()

            fun setModuleLayout(vararg moduleLayouts: IntArray): Builder {
                moduleLayouts.forEach {
                    // Empty layouts are skipped, so section indexes count only non-empty ones:
                    // layouts [x], [], [y, z] give sections 0 and 1.
                    if (it.isNotEmpty()) {
                        config.moduleLayouts.add(it)
                    }
                }
                return this
            }

            fun setTasks(tasks: List<ShpTask<List<ShpDiffAbleUiModel>>>): Builder {
                tasks.forEach {
                    // Tasks are appended in the given order, which is the query order; repeated
                    // setTasks calls add to the earlier tasks.
                    config.tasks.add(it)
                }
                return this
            }

            fun build(): Config {
                return config
            }
        }
    }
}
