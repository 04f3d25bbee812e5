/*
 * Builds the My Account screen as a stream of UI model lists assembled from a fixed set of
 * modules, each keyed by a layout id. Construction arranges empty modules and queues one task per
 * module. getMyAccountItems must be collected before loadMore is called, because loadMore pushes
 * the queued batch into the shared flow that getMyAccountItems creates. Each finished task writes
 * its results into its module slot and the whole ordered list is re-emitted, while tasks that
 * report more pages queue a follow-up for the next loadMore. Reward points and control-panel red
 * dots are served by separate calls.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.yahoo.mobile.client.android.ecshopping.chat.ShpChatUtils
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpDealsApiParams
import com.yahoo.mobile.client.android.ecshopping.models.repository.ShpSupplierCouponRepository
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreRewardPointOverview
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountControlPanelBadgeTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountControlPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountHintStylePromotionTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountMemberPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountMembershipPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountPromotionTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountRepurchaseProductsTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpMyAccountServiceListPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpTask
import com.yahoo.mobile.client.android.ecshopping.task.ShpYouMayLikeTask
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.ShpYouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.remote.ShpYouMayLikeRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpDefaultRewardPointRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountLocalRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRemoteRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpMyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.ShpRewardPointRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.ShpMyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.ShpMyAccountServiceRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMyAccountControlPanelUiModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.asStreamTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Repositories are passed in so produceFactory can supply concrete ones; tracker defaults to a new
 * instance and is public for the screen to use.
 */
internal class ShpMyAccountViewModel(
    private val myAccountRepository: ShpMyAccountRepository,
    private val youMayLikeRepository: ShpYouMayLikeRepository,
    private val myAccountServiceRepository: ShpMyAccountServiceRepository,
    private val rewardPointRepository: ShpRewardPointRepository,

    val tracker: ShpMyAccountTracker = ShpMyAccountTracker()
) : ViewModel() {

    /**
     * Key insertion order fixes the on-screen order of modules. Each value holds the latest UI
     * models for one module, and its key is matched against the viewType of a task's first result.
     */
    private val myAccountViewItems = linkedMapOf<Int, List<ShpDiffAbleUiModel>>()
    /**
     * Tasks waiting for the next loadMore call, filled at setup and by follow-up pages from tasks
     * that have more to load.
     */
    private val myAccountTasks = mutableListOf<ShpTask<List<ShpDiffAbleUiModel>>>()
    /**
     * Assigned by getMyAccountItems, so calling loadMore first throws
     * UninitializedPropertyAccessException. With no replay, a batch emitted while nothing collects
     * is dropped.
     */
    private lateinit var myAccountUiModelSharedFlow: MutableSharedFlow<List<ShpTask<List<ShpDiffAbleUiModel>>>>

    companion object {
        // Mutable so the reward point repository used by produceFactory can be replaced; it is
        // invoked once per ViewModel the factory creates.
        var produceRewardPointRepository: () -> ShpRewardPointRepository = {
            ShpDefaultRewardPointRepository()
        }

        fun produceFactory(): ViewModelProvider.Factory {
            return viewModelFactory {
                initializer {
                    ShpMyAccountViewModel(
                        myAccountRepository = ShpMyAccountRepository(
                            ShpMyAccountRemoteRepository(),
                            ShpMyAccountLocalRepository(),
                            ShpSupplierCouponRepository.getInstance()
                        ),
                        youMayLikeRepository = ShpYouMayLikeRepository(ShpYouMayLikeRemoteRepository("myYouMayLike")),
                        myAccountServiceRepository = ShpMyAccountServiceRepositoryImpl(ShpShoppingApiClient.instance.graphQLService),
                        rewardPointRepository = produceRewardPointRepository()
                    )
                }
            }
        }
    }

    /**
     * Modules are arranged before tasks are queued; nothing loads here, and the first batch runs
     * on the first loadMore.
     */
    init {
        setupModuleArrangement()
        setupTaskExecutionOrder(false)
        viewModelScope.launch {
            ShpChatUtils.awaitIfUserNeedToConnectIM()
        }
    }

    /**
     * Re-assigning an existing key in a LinkedHashMap keeps its position, so calling this again on
     * refresh empties every module without reordering them.
     */
    private fun setupModuleArrangement() {
        myAccountViewItems[R.layout.shp_listitem_myaccount_control_panel] = listOf()
        myAccountViewItems[R.layout.shp_listitem_myaccount_hint_style_promotion] = listOf()
        myAccountViewItems[R.layout.shp_listitem_deals_channel_entry_page] = listOf()
        myAccountViewItems[R.layout.shp_listitem_myaccount_targeting] = listOf()
        myAccountViewItems[R.layout.shp_listitem_myaccount_member_panel] = listOf()
        myAccountViewItems[R.layout.shp_listitem_myaccount_membership_panel] = listOf()
        myAccountViewItems[R.layout.shp_listitem_myaccount_service_list] = listOf()
        myAccountViewItems[R.layout.shp_listitem_repurchase_products] = listOf()
        myAccountViewItems[R.layout.shp_listitem_you_may_like_separator] = listOf()
        myAccountViewItems[R.layout.shp_listitem_you_may_like] = listOf()
    }

    /**
     * Appends rather than replaces, so rebuilding requires clearing first, as refresh does. The
     * isRefresh flag reaches only the hint-style promotion task.
     */
    private fun setupTaskExecutionOrder(isRefresh: Boolean) {
        myAccountTasks.addAll(
            listOf(
                ShpMyAccountControlPanelTask(myAccountRepository),
                ShpMyAccountPromotionTask(myAccountRepository),
                ShpMyAccountControlPanelBadgeTask(myAccountRepository),
                ShpMyAccountMemberPanelTask(myAccountServiceRepository),
                ShpMyAccountMembershipPanelTask(myAccountRepository, myAccountServiceRepository),
                ShpMyAccountHintStylePromotionTask(myAccountRepository, isRefresh),
                ShpMyAccountServiceListPanelTask(myAccountServiceRepository),
                ShpMyAccountRepurchaseProductsTask(myAccountRepository),
                ShpYouMayLikeTask(youMayLikeRepository, ShpDealsApiParams("myaccount", 0, 20))
            ).map { it.asStreamTask() }
        )
    }

    fun getControlPanelItemRedDots() = myAccountRepository.getControlPanelItemRedDots()

    @Suppress("DeferredResultUnused")
    fun getMyAccountItems(): Flow<List<ShpDiffAbleUiModel>> {
        // Each call replaces the shared flow, so a collector from an earlier call no longer
        // receives new batches.
        myAccountUiModelSharedFlow = MutableSharedFlow()
        // flatMapConcat splits each batch into single tasks and flatMapMerge loads them
        // concurrently, so results arrive in completion order; module positions come from the map,
        // not from arrival order.
        return myAccountUiModelSharedFlow.flatMapConcat { tasks ->
            tasks.asFlow()
        }.flatMapMerge { task ->
            flow {
                val result = task.load()
                emit(task to result)
            }.onEach { (task, _) ->
                // check if task should load more
                if (task.hasLoadMore()) {
                    // The follow-up page is queued rather than run, so it waits for the next
                    // loadMore.
                    myAccountTasks.add(task.loadMore())
                }
            }
        }.map { (task, result) ->
            // save result
            result.firstOrNull()?.viewType?.let {
                if (myAccountViewItems.containsKey(it)) {
                    // dataList always starts empty. For a load-more task whose module already
                    // holds 20 items and returns 20 more, the module grows to 40; any other task
                    // replaces its module with the new result.
                    val dataList =
                        myAccountViewItems[it]?.let { list -> mutableListOf<ShpDiffAbleUiModel>() }
                            ?: mutableListOf()
                    if (task.isLoadMoreEnabled() && myAccountViewItems[it]?.isNotEmpty() == true) {
                        dataList.addAll(myAccountViewItems[it] ?: listOf())
                    }
                    dataList.addAll(result)
                    myAccountViewItems[it] = dataList
                }
            }

            // return new items
            mutableListOf<ShpDiffAbleUiModel>().apply {
                // Flattening follows key order, so each emission is the complete screen, with
                // empty modules contributing nothing.
                myAccountViewItems.forEach {
                    this.addAll(it.value)
                }
            }
        }
    }

    /**
     * Returns the live map itself, so callers see later updates made by getMyAccountItems and
     * refresh.
     */
    fun getMyAccountViewItem(): Map<Int, List<ShpDiffAbleUiModel>> {
        return myAccountViewItems
    }

    @Suppress("DeferredResultUnused")
    fun getRewardPoints(): Flow<ShpStoreRewardPointOverview> =
        flow {
            // The repository call runs on the IO dispatcher; a null response falls back to a
            // default overview.
            emit(rewardPointRepository.getRewardPointOverview()?.rewardPointOverview ?: ShpStoreRewardPointOverview())
        }.flowOn(Dispatchers.IO)
            .catch {
                // catch sits after flowOn, so it also handles failures from the IO section: the
                // error is logged and a default overview emitted instead of the exception reaching
                // the collector.
                ShpSplunkTracker.logThrowableError("reward_point", it)
                emit(ShpStoreRewardPointOverview())
            }

    fun loadMore() {
        if (myAccountTasks.isEmpty()) {
            return
        }

        // execute next pages
        val nextTasks = mutableListOf<ShpTask<List<ShpDiffAbleUiModel>>>()
        nextTasks.addAll(myAccountTasks)
        myAccountTasks.clear()

        // emit suspends until current collectors take the batch.
        viewModelScope.launch {
            myAccountUiModelSharedFlow.emit(nextTasks)
        }
    }

    /**
     * Only resets state: modules become empty and tasks are rebuilt with isRefresh true, and the
     * caller must call loadMore to run them.
     */
    fun refresh() {
        setupModuleArrangement()
        myAccountTasks.clear()
        setupTaskExecutionOrder(true)
    }

    fun updateBubbleRedDots(
        delegationAdapter: ShpDelegationAdapter,
        coldDataFlow: Flow<List<ShpDiffAbleUiModel>>,
        bubbleRedDots: List<Boolean>
    ) {
        // The adapter computes a diff for each emitted list. When a control panel model is
        // present, it is copied with the new bubbleRedDots and the adapter is given a one-element
        // list with that diff. Lists without one change nothing, and collection lasts as long as
        // viewModelScope.
        delegationAdapter.calcDiffAbleDataStream(coldDataFlow.map { it.toMutableList() }).onEach { pair ->
            val items = pair.first
            val diffResult = pair.second
            val controlPanelUiModel =
                items.firstOrNull { it is ShpMyAccountControlPanelUiModel }
            if (controlPanelUiModel != null) {
                val newList = listOf(
                    (controlPanelUiModel as ShpMyAccountControlPanelUiModel).copy(
                        bubbleRedDots = bubbleRedDots
                    )
                )
                delegationAdapter.setDataWithDiffResult(newList, diffResult)
            }
        }.launchIn(viewModelScope)
    }
}
