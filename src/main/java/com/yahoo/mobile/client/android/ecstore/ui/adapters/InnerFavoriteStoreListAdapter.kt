/*
 * Backs a RecyclerView showing favorite stores, then recommended stores, then an explore item, all
 * kept in one flat list of RowData whose viewType picks the view holder. The rows are laid out as
 * an optional favorite segment (type 0) at position 0, one type-1 row per open favorite store, an
 * optional recommend segment (type 2) with up to three type-3 or type-4 rows, and a trailing
 * type-5 explore row. mOpenStoreIdList mirrors the favorite rows in order, so a store's row index
 * is its index there plus one. None of the mutating methods notify the RecyclerView, so callers
 * must issue the matching notify calls after changing data. Listeners and the RecyclerView are
 * held weakly, and callbacks are silently dropped once those objects are collected.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecommendedStoreViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreItemViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate
import java.lang.ref.WeakReference

class InnerFavoriteStoreListAdapter(private val mContext: Context) : BaseDataAdapter() {
    /**
     * Ids of open favorite stores in display order; its size is the number of type-1 rows and sets
     * where the recommend section starts.
     */
    private val mOpenStoreIdList = ArrayList<String>()
    /**
     * Every favorite added, open or closed, keyed by store id; this map alone decides whether a
     * store counts as a duplicate.
     */
    private val mTotalIdToStoreMap = HashMap<String, StoreCollection>()
    private var mRecyclerViewRef: WeakReference<RecyclerView>? = null
    private var mOnFindNewStoreListenerRef: WeakReference<FavoriteStoreListAdapter.OnFindNewStoreListener>? = null
    private var mOnRecommendedStoreListAdapterListenerRef: WeakReference<FavoriteStoreListAdapter.OnRecommendedStoreListAdapterListener>? = null
    /**
     * One-shot tracking flags; clear() does not reset them, so each event is logged at most once
     * per adapter instance.
     */
    private var mIsFirstTimeShown = true
    private var mIsRecommendStoreFirstTimeShown = true
    private val mRowDataList = ArrayList<FavoriteStoreListAdapter.RowData>()
    private val mRecommendedStoreDataList = ArrayList<RecommendedStoreData>()

    fun addAllFavoriteStores(storeCollections: Collection<StoreCollection>?, ignoreDuplicateStoreId: Boolean) {
        storeCollections ?: return
        for (storeCollection in storeCollections) {
            val storeId = storeCollection.storeId
            // Null or blank ids are skipped entirely, so such stores count neither as total nor as
            // open favorites.
            if (storeId != null && storeId.isNotBlank()) {
                if (ignoreDuplicateStoreId && mTotalIdToStoreMap.containsKey(storeId)) {
                    continue
                }
                addFavoriteStore(storeCollection)
            }
        }
    }

    fun addAllRecommendStore(recommendedStoreDataList: List<RecommendedStoreData>?) {
        if (recommendedStoreDataList == null || recommendedStoreDataList.isEmpty()) {
            return
        }

        // Only stores matching one of the two display styles get a row: type 3 for the promotion
        // style, type 4 for the six-product style, and others are dropped.
        val recommendRowDataList = ArrayList<FavoriteStoreListAdapter.RowData>()
        for (storeData in recommendedStoreDataList) {
            if (storeData.shouldDisplayAsPromotionWithTwoProducts()) {
                recommendRowDataList.add(FavoriteStoreListAdapter.RowData(storeData, 3))
            } else if (storeData.shouldDisplayAsSixProducts()) {
                recommendRowDataList.add(FavoriteStoreListAdapter.RowData(storeData, 4))
            }
        }

        // at most three recommended stores are shown
        val size = Math.min(3, recommendRowDataList.size)

        // recommend store segment view
        mRowDataList.add(FavoriteStoreListAdapter.RowData(2))
        // Rows are appended at the end of the list, so calling this after setupExploreItem places
        // them after the explore row. Example: 5 inputs of which 4 qualify gives size 3, adding a
        // segment plus 3 rows; if none qualify, the segment is still added with no rows.
        mRowDataList.addAll(recommendRowDataList.subList(0, size))

        mRecommendedStoreDataList.addAll(recommendedStoreDataList.subList(0, size))
    }

    fun clear() {
        mOpenStoreIdList.clear()
        mTotalIdToStoreMap.clear()
        mRecommendedStoreDataList.clear()
        mRowDataList.clear()
    }

    /**
     * A store that is absent or closed gives indexOf -1, so this returns 0, the segment position.
     */
    fun getFavoriteItemPosition(storeCollection: StoreCollection): Int {
        return mOpenStoreIdList.indexOf(storeCollection.storeId) + 1 // + 1 for the segment item
    }

    fun getFavoriteOpenStoreCount(): Int {
        return mOpenStoreIdList.size
    }

    fun getFavoriteTotalStoreCount(): Int {
        return mTotalIdToStoreMap.size
    }

    override fun getItemCount(): Int {
        return mRowDataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return mRowDataList[position].viewType
    }

    fun getRecommendStoreCount(): Int {
        return mRecommendedStoreDataList.size
    }

    fun insertFavoriteStore(storeCollection: StoreCollection?, index: Int): Boolean {
        // Duplicates and null ids leave all lists unchanged; a closed store is recorded in the map
        // but gets no row.
        if (storeCollection?.storeId != null && !mTotalIdToStoreMap.containsKey(storeCollection.storeId)) {
            mTotalIdToStoreMap.put(storeCollection.storeId, storeCollection)
            if (storeCollection.store?.isOpen == true) {
                // The sublist must be taken before the id is added, because its end is computed
                // from the current open count; adding through it writes into mRowDataList ahead of
                // the recommend section.
                val rowDataList = getFavoriteRowDataList()

                // index must lie in 0..open count, otherwise ArrayList.add throws; the row goes at
                // index + 1 to skip the segment.
                mOpenStoreIdList.add(index, storeCollection.storeId)
                rowDataList.add(index + 1, FavoriteStoreListAdapter.RowData(storeCollection, 1))
            }
        }
        return true
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        if (viewHolder is SegmentViewHolder) {
            when (getItemViewType(position)) {
                // favorite store segment
                0 -> {
                    viewHolder.title.setText(R.string.sto_frg_favorite_store_title)
                    viewHolder.action.setText(R.string.sto_find_new_store)
                    viewHolder.action.visibility = View.VISIBLE
                }
                // recommend store segment
                2 -> {
                    viewHolder.title.setText(R.string.sto_you_might_like)
                    viewHolder.action.visibility = View.INVISIBLE

                    // A top margin is kept only when favorite rows sit above this segment; when
                    // the segment is the first row it gets none.
                    if (mOpenStoreIdList.isEmpty()) {
                        viewHolder.showTopSpace(false)
                    } else {
                        viewHolder.showTopSpace(true)
                    }

                    if (mIsRecommendStoreFirstTimeShown) {
                        FlurryTracker.logFlurryEvent("recomstore_store_display", ECFlurryParams())
                        mIsRecommendStoreFirstTimeShown = false
                    }
                }
            }
        } else if (viewHolder is StoreItemViewHolder) {
            // Favorite rows occupy positions 1..open count, so only the last one hides its
            // divider; with 3 open stores, position 3 hides it.
            updateLastFavoriteStyle(viewHolder, position == getFavoriteOpenStoreCount())
            viewHolder.bindTo(getData(position).data as StoreCollection)

            if (mIsFirstTimeShown) {
                YI13NTracker.logEvent("display_module", ECEventParams("collected_stores", null, null, null, null, 0, 0, null))
                mIsFirstTimeShown = false
            }
        } else if (viewHolder is RecommendedStoreViewHolder) {
            val recommendedStoreData = getData(position).data as RecommendedStoreData
            viewHolder.bindViewHolder(recommendedStoreData)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // favorite store segment and recommend store segment
            0, 2 -> {
                // Both segment types share one layout and click listener; the recommend segment
                // hides its action on bind, so only the favorite segment's action is reachable.
                val holder = SegmentViewHolder(R.layout.sto_item_segment_favorite.inflate(parent))
                holder.action.setOnClickListener(mHandleFindNewStoreListener)
                return holder
            }
            1 -> {
                StoreItemViewHolder(parent)
            }
            3 -> {
                RecommendedStoreViewHolder(parent, 3).apply {
                    setOnStoreCollectionChangedListener(mHandleStoreCollectionChangedListener)
                }
            }
            4 -> {
                RecommendedStoreViewHolder(parent, 6).apply {
                    setOnStoreCollectionChangedListener(mHandleStoreCollectionChangedListener)
                }
            }
            // explore item
            5 -> {
                HeaderViewHolder(R.layout.sto_item_explore_store.inflate(parent))
            }
            else -> {
                // Any view type other than 0 to 5 is a programming error in the row data and fails
                // fast here.
                throw IllegalStateException("unsupported view type $viewType")
            }
        }
    }

    fun removeFavoriteStore(storeCollection: StoreCollection?): Boolean {
        if (storeCollection != null && mTotalIdToStoreMap.containsKey(storeCollection.storeId)) {
            mTotalIdToStoreMap.remove(storeCollection.storeId)
            // Closed favorites are in the map but not in the open list, so for them only the map
            // entry is removed.
            val index = mOpenStoreIdList.indexOf(storeCollection.storeId)
            if (index != -1) {
                // Taken while the open list is still non-empty, so no segment is inserted; both
                // removals go through this sublist into mRowDataList.
                val rowDataList = getFavoriteRowDataList()

                mOpenStoreIdList.remove(storeCollection.storeId)
                rowDataList.removeAt(index + 1)

                if (mOpenStoreIdList.isEmpty()) {
                    // When the last open store goes, the favorite segment goes too, leaving the
                    // recommend section at position 0.
                    rowDataList.removeAt(0) // remove the segment
                }
            }
        } else {
            return false
        }
        return true
    }

    fun setFindNewStoreListener(listener: FavoriteStoreListAdapter.OnFindNewStoreListener) {
        mOnFindNewStoreListenerRef = WeakReference(listener)
    }

    fun setRecommendedStoreListAdapterListener(listener: FavoriteStoreListAdapter.OnRecommendedStoreListAdapterListener) {
        mOnRecommendedStoreListAdapterListenerRef = WeakReference(listener)
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyclerViewRef = WeakReference(recyclerView)
    }

    fun setupExploreItem() {
        // The explore row is never added to an empty list, and the checks below rely on
        // mRowDataList having a last element.
        if (mRowDataList.isEmpty()) return

        // Adds the explore row when any favorite or recommended store exists and it is not already
        // last, and removes a trailing explore row once both are empty.
        val hasStoreItems = !(mOpenStoreIdList.isEmpty() && mRecommendedStoreDataList.isEmpty())

        val lastPos = mRowDataList.size - 1
        if (hasStoreItems && mRowDataList[lastPos].viewType != 5) {
            // add explore item
            mRowDataList.add(FavoriteStoreListAdapter.RowData(5))
        } else if (!hasStoreItems && mRowDataList[lastPos].viewType == 5) {
            // remove explore item
            mRowDataList.removeAt(lastPos)
        }
    }

    fun updateRecommendSegmentStyle() {
        val pos = getRecommendSegmentViewPosition()
        if (pos == -1) return

        // Only a holder currently attached at that position is updated; off-screen holders pick up
        // the right margin when they are next bound.
        val recyclerView = mRecyclerViewRef?.get()
        val vh = recyclerView?.findViewHolderForAdapterPosition(pos)
        if (vh is SegmentViewHolder) {
            vh.showTopSpace(!mOpenStoreIdList.isEmpty())
        }
    }

    /**
     * Lets callers restyle the on-screen row at position after neighbouring rows change, without
     * rebinding the whole item.
     */
    fun updateLastFavoriteStyle(position: Int, lastFavoriteItem: Boolean) {
        val recyclerView = mRecyclerViewRef?.get()
        val vh = recyclerView?.findViewHolderForAdapterPosition(position)
        if (vh is StoreItemViewHolder) {
            updateLastFavoriteStyle(vh, lastFavoriteItem)
        }
    }

    private val mHandleFindNewStoreListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            val listener = mOnFindNewStoreListenerRef?.get()
            listener?.onFindNewStoreClicked()
        }
    }

    /**
     * Forwards a holder's collection change to the weakly held listener, or drops it if none is
     * set or it has been collected.
     */
    private val mHandleStoreCollectionChangedListener = OnStoreCollectionChangedListener { view, store, isDelete ->
        val listener = mOnRecommendedStoreListAdapterListenerRef?.get()
        listener?.onStoreCollectionChanged(view, store, isDelete)
    }

    private fun addFavoriteStore(storeCollection: StoreCollection?) {
        if (storeCollection?.storeId != null && !mTotalIdToStoreMap.containsKey(storeCollection.storeId)) {
            mTotalIdToStoreMap.put(storeCollection.storeId, storeCollection)
            if (storeCollection.store?.isOpen == true) {
                val rowDataList = getFavoriteRowDataList()

                mOpenStoreIdList.add(storeCollection.storeId)
                rowDataList.add(FavoriteStoreListAdapter.RowData(storeCollection, 1))
            }
        }
    }

    /**
     * Note: it will also create a segment view holder data if needed.
     * @return favorite row data list
     */
    private fun getFavoriteRowDataList(): MutableList<FavoriteStoreListAdapter.RowData> {
        // Keeps the invariant that the favorite segment exists whenever any open store row is
        // about to be added.
        if (mOpenStoreIdList.isEmpty()) {
            // insert a new data to position 0 as segment view holder data in case when there is no open store item
            mRowDataList.add(0, FavoriteStoreListAdapter.RowData(0))
        }
        // Returns a live view of the segment plus the open rows, so adding or removing through it
        // shifts later rows in mRowDataList.
        return mRowDataList.subList(0, mOpenStoreIdList.size + 1)
    }

    private fun getRecommendSegmentViewPosition(): Int {
        // With open stores the recommend segment follows the favorite segment and its rows; with 2
        // open stores it is at position 3. Without recommended data there is no segment and -1 is
        // returned.
        if (!mOpenStoreIdList.isEmpty() && !mRecommendedStoreDataList.isEmpty()) {
            // + 1 means the segment view holder
            return mOpenStoreIdList.size + 1
        } else if (mOpenStoreIdList.isEmpty() && !mRecommendedStoreDataList.isEmpty()) {
            return 0
        } else {
            return -1
        }
    }

    private fun updateLastFavoriteStyle(holder: StoreItemViewHolder, lastFavoriteItem: Boolean) {
        if (lastFavoriteItem) {
            holder.showDivider(false)
        } else {
            holder.showDivider(true)
        }
    }

    override fun getData(position: Int): FavoriteStoreListAdapter.RowData {
        return mRowDataList[position]
    }

    private class SegmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.title)!!
        val action = itemView.findViewById<TextView>(R.id.action)!!
        fun showTopSpace(showTopSpace: Boolean) {
            // Assumes the item view already has RecyclerView layout params; requestLayout makes
            // the new margin take effect on a holder that is already shown.
            val lp = itemView.layoutParams as RecyclerView.LayoutParams
            if (showTopSpace) {
                // 15 dp converted to pixels for the current display density.
                lp.topMargin = ViewUtils.dpToPx(15).toInt()
            } else {
                lp.topMargin = 0
            }
            itemView.requestLayout()
        }
    }

    /**
     * The explore row is static, so it has no binding of its own in onBindViewHolder.
     */
    private class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView)
}
