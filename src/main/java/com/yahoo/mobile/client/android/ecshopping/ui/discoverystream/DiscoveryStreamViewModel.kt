/*
 * Arranges task results into an ordered, sectioned discovery stream. Config turns each layout
 * array into a numbered section and supplies the tasks. Batches of tasks pushed into a
 * PublishSubject run one batch at a time, and each result is stored in the section of its first
 * item's view type. Every result emits the flattened list of all sections. getDiscoveryStreamItems
 * must be called and subscribed to before initLoad or loadMore, because both push into the subject
 * it creates.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.core.util.Pair
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.task.LoadCacheTask
import com.yahoo.mobile.client.android.ecshopping.task.Task
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsPolicyAnnouncementUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShopDailyUiModel

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import java.util.Collections

class DiscoveryStreamViewModel(private val config: Config) : ViewModel() {
    private val viewTypeSections: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Sorted by section index, so the flattened list follows the order of the layout arrays.
     */
    private val discoveryStreamViewItems: MutableMap<Int, MutableList<DiffAbleUiModel>> = mutableMapOf<Int, MutableList<DiffAbleUiModel>>().toSortedMap()
    private val discoveryTasks: MutableList<Task<List<DiffAbleUiModel>>> = mutableListOf()
    private lateinit var discoveryStreamUiModelPublisher: PublishSubject<List<@JvmSuppressWildcards Task<List<DiffAbleUiModel>>>>

    init {
        setupModuleArrangement()
        setupTaskExecutionOrder()
    }

    private fun hasCache(): Boolean = discoveryStreamViewItems.values.any { it.isNotEmpty() }

    fun refresh() {
        setupModuleArrangement()
        setupTaskExecutionOrder()
    }

    private fun setupModuleArrangement() {
        viewTypeSections.clear()
        discoveryStreamViewItems.clear()
        // Each array's index becomes its section id, so [[A,B],[C]] maps A and B to 0 and C to 1.
        // A view type listed twice keeps the later section.
        config.moduleLayouts.forEachIndexed { sectionId, layoutList ->
            layoutList.forEach { viewType ->
                viewTypeSections[viewType] = sectionId
            }
            discoveryStreamViewItems[sectionId] = mutableListOf()
        }
    }

    private fun setupTaskExecutionOrder() {
        discoveryTasks.clear()
        config.tasks.forEach {
            // Paging restarts from the beginning on refresh.
            if (it.isLoadMoreEnabled) {
                it.resetLoadMore()
            }
            discoveryTasks.add(it)
        }
    }

    fun getDiscoveryStreamItems(): Observable<MutableList<DiffAbleUiModel>> {
        discoveryStreamUiModelPublisher = PublishSubject.create()
        return discoveryStreamUiModelPublisher
            .concatMap { upComingTasks ->
                Observable.fromIterable(upComingTasks).flatMap({
                    it.result
                }, { ts, us -> Pair(ts, us) })
                    .doOnNext {
                        it.first.apply {
                            if (this.hasLoadMore()) {
                                // The follow-up task is only queued here and runs on the next
                                // loadMore call.
                                discoveryTasks.add(this.loadMore())
                            }
                        }
                    }
                    .doOnComplete {
                        // A batch that ends with nothing queued completes the subject, which ends
                        // the stream and runs the doOnComplete below.
                        if (discoveryTasks.isEmpty()) {
                            discoveryStreamUiModelPublisher.onComplete()
                        }
                    }
            }
            .doOnComplete {
                // special case for shop daily module
                discoveryStreamViewItems[viewTypeSections[R.layout.shp_listitem_deals_shop_daily] ?: -1]?.forEach {
                    // These items are switched on only after every task has finished. A layout
                    // with no section looks up -1, which is never a key, so nothing happens.
                    if (it is ShopDailyUiModel) {
                        it.isVisible = true
                    }
                }

                // special case for policy announcement module
                discoveryStreamViewItems[viewTypeSections[R.layout.shp_listitem_deals_policy_announcement] ?: -1]?.forEach {
                    if (it is DsPolicyAnnouncementUiModel) {
                        it.setAvailable()
                    }
                }
            }
            .map {
                val task = it.first
                val newList = it.second

                // Empty results leave sections untouched, and results whose view type has no
                // section (-1) are dropped.
                if (newList.isNotEmpty()) {
                    val section = viewTypeSections[newList[0].viewType] ?: -1

                    if (discoveryStreamViewItems.containsKey(section)) {
                        val oldList = discoveryStreamViewItems.put(section, newList.toMutableList())
                        // For load-more tasks the new page is appended to the existing items
                        // instead of replacing them: old [a,b] plus new [c] gives [a,b,c],
                        // otherwise [c].
                        if (task?.isLoadMoreEnabled == true && oldList?.isNotEmpty() == true) {
                            oldList.addAll(newList)
                            discoveryStreamViewItems[section] = oldList
                        }
                    }
                }

                val allList: MutableList<DiffAbleUiModel> = mutableListOf()
                discoveryStreamViewItems.forEach {
                    allList.addAll(it.value)
                }

                return@map allList
            }
    }

    fun initLoad() {
        // When any section still holds items, one LoadCacheTask is sent in place of the queued
        // tasks.
        if (hasCache()) {
            discoveryStreamUiModelPublisher.onNext(Collections.singletonList(LoadCacheTask()))
        } else {
            loadMore()
        }
    }

    fun loadMore() {
        if (discoveryTasks.isNotEmpty()) {

            // The queue is copied, then cleared, so follow-ups added during this batch collect in
            // a fresh queue. An empty queue makes this a no-op.
            val upComingLoad = discoveryTasks.toList()
            discoveryTasks.clear()
            discoveryStreamUiModelPublisher.onNext(upComingLoad)

        }
    }

    companion object {
        /**
         * modelClass is ignored, and a DiscoveryStreamViewModel is always created.
         */
        fun provideFactory(config: Config): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = DiscoveryStreamViewModel(config) as T
        }
    }

    class Config {

        val tasks: MutableList<Task<List<DiffAbleUiModel>>> = mutableListOf()

        val moduleLayouts: MutableList<IntArray> = mutableListOf()

        class Builder() {

            private val config: Config = Config()

            @SuppressWarnings("SpreadOperator")
            fun setModuleLayout(vararg moduleLayouts: IntArray): Builder {
                moduleLayouts.forEach {
                    // Empty arrays are skipped and take no section index.
                    if (it.isNotEmpty()) {
                        config.moduleLayouts.add(it)
                    }
                }
                return this
            }

            fun setTasks(tasks: List<Task<List<DiffAbleUiModel>>>): Builder {
                // Repeated calls append to the earlier tasks.
                tasks.forEach { config.tasks.add(it) }
                return this
            }

            // Every call returns the same Config instance, so later builder calls still change it.
            fun build(): Config = config
        }
    }
}
