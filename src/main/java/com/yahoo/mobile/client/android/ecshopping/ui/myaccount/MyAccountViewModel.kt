/*
 * Holds the My Account list state and runs the tasks that fill it. It keeps a queue of pending
 * tasks, a slot of models for each layout id, and one subject that turns batches of tasks into a
 * stream of flattened lists. A caller subscribes through getMyAccountItems, then calls loadMore to
 * send every queued task as one batch. Each result rewrites or extends its layout's slot, and all
 * slots are emitted again in order. Tasks with more data queue a follow-up for the next loadMore
 * call.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.DealsApiParams
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountControlPanelBadgeTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountControlPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountHintStylePromotionTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountMemberPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountMembershipPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountPromotionTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountRepurchaseProductsTask
import com.yahoo.mobile.client.android.ecshopping.task.MyAccountServiceListPanelTask
import com.yahoo.mobile.client.android.ecshopping.task.Task
import com.yahoo.mobile.client.android.ecshopping.task.YouMayLikeTask
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.repository.YouMayLikeRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.MyAccountRepository
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.repository.banner.MyAccountServiceRepository
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class MyAccountViewModel constructor(
    private val myAccountRepository: MyAccountRepository,
    private val youMayLikeRepository: YouMayLikeRepository,
    private val myAccountServiceRepository: MyAccountServiceRepository
) : ViewModel() {

    /**
     * A new subject is created on each getMyAccountItems call. loadMore throws before the first
     * such call because this lateinit field is still unset. Once the subject has completed, it
     * ignores any further onNext.
     */
    private lateinit var myAccountUiModelPublisher: PublishSubject<List<Task<List<DiffAbleUiModel>>>>

    /**
     * The LinkedHashMap keeps the insertion order set by setupModuleArrangement, and reassigning
     * an existing key keeps its place. New keys are never added elsewhere, so the flattened list
     * always follows this order.
     */
    private val myAccountViewItems: LinkedHashMap<Int, List<DiffAbleUiModel>> = LinkedHashMap()

    /**
     * Tasks waiting for the next loadMore call. They are added by init, by refresh, and by
     * follow-up tasks queued in doOnNext.
     */
    internal val myAccountTasks: MutableList<Task<List<DiffAbleUiModel>>> = ArrayList()

    init {
        setupModuleArrangement()
        setupTaskExecutionOrder(false)
    }

    /**
     * Link up each view type tasks here
     *
     */
    private fun setupModuleArrangement() {
        // Resets every slot to empty. The first call also fixes the display order of the layouts.
        myAccountViewItems[R.layout.shp_listitem_myaccount_control_panel] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_myaccount_hint_style_promotion] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_deals_channel_entry_page] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_myaccount_targeting] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_myaccount_member_panel] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_myaccount_membership_panel] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_myaccount_service_list] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_repurchase_products] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_you_may_like_separator] = emptyList()
        myAccountViewItems[R.layout.shp_listitem_you_may_like] = emptyList()
    }

    /**
     * Link up each tasks here
     *
     */
    private fun setupTaskExecutionOrder(forceRefresh: Boolean) {
        // This appends rather than replaces, so the queue must be cleared first, as refresh does.
        // forceRefresh only reaches the hint-style promotion task.
        myAccountTasks.addAll(listOf(
            MyAccountControlPanelTask(myAccountRepository),
            MyAccountPromotionTask(myAccountRepository),
            MyAccountControlPanelBadgeTask(myAccountRepository),
            MyAccountMemberPanelTask(myAccountServiceRepository),
            MyAccountMembershipPanelTask(myAccountRepository, myAccountServiceRepository),
            MyAccountHintStylePromotionTask(myAccountRepository, forceRefresh),
            MyAccountServiceListPanelTask(myAccountServiceRepository),
            MyAccountRepurchaseProductsTask(myAccountRepository),
            YouMayLikeTask(youMayLikeRepository, DealsApiParams(ECConstants.DealType.YOU_MAY_LIKE, "myaccount", 0, 20))
        ))
    }

    fun getMyAccountItems(): Observable<List<DiffAbleUiModel>> {
        myAccountUiModelPublisher = PublishSubject.create()
        // concatMap handles one batch at a time, while flatMap subscribes to all of a batch's
        // tasks together. Results therefore arrive in completion order, each paired with its task.
        return myAccountUiModelPublisher
            .concatMap { tasks ->
                Observable
                    .fromIterable(tasks)
                    .flatMap(
                        {
                            it.result
                        }, { task, models ->
                        task to models
                    }
                    )
                    .doOnNext { taskResultPair ->
                        val task = taskResultPair.first

                        if (task.hasLoadMore()) {
                            // Finding result in order, add load more task since it is one by one sequence
                            myAccountTasks.add(task.loadMore())
                        }
                    }
                    .doOnComplete {
                        // This runs after every result of the batch. Follow-ups were already
                        // queued in doOnNext, so an empty queue here means no task has more to
                        // load and the whole stream ends.
                        if (myAccountTasks.isEmpty()) {
                            // This is the last result
                            myAccountUiModelPublisher.onComplete()
                        }
                    }

            }
            .map { taskResultPair ->
                val taskResult = taskResultPair.second
                val task = taskResultPair.first

                // Assign each view module by layout id into a map and flattening them
                val layoutId = taskResult.firstOrNull()?.viewType
                // An empty result or a layout id without a slot leaves the map unchanged, but the
                // current flattened list is still emitted.
                if (layoutId != null && myAccountViewItems.containsKey(layoutId)) {
                    val existingResult = myAccountViewItems[layoutId]
                    val newResult = ArrayList<DiffAbleUiModel>()
                    // Only load-more tasks with earlier data append. For example, a slot of 20
                    // items plus a 20-item page gives 40, while any other task replaces the slot
                    // outright.
                    if (task.isLoadMoreEnabled() && (!existingResult.isNullOrEmpty())) {
                        newResult.addAll(existingResult)
                    }
                    newResult.addAll(taskResult)
                    myAccountViewItems[layoutId] = newResult
                }
                // Slots are concatenated in map order. For example, control panel [a, b] and
                // you-may-like [c], with other slots empty, yields [a, b, c].
                val flattenResults = ArrayList<DiffAbleUiModel>()
                for (viewItem in myAccountViewItems) {
                    flattenResults.addAll(viewItem.value)
                }
                flattenResults.toMutableList()
            }
    }

    fun loadMore() {
        if (myAccountTasks.isNotEmpty()) {
            // Taking a snapshot and clearing the queue before onNext means follow-ups added while
            // this batch runs go into the fresh queue for the next call.
            val newTasks = ArrayList(myAccountTasks)
            myAccountTasks.clear()
            myAccountUiModelPublisher.onNext(newTasks)
        }
    }

    /**
     * Emits nothing by itself. The requeued tasks, now with forceRefresh true, run on the next
     * loadMore call, provided the stream has not completed.
     */
    fun refresh() {
        // This removes all the results from the previous request.
        setupModuleArrangement()
        // This queues all of the requests again.
        myAccountTasks.clear()
        setupTaskExecutionOrder(true)
    }

}
