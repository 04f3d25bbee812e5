/*
 * Loads a store's product collections page by page into a list that fills itself as it scrolls,
 * built on EndlessAdapter. cacheInBackground fetches the next page of 20 into tempCollections.
 * appendCachedData then moves that page into the inner data adapter, and hasMoreData stops paging
 * once receivedItemCount reaches the server total. totalCount, receivedItemCount and
 * tempCollections are shared by these three methods, and onPreRefreshData resets them before a
 * refresh. SavedState and ECProductSavedState write the counts, header flag, product ids, products
 * and coupon info into a Parcel and read them back in the same order, so each writer and reader
 * pair must change together.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ProductCollections
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.ecstore.uimodels.ProductCollectionCouponInfo
import com.yahoo.mobile.client.android.libs.endless.EndlessAdapter
import java.lang.ref.WeakReference

/**
 * 懶加載的商品清單
 */
class ECProductCollectionListAdapter(
    private val storeId: String,
    savedInstanceState: Bundle?
) : EndlessAdapter(ProductCollectionListDataAdapter()) {
    /**
     * Set in init by casting dataAdapter; the `as` cast throws if dataAdapter is not a
     * ProductCollectionListDataAdapter.
     */
    private val innerAdapter: ProductCollectionListDataAdapter
    /**
     * Server total taken from the first fetched page. Null means nothing has loaded since creation
     * or refresh; hasMoreData then returns true and notifyDataItemChanged ignores changes.
     */
    private var totalCount: Int? = null
    /**
     * Number of products appended from fetched pages, used as the paging offset. For example,
     * after two full pages it is 40, so the next request starts at 41.
     */
    private var receivedItemCount = 0

    /**
     * Holds a fetched page from cacheInBackground until appendCachedData consumes it.
     */
    private var tempCollections: ProductCollections? = null

    /**
     * A weak reference does not keep the listener from being garbage collected; once it is
     * collected, no callback is made.
     */
    private var dataReadyListenerRef: WeakReference<DataReadyListener?>? = null

    init {
        innerAdapter = dataAdapter as ProductCollectionListDataAdapter
        if (savedInstanceState != null) {
            restoreSavedState(savedInstanceState)
        }
    }

    private fun restoreSavedState(savedInstanceState: Bundle) {
        // The key is the class name, the same one onSaveInstanceState writes; without an entry,
        // nothing is restored.
        val savedState =
            savedInstanceState.getParcelable<SavedState>(ECProductCollectionListAdapter::class.java.name) ?: return
        savedState.restoreState(this)
    }

    @Throws(InterruptedException::class)
    override fun cacheInBackground(): Boolean {
        // The storeId "#null" sends a null store to the request; the start index is 1-based and
        // the page size is 20.
        tempCollections =
            ECStoreClientAdapter().getProductCollections(
                if (storeId == "#null") null else storeId, receivedItemCount + 1, 20
            )
        // Success depends only on collections being non-null, although the append step reads
        // products.
        return tempCollections?.collections != null
    }

    override fun appendCachedData() {
        // 先清除原有列表
        if (isRefreshing) {
            innerAdapter.clear()
            notifyDataSetChanged() //先notify
        }
        if (tempCollections != null) {
            // The total is read and reported to the listener only for the first page after
            // creation or reset.
            if (totalCount == null) {
                totalCount = tempCollections!!.total
                if (dataReadyListenerRef != null) {
                    val listener = dataReadyListenerRef!!.get()
                    listener?.onDataReady(tempCollections!!.total)
                }
            }
            val products =
                tempCollections!!.products
            // An empty page inserts nothing and leaves receivedItemCount and tempCollections
            // unchanged.
            if (!products.isEmpty()) {
                receivedItemCount += products.size
                // Arguments are evaluated left to right, so the start position is the item count
                // before addAll; the count passed is whatever addAll returns.
                notifyItemRangeInserted(
                    innerAdapter.itemCount,
                    innerAdapter.addAll(products, true)
                )
                tempCollections = null
            }
        }
    }

    override fun hasMoreData(): Boolean {
        // With a total of 45, receiving 40 gives true; after 45 have been received it gives false.
        return totalCount == null || receivedItemCount < totalCount!!
    }

    override fun onPreRefreshData() {
        // After reset, the next append re-reads the total, and the next fetch starts again at
        // index 1.
        totalCount = null
        tempCollections = null
        receivedItemCount = 0
    }

    fun setDataReadyListener(listener: DataReadyListener) {
        dataReadyListenerRef = WeakReference(listener)
    }

    fun setCouponData(couponInfo: ProductCollectionCouponInfo?) {
        innerAdapter.couponInfo = couponInfo
        // Redraws every row with the new coupon info.
        notifyDataSetChanged()
    }

    fun getCouponInfo(): ProductCollectionCouponInfo? {
        return innerAdapter!!.couponInfo
    }

    /**
     * Stores a snapshot under the class-name key that restoreSavedState reads.
     */
    fun onSaveInstanceState(outState: Bundle) {
        val savedState =
            SavedState(this)
        outState.putParcelable(ECProductCollectionListAdapter::class.java.name, savedState)
    }

    fun notifyDataItemChanged(dataChangeType: ECDataCacheManager.DataChangeType, product: ECProduct) {
        //頁面要是準備好的
        val prevCount = totalCount ?: return
        // "#null" accepts products of any store; otherwise store ids must match, ignoring case.
        if (storeId == "#null" || storeId.equals(product.storeId, ignoreCase = true)) {
            when (dataChangeType) {
                ECDataCacheManager.DataChangeType.INSERT -> {
                    // Adds the product at the top and raises totalCount, for example from 45 to
                    // 46. receivedItemCount stays unchanged, so the fetch offset still counts only
                    // fetched items.
                    innerAdapter.insert(product, 0)
                    notifyDataSetChanged()
                    totalCount = prevCount + 1
                }
                ECDataCacheManager.DataChangeType.REMOVE -> {
                    // Removal lowers totalCount by one, with receivedItemCount again unchanged.
                    innerAdapter.remove(product)
                    notifyDataSetChanged()
                    totalCount = prevCount - 1
                }
                else -> {
                }
            }
        }
    }

    fun setShowStoreInfo(show: Boolean) {
        innerAdapter.setShowStoreInfo(show)
    }

    fun setCityDistrictCollection(cityDistrictCollection: ECCityDistrictCollection?) {
        innerAdapter.cityDistrictCollection = cityDistrictCollection
    }

    fun getTotalCount(): Int? {
        return totalCount
    }

    fun setHeaderVisible(isVisible: Boolean) {
        val headerData = innerAdapter.headerData
        headerData.isVisible = isVisible
        // Only position 0 is redrawn, so the header row is expected to sit there.
        notifyItemChanged(0)
    }

    interface OnAddToCartBtnClickListener {
        fun onAddToCartBtnClicked(view: View, baseData: Any?, position: Int)
    }

    class HeaderData {
        var isVisible: Boolean = false
    }

    interface DataReadyListener {
        fun onDataReady(count: Int)
    }

    /**
     * Snapshot of the adapter's paging state. Fields are written in writeToParcel and read in the
     * Parcel constructor in the same order.
     */
    class SavedState : Parcelable {
        private val headerData: HeaderData
        private val totalCount: Int?
        private val receivedItemCount: Int
        private val productIdList: MutableList<String>
        private val dataSet: MutableList<Any>
        private val couponInfo: ProductCollectionCouponInfo?

        constructor(adapter: ECProductCollectionListAdapter) {
            // Keeps the inner adapter's HeaderData object by reference, not a copy.
            headerData = adapter.innerAdapter!!.headerData

            totalCount = adapter.getTotalCount()
            receivedItemCount = adapter.receivedItemCount
            couponInfo = adapter.innerAdapter!!.couponInfo

            productIdList = ArrayList()
            // The id set is copied into a list so it can be written with writeStringList.
            productIdList.addAll(adapter.innerAdapter!!.productIdSet)
            dataSet = ArrayList()
            dataSet.addAll(adapter.innerAdapter!!.dataSet)
        }

        constructor(`in`: Parcel) {
            headerData = HeaderData()
            // Booleans and presence flags are stored as the ints 1 and 0.
            headerData.isVisible = `in`.readInt() == 1
            // A presence flag comes first, then the value only if the flag is 1, which keeps null
            // distinct from any number.
            totalCount = if (`in`.readInt() == 1) `in`.readInt() else null
            receivedItemCount = `in`.readInt()

            productIdList = ArrayList()
            `in`.readStringList(productIdList)

            dataSet = ArrayList()
            // This count covers only the products written; non-product entries of dataSet are not
            // saved.
            val dataSetSize = `in`.readInt()
            for (i in 0 until dataSetSize) {
                val savedProduct =
                    `in`.readParcelable<ECProductSavedState?>(ECProductSavedState::class.java.classLoader)
                // Null entries are skipped, so the restored list can be shorter than the count.
                if (savedProduct != null) {
                    dataSet.add(savedProduct.product)
                }
            }
            // Each coupon part is a flag followed by a string that parseArgument turns back into a
            // Coupon or ECStore; the writer produces that string with toString.
            if (`in`.readInt() == 1) {
                val userCoupon: Coupon? = if ((`in`.readInt() == 1))
                    ECDataModel.Companion.parseArgument(
                        `in`.readString(),
                        Coupon::class.java
                    )
                else
                    null
                val storeCoupon: Coupon? = if ((`in`.readInt() == 1))
                    ECDataModel.Companion.parseArgument(
                        `in`.readString(),
                        Coupon::class.java
                    )
                else
                    null
                val store: ECStore? = if ((`in`.readInt() == 1))
                    ECDataModel.Companion.parseArgument(
                        `in`.readString(),
                        ECStore::class.java
                    )
                else
                    null
                couponInfo =
                    ProductCollectionCouponInfo(userCoupon, storeCoupon, store)
            } else {
                couponInfo = null
            }
        }

        fun restoreState(adapter: ECProductCollectionListAdapter) {
            // Counts, header flag and coupon info are overwritten. Ids are added to the existing
            // set without clearing it, while dataSet is cleared and replaced.
            adapter.totalCount = totalCount
            adapter.receivedItemCount = receivedItemCount
            adapter.innerAdapter!!.headerData.isVisible = headerData.isVisible
            adapter.innerAdapter!!.productIdSet.addAll(productIdList)
            adapter.innerAdapter!!.dataSet.clear()
            adapter.innerAdapter!!.dataSet.addAll(dataSet)
            adapter.innerAdapter!!.couponInfo = couponInfo
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(if (headerData.isVisible) 1 else 0)
            dest.writeInt(if (totalCount != null) 1 else 0)
            if (totalCount != null) {
                dest.writeInt(totalCount)
            }
            dest.writeInt(receivedItemCount)
            dest.writeStringList(productIdList)
            // The count is written before the products so the reader knows how many parcelables
            // follow.
            dest.writeInt(dataSet.count { it is ECProduct })
            for (item in dataSet) {
                if (item is ECProduct) {
                    // Each product is written through ECProductSavedState, which saves only part
                    // of its fields.
                    dest.writeParcelable(ECProductSavedState(item), 0)
                }
            }
            // The coupon block mirrors the reader: an overall flag, then a flag and string for
            // each of the three parts.
            dest.writeInt(if (couponInfo != null) 1 else 0)
            if (couponInfo != null) {
                val userCoupon = couponInfo.userCoupon
                val storeCoupon = couponInfo.storeCoupon
                val store = couponInfo.store
                dest.writeInt(if (userCoupon != null) 1 else 0)
                if (userCoupon != null) {
                    dest.writeString(userCoupon.toString())
                }
                dest.writeInt(if (storeCoupon != null) 1 else 0)
                if (storeCoupon != null) {
                    dest.writeString(storeCoupon.toString())
                }
                dest.writeInt(if (store == null) 0 else 1)
                if (store != null) {
                    dest.writeString(store.toString())
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls<SavedState>(size)
                }
            }
        }
    }

    /**
     * Parcels a subset of ECProduct fields. Reading builds a new ECProduct holding only those
     * fields, with a store that carries just its name and rating.
     */
    class ECProductSavedState : Parcelable {
        val product: ECProduct

        constructor(product: ECProduct) {
            this.product = product
        }

        constructor(`in`: Parcel) {
            product = ECProduct()
            // Reads must follow the write order exactly: id, two image strings, store flag, name,
            // status, class, list price, market price, price, promo, zip codes.
            product.productId = `in`.readString()
            product.smallMainImageUrl = `in`.readString()
            product.largeMainImageUrl = `in`.readString()
            if (`in`.readInt() == 1) {
                val store = ECStore(_storeName = `in`.readString(), _ratingAvg = `in`.readString())
                product.store = store
            }
            product.productName = `in`.readString() //產品名稱
            product.productStatus = `in`.readString() //狀態
            product.productClass = `in`.readString() //類別
            product.listPrice = `in`.readString()
            // Market price is the only field stored as an int.
            product.marketPrice = `in`.readInt() //市場售價(元)
            product.price = `in`.readString()
            if (`in`.readInt() == 1) {
                val promo = ECProduct.Promo()
                promo.price = `in`.readString()
                product.promo = promo
            }
            // Zip codes are restored only when the flag is 1, so the reader can tell a null list
            // from an empty one.
            if (`in`.readInt() == 1) {
                val zipCode: MutableList<String> = ArrayList()
                `in`.readStringList(zipCode)
                product.zipCodes = zipCode
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(product.productId)
            dest.writeString(product.smallMainImage)
            dest.writeString(product.largeMainImage)
            // The store is written only when present, and only its name and rating average.
            dest.writeInt(if (product.store != null) 1 else 0)
            if (product.store != null) {
                dest.writeString(product.store?.storeName)
                dest.writeString(product.store?.ratingAvg)
            }
            dest.writeString(product.productName)
            dest.writeString(product.productStatus)
            dest.writeString(product.productClass)
            dest.writeString(product.listPrice)
            dest.writeInt(product.marketPrice)
            dest.writeString(product.price)
            // Only the promo price is saved from a promo.
            dest.writeInt(if (product.promo != null) 1 else 0)
            if (product.promo != null) {
                dest.writeString(product.promo?.price)
            }
            // Writing a flag before the list lets the reader restore null and empty as different
            // values.
            dest.writeInt(if (product.zipCodes == null) 0 else 1)
            if (product.zipCodes != null) {
                dest.writeStringList(product.zipCodes)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ECProductSavedState> =
                object : Parcelable.Creator<ECProductSavedState> {
                    // Delegates to the Parcel constructor, which reads fields in writeToParcel's
                    // order.
                    override fun createFromParcel(`in`: Parcel): ECProductSavedState {
                        return ECProductSavedState(`in`)
                    }

                    override fun newArray(size: Int): Array<ECProductSavedState?> {
                        return arrayOfNulls<ECProductSavedState>(size)
                    }
                }
        }
    }

}
