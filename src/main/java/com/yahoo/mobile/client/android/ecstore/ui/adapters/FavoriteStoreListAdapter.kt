/*
 * Feeds an endless list of the user's favorite stores followed by a block of recommended stores.
 * cacheInBackground fetches the next page of 20 collections starting at mStartIndex, or, once
 * favorites are exhausted, collects category top stores that are not already favorites;
 * appendCachedData then moves the fetched data into the inner adapter and notifies. mStartIndex,
 * mFavoriteTotalCount, mRecommendTotalCount and mCacheStoreCollections are shared by both steps
 * and decide which branch runs. onPreRefreshData resets them so that a refresh starts again from
 * the first page. notifyDataItemChanged keeps the counters in step when a favorite is added or
 * removed elsewhere.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.app.Activity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.coroutine.getTopFiveStore
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoreCollection
import com.yahoo.mobile.client.android.ecstore.models.StoreCollections
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FavoriteStoreListAdapter(activity: Activity) : EndlessAdapter(InnerFavoriteStoreListAdapter(activity)) {

    /**
     * The constructor passes an InnerFavoriteStoreListAdapter, so this cast holds.
     */
    private val mInnerAdapter = dataAdapter as InnerFavoriteStoreListAdapter
    @Volatile
    private var mFavoriteCurrentCount: Int = 0
    @Volatile
    private var mFavoriteTotalCount: Int = 0

    /**
     * This is the 1-based index of the next favorite to request. It grows by each appended page
     * size, for example from 1 to 21 after a page of 20.
     */
    @Volatile
    private var mStartIndex = 1

    /**
     * This is passed to getTopFiveStore. Refresh sets it to true, and it is cleared once
     * recommendations are appended.
     */
    @Volatile
    internal var mForceUpdate = false
    /**
     * A value of 0 means recommendations have not been appended yet. If appending adds none, it
     * stays 0 and the recommend branch runs again.
     */
    @Volatile
    private var mRecommendTotalCount: Int = 0

    /**
     * This holds the fetched page between cacheInBackground and appendCachedData. appendCachedData
     * nulls it only after appending favorites.
     */
    private var mCacheStoreCollections: StoreCollections? = null

    /**
     * A weak reference, so this adapter does not keep the listener alive.
     */
    private var mFavoriteStoreListAdapterListenerRef: WeakReference<OnFavoriteStoreListAdapterListener>? = null

    /**
     * cacheInBackground fills this list and appendCachedData drains it. mUsedStoreIdSet drops
     * duplicate store ids within one fetch.
     */
    internal val mTempRecommendedData: MutableList<RecommendedStoreData> = Collections.synchronizedList(ArrayList())
    internal val mUsedStoreIdSet: MutableSet<String?> = Collections.synchronizedSet(HashSet())

    fun getData(position: Int): Any? {
        return mInnerAdapter.getData(position)
    }

    @Throws(InterruptedException::class)
    override fun cacheInBackground(): Boolean {
        // Favorites are exhausted once a fetch left a page whose total is below mStartIndex. For
        // example, a total of 15 after start 16 has been reached.
        if (mCacheStoreCollections != null && mFavoriteTotalCount < mStartIndex) {
            if (mRecommendTotalCount == 0) {
                mTempRecommendedData.clear();
                mUsedStoreIdSet.clear();

                // All favorite stores are loaded, so fetch the recommended stores
                runBlocking(Dispatchers.Default) {
                    val categoryTopStores = withContext(Dispatchers.IO) {
                        getTopFiveStore(mForceUpdate)
                    }
                    categoryTopStores?.allDetailedStores?.forEach { storeAndProducts ->
                        if ((storeAndProducts.store != null)
                            && (!storeAndProducts.store.isFavorite)
                            && !mUsedStoreIdSet.contains(storeAndProducts.store.storeId)) {
                            mUsedStoreIdSet.add(storeAndProducts.store.storeId)
                            mTempRecommendedData.add(RecommendedStoreData(storeAndProducts))
                        }
                    }
                }
                return true
            }
            // Recommendations are already loaded, so nothing new is appended.
            return false
        }
        mCacheStoreCollections = ECStoreClientAdapter().getStoreCollections(mStartIndex, 20, true)
        mFavoriteTotalCount = if (mCacheStoreCollections == null) 0 else mCacheStoreCollections!!.total
        // This also reports success when logged out, so that appendCachedData runs and clears the
        // list.
        return (mCacheStoreCollections != null && mCacheStoreCollections!!.collections != null) || !ECAccountUtils.isLogin
    }


    fun clearAllData() {
        // The count is taken before clearing so that the removed range covers the old rows.
        val clearedItemsCount = totalItemCount
        mInnerAdapter.clear()
        notifyItemRangeRemoved(0, clearedItemsCount)
    }

    override fun appendCachedData() {
        // A refresh or a logout replaces the list instead of appending to it.
        if (isRefreshing() || !ECAccountUtils.isLogin) {
            clearAllData()
        }
        val position = totalItemCount
        if (mFavoriteTotalCount >= mStartIndex) {
            if (mCacheStoreCollections?.getValidCollections() != null) {
                mStartIndex += mCacheStoreCollections?.collections?.size ?: 0
                mInnerAdapter.addAllFavoriteStores(mCacheStoreCollections?.collections, true)
                // The row before the new page was the last favorite and is restyled as no longer
                // last.
                if (mInnerAdapter.itemCount > position) {
                    // update previous last item status
                    mInnerAdapter.updateLastFavoriteStyle(position - 1, false)
                }
                mCacheStoreCollections = null
                mFavoriteCurrentCount = mInnerAdapter.getFavoriteTotalStoreCount()
            }
        } else if (mRecommendTotalCount == 0) {
            mForceUpdate = false
            // try load random recommended store id set
            if (mTempRecommendedData.isNotEmpty()) {
                // Shuffling varies the order of recommendations on each load.
                Collections.shuffle(mTempRecommendedData)
                mInnerAdapter.addAllRecommendStore(mTempRecommendedData)
                mTempRecommendedData.clear()
            }

            mRecommendTotalCount = mInnerAdapter.getRecommendStoreCount()
            // Show "Find new stores" item if we are currently displaying the recommended stores
            mInnerAdapter.setupExploreItem()
        }
        // This is the number of rows this call added, which can be 0.
        val itemInsertedCount = totalItemCount - position
        notifyItemRangeChanged(position, itemInsertedCount)
        // The listener also hears when loading has ended, even if nothing was added.
        if (itemInsertedCount != 0 || !hasMoreData()) {
            val listener = mFavoriteStoreListAdapterListenerRef
            listener?.get()?.onStoreListItemsCountChange(totalItemCount);
        }
    }

    override fun hasMoreData(): Boolean {
        // For example, a total of 45 with start 41 still has favorites to load. Once
        // recommendations are in, only the favorite count keeps loading going.
        return (NetworkUtils.isNetworkAvailable && ECAccountUtils.isLogin) && (mFavoriteTotalCount > mStartIndex || mRecommendTotalCount == 0)
    }

    override fun onPreRefreshData() {
        mCacheStoreCollections = null
        mStartIndex = 1
        mFavoriteCurrentCount = 0
        mFavoriteTotalCount = 0
        // Forces the next top-store fetch after a refresh.
        mForceUpdate = true
        mRecommendTotalCount = 0
    }

    val totalItemCount: Int
        get() = mInnerAdapter.itemCount

    /**
     * Pairs a row payload with one of the VIEW_TYPE constants. The secondary constructor is for
     * rows with no data.
     */
    class RowData(val data: Any?, val viewType: Int) {

        constructor(viewType: Int) : this(null, viewType) {
        }
    }

    fun setRecommendedStoreListAdapterListener(listener: OnRecommendedStoreListAdapterListener) {
        mInnerAdapter.setRecommendedStoreListAdapterListener(listener)
    }

    fun setFindNewStoreListener(listener: OnFindNewStoreListener) {
        mInnerAdapter.setFindNewStoreListener(listener)
    }

    fun setFavoriteStoreListAdapterListener(listener: OnFavoriteStoreListAdapterListener) {
        mFavoriteStoreListAdapterListenerRef = WeakReference(listener)
    }

    /**
     * originCount lets the notified ranges match the number of rows the inner adapter actually
     * added or dropped.
     */
    fun notifyDataItemChanged(dataChangeType: ECDataCacheManager.DataChangeType, storeCollection: StoreCollection) {
        val originCount = totalItemCount
        if (dataChangeType == ECDataCacheManager.DataChangeType.INSERT) {
            if (mInnerAdapter.insertFavoriteStore(storeCollection, 0)) {
                // The new favorite sits at index 0 of the server list and shifts later ones by
                // one, so mStartIndex moves too, for example from 21 to 22.
                mFavoriteTotalCount++
                mStartIndex++
                if (mRecommendTotalCount != 0) {
                    mInnerAdapter.setupExploreItem()
                }
                // If this is the only open favorite, the inserted range starts at row 0; otherwise
                // it starts at row 1.
                val position = if (mInnerAdapter.getFavoriteOpenStoreCount() == 1) 0 else 1
                notifyItemRangeInserted(position, totalItemCount - originCount)
                mInnerAdapter.updateRecommendSegmentStyle()
            }
        } else if (dataChangeType == ECDataCacheManager.DataChangeType.REMOVE) {
            // The position is read before removal, because afterwards it can no longer be found.
            val oldFavoritePos = mInnerAdapter.getFavoriteItemPosition(storeCollection)
            if (mInnerAdapter.removeFavoriteStore(storeCollection)) {
                mFavoriteTotalCount--
                mStartIndex = Math.max(1, mStartIndex - 1)
                var removePosition = oldFavoritePos
                // With no open favorites left, the removed range starts at row 0.
                if (mInnerAdapter.getFavoriteOpenStoreCount() == 0) {
                    removePosition = 0
                }
                if (mRecommendTotalCount != 0) {
                    mInnerAdapter.setupExploreItem()
                }
                notifyItemRangeRemoved(removePosition, originCount - totalItemCount)
                mInnerAdapter.updateRecommendSegmentStyle()
                // If the removed row was the last favorite and not the first, the row before it
                // becomes the last one and is restyled.
                if (oldFavoritePos == mInnerAdapter.getFavoriteOpenStoreCount() + 1 && oldFavoritePos > 1) {
                    // update previous last item status
                    mInnerAdapter.updateLastFavoriteStyle(oldFavoritePos - 1, true)
                }
            }
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mInnerAdapter.setRecyclerView(recyclerView)
    }

    interface OnFavoriteStoreListAdapterListener {
        fun onStoreListItemsCountChange(totalCount : Int);
    }

    interface OnRecommendedStoreListAdapterListener {

        fun onStoreCollectionChanged(view: View, store: ECStore, isFavorite: Boolean)
    }

    interface OnFindNewStoreListener {

        fun onFindNewStoreClicked()
    }

    /**
     * These are view types for the list rows, used together with RowData.
     */
    companion object {

        const val VIEW_TYPE_FAVORITE_TITLE = 0
        const val VIEW_TYPE_FAVORITE = 1
        const val VIEW_TYPE_RECOMMEND_TITLE = 2
        const val VIEW_TYPE_PROMOTION_WITH_TWO_PRODUCTS = 3
        const val VIEW_TYPE_SIX_PRODUCTS = 4
        const val VIEW_TYPE_EXPLORE = 5
    }
}
