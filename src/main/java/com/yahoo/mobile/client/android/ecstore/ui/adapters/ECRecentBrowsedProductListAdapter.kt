/*
 * Backs a RecyclerView of recently browsed products with one list that mixes an Int header marker
 * at index 0 and ECProduct rows. getItemViewType reads the kind of each entry, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder fills it. The header shows the product count as
 * list size minus one. Favorite toggles from every product row pass through one shared forwarder
 * to a weakly held outside listener.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.ui.AddProductCollectionButton
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ItemCountViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.RecentBrowseProductViewHolder
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter

import java.lang.ref.WeakReference

class ECRecentBrowsedProductListAdapter : BaseDataAdapter() {

    //加入記錄的商品收藏與否的監聽
    fun interface OnProductCollectionChangedListener {
        fun onProductCollectionChanged(product: ECProduct?, isFavorite: Boolean)
    }

    companion object {
        /**
         * This value is also stored in mDataSet as the header entry itself, so getItemViewType can
         * return the stored Int directly.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }

    /**
     * Holds the header marker (Int) at index 0 followed by ECProduct rows, so an index in this
     * list is the adapter position.
     */
    private val mDataSet = ArrayList<Any>()
    private var mCityDistrictCollection: ECCityDistrictCollection? = null

    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener is collected,
     * events are dropped silently.
     */
    private var mOnProductCollectionChangedListenerRef: WeakReference<OnProductCollectionChangedListener>? = null
    /**
     * One instance is given to every product view holder, so all rows report through the same
     * reference.
     */
    private val mOnProductCollectionChangeListener =
        object : AddProductCollectionButton.OnProductCollectionEventListener {
            override fun onProductCollectionChanged(product: ECProduct, isFavorite: Boolean) {
                mOnProductCollectionChangedListenerRef?.get().let { listener ->
                    listener?.onProductCollectionChanged(product, isFavorite)
                }
            }
        }

    fun setOnProductCollectionChangedListener(listener: OnProductCollectionChangedListener) {
        mOnProductCollectionChangedListenerRef = WeakReference(listener)
    }

    /**
     * Products are appended first and the header is then inserted in front; for example, three
     * products on an empty set give [0, p1, p2, p3]. An empty list on an empty set adds nothing,
     * so no lone header appears.
     */
    fun addAll(productList: List<ECProduct>) {
        mDataSet.addAll(productList)
        if (mDataSet.size > 0) {
            mDataSet.add(0, VIEW_TYPE_HEADER)
        }
    }

    fun clearAll() {
        mDataSet.clear()
    }

    override fun getData(position: Int): Any {
        return mDataSet[position]
    }

    override fun getItemCount(): Int {
        return mDataSet.size
    }

    /**
     * Int entries return their own value, so the header marker 0 maps to VIEW_TYPE_HEADER; any
     * other kind of entry throws.
     */
    override fun getItemViewType(position: Int): Int {
        val data = getData(position)
        return when (data) {
            is ECProduct -> VIEW_TYPE_ITEM
            is Int -> data
            else -> throw IllegalStateException("Unsupported view type at $position")
        }
    }

    /**
     * Returns null for positions at or past the end, and for the header position, because the
     * marker is not an ECProduct.
     */
    fun getProduct(position: Int): ECProduct? {
        if (position >= mDataSet.size) {
            return null
        }
        val data = mDataSet[position]
        return data as? ECProduct
    }

    fun isEmpty(): Boolean {
        return mDataSet.isEmpty()
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)

        if (baseHolder is ItemCountViewHolder) {
            // Subtracts the header entry, so five entries show a count of four products.
            val itemCount = mDataSet.size - 1
            baseHolder.bindTo(
                baseHolder.itemView.resources.getString(R.string.sto_recent_browsed_product_amount, itemCount))
        } else if (baseHolder is RecentBrowseProductViewHolder) {
            val data = mDataSet[position]
            if (data is ECProduct) {
                baseHolder.bindViewHolder(data, mCityDistrictCollection)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                ItemCountViewHolder(parent)
            }
            VIEW_TYPE_ITEM -> {
                RecentBrowseProductViewHolder(parent).apply {
                    setOnProductCollectionEventListener(mOnProductCollectionChangeListener)
                }
            }
            else -> {
                throw IllegalStateException("unsupported view type: $viewType")
            }
        }
    }

    /**
     * Position 0 is the header and is never removed; the removed product is also dropped from
     * ECStoreClient's recent-browsed record.
     */
    fun removeProduct(position: Int) {    //移除瀏覽商品
        val size = mDataSet.size
        if (position >= 1 && position < size) {
            val product = mDataSet.removeAt(position)
            if (product is ECProduct) {
                ECStoreClient.removeRecentBrowsedProduct(product)
                // If only the header is left, for example after removing index 1 from [0, p1], the
                // list is emptied so isEmpty reports true and no zero-count header is shown.
                if (mDataSet.size == 1) {
                    mDataSet.clear() //清除瀏覽商品
                }
            }
        }
    }

    /**
     * Stored here and passed to every product row when it is bound, so it only reaches rows bound
     * after this call.
     */
    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?) {
        mCityDistrictCollection = cityDistrictCollection
    }
}
