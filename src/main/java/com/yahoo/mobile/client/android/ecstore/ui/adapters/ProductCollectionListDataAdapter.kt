/*
 * Feeds a RecyclerView with a list of products, optionally preceded by one coupon header row. When
 * couponInfo is non-null, position 0 maps to headerData and each later position p maps to
 * dataSet[p - 1], and getItemCount adds one for the header. getItemViewType picks a header type
 * from the number of store top product URLs, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills either the coupon holder or a product holder. productIdSet tracks the ids
 * added to dataSet so addAll can skip duplicates, and addAll, insert, remove and clear each update
 * both collections.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.EmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductCollectionCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ProductViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.ProductCollectionCouponInfo
import com.yahoo.mobile.client.android.libs.endless.BaseDataAdapter
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

/**
 * A data adapter for rendering a product collection.
 */
class ProductCollectionListDataAdapter : BaseDataAdapter() {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; their
     * values only need to be distinct.
     */
    companion object {
        private const val VIEW_TYPE_E_COUPON_WITH_1_PRODUCT = 1
        private const val VIEW_TYPE_E_COUPON_WITH_4_PRODUCTS = 2
        private const val VIEW_TYPE_PRODUCT_ITEM = 3
        private const val VIEW_TYPE_NO_PRODUCT_COUPON = 4
    }

    /**
     * When non-null, a header row takes position 0 and shifts every product down by one; getData,
     * getItemCount, getItemViewType and onBindViewHolder all read it.
     */
    var couponInfo: ProductCollectionCouponInfo? = null

    /**
     * Data set containing city and district data.
     */
    var cityDistrictCollection: ECCityDistrictCollection? = null

    /**
     * Data for the coupon header shown at the first position when coupon info is set.
     */
    val headerData = ECProductCollectionListAdapter.HeaderData()

    /**
     * Ids recorded by addAll and insert, in insertion order; addAll checks it to skip duplicates.
     */
    val productIdSet: MutableSet<String> = LinkedHashSet()

    /**
     * Rows after the optional header; addAll and insert put ECProduct objects here, and product
     * holders cast entries back to ECProduct.
     */
    val dataSet: MutableList<Any> = ArrayList()

    /**
     * Passed to every ProductViewHolder bind and changed only through setShowStoreInfo.
     */
    private var showStoreInfo: Boolean = true

    /**
     * Adds all new [ECProduct] objects into the current data set.
     *
     * @param productList a list of new [ECProduct] objects to add.
     * @param ignoreDuplicateProductId flag indicating whether element already existed in the data set should be
     * skipped. <code>true</code> to skip, <code>false</code> will add regardless of redundancy.
     * @return the number of items added.
     */
    fun addAll(productList: List<ECProduct>, ignoreDuplicateProductId: Boolean): Int {
        var nItemAdded = 0
        productList.forEach {
            val productId = it.productId
            // A product with a null id is never added. Example on an empty adapter: ids [a, a,
            // null] with the flag true add 1 item; with the flag false they add 2.
            if (productId != null && !(ignoreDuplicateProductId && productIdSet.contains(productId))) {
                dataSet.add(it)
                productIdSet.add(productId)
                ++nItemAdded
            }
        }

        return nItemAdded
    }

    /**
     * Clears the data set and the set of product ids.
     */
    fun clear() {
        dataSet.clear()
        productIdSet.clear()
    }

    override fun getData(position: Int): Any {
        return if (couponInfo != null) {
            // Example: with a coupon set, position 3 reads dataSet[2].
            if (position == 0) headerData else dataSet[position - 1]
        } else {
            dataSet[position]
        }
    }

    /**
     * Example: 5 products with a coupon give 6 rows; without a coupon, 5.
     */
    override fun getItemCount(): Int = dataSet.size + if (couponInfo != null) 1 else 0

    override fun getItemViewType(position: Int): Int {
        if (couponInfo != null && position == 0) {
            // Null when storeTopProductUrls is null; null is neither 0 nor 4, so it falls through
            // to the one-product layout.
            val numTopProducts = couponInfo?.storeTopProductUrls?.size
            if (numTopProducts == 0) {
                return VIEW_TYPE_NO_PRODUCT_COUPON
            }

            // Every count other than 0 and 4, such as 1, 2, 3 or 5, uses the one-product layout.
            return if (numTopProducts != 4) {
                VIEW_TYPE_E_COUPON_WITH_1_PRODUCT
            } else {
                VIEW_TYPE_E_COUPON_WITH_4_PRODUCTS
            }
        }

        return VIEW_TYPE_PRODUCT_ITEM
    }

    fun insert(product: ECProduct, position: Int) {
        dataSet.add(position, product)
        // The position indexes dataSet, so it excludes the header row; unlike addAll, no duplicate
        // check is made.
        productIdSet.add(product.productId ?: "")
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(baseHolder, position)

        if (baseHolder is ProductCollectionCouponViewHolder) {
            val info = couponInfo
            val coupon = info?.storeCoupon
            // The coupon is bound only when both the info and its coupon exist, but visibility is
            // set on every bind, so a holder with no coupon or a hidden header is hidden.
            if (info != null && coupon != null) {
                baseHolder.bindTo(coupon, info.store)
            }
            baseHolder.setVisible(coupon != null && headerData.isVisible)
        } else if (baseHolder is ProductViewHolder) {
            // Header holders are handled above, so this position is a product row and getData
            // returns a dataSet entry.
            val product = getData(position) as ECProduct
            baseHolder.bindTo(
                product, cityDistrictCollection, false, showStoreInfo,
                false, actionType = ProductViewHolder.ActionType.ADD_TO_CART
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: BaseViewHolder = when (viewType) {
            VIEW_TYPE_E_COUPON_WITH_1_PRODUCT,
            VIEW_TYPE_E_COUPON_WITH_4_PRODUCTS -> {
                // The count passed, 1 or 4, matches the top-product count that getItemViewType
                // chose.
                ProductCollectionCouponViewHolder(
                    parent,
                    when (viewType) {
                        VIEW_TYPE_E_COUPON_WITH_1_PRODUCT -> 1
                        else -> 4
                    }
                ).apply {
                    setEnableStoreInfo(false)
                }
            }

            VIEW_TYPE_PRODUCT_ITEM -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.sto_item_productlist_small, parent, false)
                ProductViewHolder(itemView, ECConstants.ListViewType.LIST_VIEW_TYPE_SMALL)
            }

            // A coupon with no top products gets this holder, which onBindViewHolder does not
            // bind.
            VIEW_TYPE_NO_PRODUCT_COUPON -> EmptyViewHolder(parent)

            else -> error("unsupported view type $viewType")
        }

        return viewHolder
    }

    fun remove(product: ECProduct) {
        // Matches by product id rather than by identity and removes only the first match; the id
        // is still dropped from productIdSet when no row is found.
        val index = dataSet.indexOfFirst { it is ECProduct && it.productId == product.productId }
        if (index != -1) {
            dataSet.removeAt(index)
        }
        product.productId?.run { productIdSet.remove(this) }
    }

    fun setShowStoreInfo(isShow: Boolean) {
        showStoreInfo = isShow
    }
}
