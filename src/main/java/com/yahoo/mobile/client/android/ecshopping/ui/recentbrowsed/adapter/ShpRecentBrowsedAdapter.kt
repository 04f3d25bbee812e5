/*
 * Backs a RecyclerView list of recently browsed products, with an optional loading row at the end.
 * addItem appends a page, skips items whose id is null or already present, and reports the page
 * size to the ShpLoadMoreHelper. Binding the loading row asks the helper for the next page, which
 * reaches the caller through loadMoreCallback. dataList and dataRecord must always change
 * together. Until setLoadMoreHelper is called, every helper use is skipped, so no loading row
 * appears.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.IntDef
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpRecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingMoreViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder.ShpItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@StabilityInferred(parameters = 0)
class ShpRecentBrowsedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(VIEW_TYPE_ITEM, VIEW_TYPE_LOAD_MORE)
    annotation class RecentBrowsedViewType

    private var loadMoreCallback: ((ShpPageInfo) -> Unit)? = null

    private val dataList: MutableList<ShpRecentBrowsed> = ArrayList()
    /**
     * Holds the ids currently in dataList, so duplicate checks need no scan of the list.
     */
    private val dataRecord: HashSet<String> = HashSet()

    private var loadMoreHelper: ShpLoadMoreHelper? = null

    init {
        // We can set a stable id for all our items since a product can only be added once and
        // therefore every product in our adapter has a unique id.
        setHasStableIds(true)
    }

    private fun isExist(recentBrowsed: ShpRecentBrowsed): Boolean{
        return dataRecord.contains(recentBrowsed.id)
    }

    private fun isLoadMore(position: Int): Boolean {
        // The loading row is the last position, and only while the helper reports more pages.
        return isLoadMoreEnable()  && position == itemCount - 1
    }
    private fun isLoadMoreEnable() = loadMoreHelper?.hasNextPage() == true

    fun addItem(products: List<ShpRecentBrowsed>){
        // The raw page size drives paging, duplicates included. A page made only of repeats still
        // counts as non-empty, so paging goes on.
        loadMoreHelper?.onLoadEnd(products.size)

        for (browsed in products) {
            val id = browsed.id
            if (null != id && !dataRecord.contains(id)) {
                dataRecord.add(id)
                dataList.add(browsed)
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
        // An empty list shows no loading row either: with 3 items and more pages the count is 4,
        // and with none it is 0. The first page must therefore be requested from outside the
        // adapter.
        return if (dataList.size == 0)
            0
        else
            dataList.size + if(isLoadMoreEnable()) 1 else 0
    }

    /**
     * Stable ids come from the hash of the id string. Positions past the data, such as the loading
     * row, get 0.
     */
    override fun getItemId(position: Int): Long {
        if (position < dataList.size && !dataList[position].id.isNullOrEmpty()) {
            return dataList[position].id.hashCode().toLong()
        }
        return 0L
    }

    override fun getItemViewType(position: Int): Int {
        return if (isLoadMore(position)) VIEW_TYPE_LOAD_MORE
        else VIEW_TYPE_ITEM
    }

    /**
     * Returns -1 at once when the id is unknown. Otherwise it matches by equals, and it skips the
     * loading row because getData returns null there.
     */
    fun indexOf(recentBrowsed: ShpRecentBrowsed): Int {
        if (!isExist(recentBrowsed)) {
            return -1
        }
        val size = itemCount
        for (i in 0 until size) {
            val data = getData(i)
            if (data is ShpRecentBrowsed) {
                if (data == recentBrowsed) return i
            }
        }
        return -1
    }

    /**
     * Paging is reset too, so the next load starts again at offset 0.
     */
    fun initState() {
        loadMoreHelper?.reset()
        dataList.clear()
        dataRecord.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ShpItemViewHolder) {
            val shpRecentBrowsed = getData(position)
            if (shpRecentBrowsed is ShpRecentBrowsed) {
                // Attach the position and data to the holder for the adapter configuration.
                setData(holder, position, shpRecentBrowsed)
                // Delegate binding to the view holder.
                holder.bind(shpRecentBrowsed)
            }
        } else if (holder is ShpLoadingMoreViewHolder) {
            // Binding the loading row triggers the next page. The helper's isLoading flag stops a
            // rebind from starting a second request.
            loadMoreHelper?.takeIf{ it.hasNextPage()}?.loadMore {
                loadMoreCallback?.invoke(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = when(viewType){
            VIEW_TYPE_LOAD_MORE -> {
                ShpLoadingMoreViewHolder(parent)
            }
            else -> {
                ShpItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.shp_listitem_productlist_small_card,
                            parent,
                            false
                        )
                )
            }
        }

        // Let the configuration set the defaults
        configuration.applyTo(viewHolder)
        return viewHolder
    }

    /**
     * Returns the removed item, or null when the position is outside the data.
     */
    fun removeItem(position: Int): ShpRecentBrowsed? {
        if (position < dataList.size) {
            val browsed = dataList[position]
            dataList.remove(browsed)
            dataRecord.remove(browsed.id)
            // When the last item goes, the loading row goes with it and itemCount becomes 0, so a
            // full refresh is used instead.
            if (itemCount > 0) {
                notifyItemRemoved(position)
            } else {
                notifyDataSetChanged()
            }
            return browsed
        }
        return null
    }

    fun setLoadMoreCallback(callback: (ShpPageInfo) -> Unit) {
        this.loadMoreCallback = callback
    }

    fun setLoadMoreHelper(helper: ShpLoadMoreHelper) {
        this.loadMoreHelper = helper
    }

    companion object {
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_LOAD_MORE = 2
    }
}
