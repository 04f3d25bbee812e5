package com.yahoo.mobile.client.android.ecstore.ui.adapters

import com.yahoo.mobile.client.android.ecstore.coroutine.getTopFiveStore
import com.yahoo.mobile.client.android.ecstore.models.CategoryTopStores
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreData
import com.yahoo.mobile.client.android.ecstore.util.NetworkUtils
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * An endless adapter listing recommended stores. Groups of similar stores can be inserted right
 * after a recommended store. Nothing is fetched while the network is not available.
 */

class RecommendedStoreListAdapter : EndlessAdapter(InnerRecommendedStoreListAdapter()) {

    private val mInnerAdapter: InnerRecommendedStoreListAdapter = dataAdapter as InnerRecommendedStoreListAdapter

    private val mTempRecommendedData = Collections.synchronizedList(mutableListOf<RecommendedStoreData>())

    private val mUsedStoreIdSet: MutableSet<String?> = Collections.synchronizedSet(HashSet<String?>())

    private val mHasSimilarStoreSet: MutableSet<Int?> = HashSet<Int?>()

    @Volatile
    private var mForceUpdate = false

    private var mHasMoreData = true
    private var mEnableAppending = true


    val headerPosition: Int
        get() = 0

    fun setHeaderVisibility(visibility: Int) {
        if (visibility == mInnerAdapter.headerVisibility) {
            return
        }

        mInnerAdapter.headerVisibility = visibility
        notifyItemChanged(headerPosition)
    }

    override fun hasMoreData(): Boolean {
        // Turning appending off also stops loading even when more data remains.
        return mHasMoreData && mEnableAppending
    }

    override fun onPreRefreshData() {
        mHasMoreData = true
        // The next fetch asks getTopFiveStore for a forced update; appendCachedData resets the
        // flag afterwards.
        mForceUpdate = true
    }

    override fun appendCachedData() {
        // after appending cache data, we don't have more data available
        mHasMoreData = false

        // refresh immediately
        if (isRefreshing) {
            // On refresh the old rows and the similar-store markers are cleared together, so that
            // stale hash codes cannot block groups for the new rows.
            mInnerAdapter.clear()
            mHasSimilarStoreSet.clear()
            notifyDataSetChanged()
        }

        // append the data we have
        if (!mTempRecommendedData.isEmpty()) {
            // Stores are shuffled before appending, so the same fetched stores come out in a
            // different order on each load.
            Collections.shuffle(mTempRecommendedData)
            val prevPosition = mInnerAdapter.itemCount
            mInnerAdapter.addAll(mTempRecommendedData)
            notifyItemRangeInserted(prevPosition, mInnerAdapter.itemCount - prevPosition)
            mTempRecommendedData.clear()
        }

        mForceUpdate = false

        mInnerAdapter.notifyStoreListCountChanged(mInnerAdapter.itemCount)
    }

    override fun cacheInBackground(): Boolean {
        // if network is not available, we won't fetch anything from server
        if (!NetworkUtils.isNetworkAvailable) {
            return false
        }

        mTempRecommendedData.clear()
        mUsedStoreIdSet.clear()
        // runBlocking holds the background caching thread until the top-store request on the IO
        // dispatcher finishes, so cacheInBackground returns only after the temporary list is
        // filled.
        runBlocking(Dispatchers.Default) {
            val topFiveStore: CategoryTopStores? = withContext(Dispatchers.IO) { getTopFiveStore(mForceUpdate) }

            // Favorite stores and repeated store ids are skipped, so each store id appears at most
            // once per fetch.
            topFiveStore?.allDetailedStores
                    ?.forEach { detailedStore ->
                        detailedStore.store
                                ?.takeIf { !it.isFavorite && !mUsedStoreIdSet.contains(detailedStore.store.storeId) }
                                ?.also { _ ->
                                    mUsedStoreIdSet.add(detailedStore.store.storeId)
                                    mTempRecommendedData.add(RecommendedStoreData(detailedStore))
                                }
                    }
        }
        return true
    }

    /**
     * Set/add the listener.
     *
     * @param listener the listener to set
     */
    fun setRecommendedStoreListAdapterListener(listener: RecommendedStoreListAdapterListener) {
        mInnerAdapter.setRecommendedStoreListAdapterListener(listener)
    }

    fun hasSimilarStore(sourceData: RecommendedStoreData): Boolean {
        return mHasSimilarStoreSet.contains(sourceData.hashCode())
    }

    /**
     * Display the similar stores right after the source store.
     *
     * @param sourceStore the recommendation source store
     * @param relatedStoreCollection the related store collection
     */
    fun displaySimilarStore(sourceStore: RecommendedStoreData,
                            relatedStoreCollection: ECRelatedStoreCollection) {
        // A source store gets at most one similar-store group; its hash code is also recorded when
        // nothing was inserted, so a second call with the same data does nothing.
        if (mHasSimilarStoreSet.contains(sourceStore.hashCode())) {
            return
        }

        // get the insert position of similar stores
        var position = mInnerAdapter.getPosition(sourceStore) + 1

        // getPosition plus one is at least zero whenever the source store is found, so a missing
        // source (position -1 before the increment) is not screened out here.
        if (position >= 0) {
            // remove all unavailable stores (we should only take the stores that are sufficient,
            // match the score criteria and are not favorite yet)
            val stores = relatedStoreCollection.stores!!
            val iterator = stores.iterator()
            while (iterator.hasNext()) {
                val dyRelatedStore = iterator.next()
                if (!dyRelatedStore.isProductSufficient || !dyRelatedStore.isInformationSufficient ||
                        !dyRelatedStore.isMatchScoreCriteria || dyRelatedStore.store!!.isFavorite) {
                    // Filtering removes entries from the caller's collection itself, which is then
                    // stored in the inserted row.
                    iterator.remove()
                }
            }

            if (stores.isEmpty()) {
                return
            }

            // insert the similar stores
            mInnerAdapter.insertSimilarStores(
                    StoSimilarStoreData(sourceStore.store!!, relatedStoreCollection),
                    position
            )

            // notify one item is insert
            notifyItemInserted(++position)
        }

        mHasSimilarStoreSet.add(sourceStore.hashCode())
    }



    fun setAppendEnable(enable: Boolean) {
        if (enable == mEnableAppending) {
            return
        }

        mEnableAppending = enable
        notifyDataSetChanged()
    }


}
