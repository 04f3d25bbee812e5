/*
 * Shows recently browsed products in a RecyclerView with an optional loading footer. addItem
 * reports each page's size to the injected LoadMoreHelper and appends items whose id is new.
 * Binding the footer asks the helper for the next page, which reaches the caller through the
 * load-more callback. dataList holds the rows in order and dataRecord their ids, and adds,
 * removals and resets keep the two in step.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder.ItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class RecentBrowsedAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Both stay null until set; with no helper the footer never appears and no page is requested.
     */
    private var loadMoreCallback: ((PageInfo) -> Unit)? = null
    private var loadMoreHelper: LoadMoreHelper? = null

    private val dataList: MutableList<RecentBrowsed> = mutableListOf()
    /**
     * Ids of the rows in dataList, used to skip repeats across pages and for the quick check in
     * indexOf.
     */
    private val dataRecord: HashSet<String> = hashSetOf()

    init {
        setHasStableIds(true)
    }

    fun addItem(products: List<RecentBrowsed>) {
        // The helper gets the raw page size before duplicates are dropped, so a page of only
        // repeats still advances the offset and keeps paging on.
        loadMoreHelper?.onLoadEnd(products.size)

        // filter duplicated
        products.forEach {
            it.id?.let { id ->
                if (!dataRecord.contains(id)) {
                    dataRecord.add(id)
                    dataList.add(it)
                }
            }
        }
        notifyDataSetChanged()
    }

    fun getData(position: Int): Any? {
        return if (position < dataList.size) {
            dataList[position]
        } else null
    }

    override fun getItemCount(): Int {
        // The footer row is added only when there is at least one item, e.g. 3 items with more
        // pages give a count of 4, and an empty list gives 0.
        return if (dataList.size == 0) {
            0
        } else dataList.size + if (isLoadMoreEnable()) 1 else 0
    }

    override fun getItemId(position: Int): Long {
        if (position < dataList.size) {
            // Ids hash to stable row ids; a footer, null or empty id gets 0.
            dataList[position].id?.takeIf { it.isNotEmpty() }?.let {
                return it.hashCode().toLong()
            }
        }
        return 0
    }

    fun indexOf(recentBrowsed: RecentBrowsed): Int {
        if (!isExist(recentBrowsed)) //如果不存在則不須迭代比對
            {
            return -1
        }

        // itemCount may include the footer, for which getData returns null and the is-check skips
        // it.
        for (i in 0 until itemCount) {
            val data = getData(i)
            if (data is RecentBrowsed) {
                if (data == recentBrowsed) {
                    return i
                }
            }
        }
        return -1
    }

    fun initState() {
        // Resetting the helper sends the next request back to offset 0 and re-enables the footer.
        this.loadMoreHelper?.reset()

        dataList.clear()
        dataRecord.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is ItemViewHolder) {
            val data = getData(i)
            if (data is RecentBrowsed) {
                setData(holder, i, data)
                holder.bind(data)
            }
        } else if (holder is LoadingMoreViewHolder) {
            // Showing the footer triggers the next load; the helper's loading flag stops repeated
            // binds from sending a second request before onLoadEnd.
            this.loadMoreHelper
                ?.takeIf { it.hasNextPage() }
                ?.run { this.loadMore { loadMoreCallback?.invoke(it) } }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_LOAD_MORE) {
            LoadingMoreViewHolder(viewGroup)
        } else {
            val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.shp_listitem_productlist_small_card, viewGroup, false)
            ItemViewHolder(v)
        }.apply {
            configuration.applyTo(this)
        }
    }

    fun removeItem(i: Int): RecentBrowsed? {
        return if (i < dataList.size) {
            val recentBrowsed = dataList[i]
            dataList.remove(recentBrowsed)
            recentBrowsed.id?.run { dataRecord.remove(this) }
            // itemCount is read after the removal, so removing the last item makes it 0 and the
            // whole list is refreshed, which also drops the footer.
            if (itemCount > 0) {
                notifyItemRemoved(i)
            } else {
                notifyDataSetChanged()
            }
            recentBrowsed
        } else null
    }

    private fun isExist(recentBrowsed: RecentBrowsed): Boolean {
        return dataRecord.contains(recentBrowsed.id)
    }

    private fun isLoadMore(position: Int): Boolean {
        // The footer is always the final position.
        return isLoadMoreEnable() && position == itemCount - 1
    }

    private fun isLoadMoreEnable(): Boolean {
        return loadMoreHelper?.hasNextPage() ?: false
    }

    @RecentBrowsedViewType
    override fun getItemViewType(position: Int): Int {
        return if (isLoadMore(position)) VIEW_TYPE_LOAD_MORE else VIEW_TYPE_ITEM
    }

    fun setLoadMoreCallback(callback: (PageInfo) -> Unit) {
        this.loadMoreCallback = callback
    }

    fun setLoadMoreHelper(helper: LoadMoreHelper) {
        this.loadMoreHelper = helper
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOAD_MORE = 2
    }

    @IntDef(VIEW_TYPE_ITEM, VIEW_TYPE_LOAD_MORE)
    @Retention(AnnotationRetention.SOURCE)
    internal annotation class RecentBrowsedViewType
}
