/*
 * Groups carts, sums their item quantities and reports to the data status manager as the shopping
 * cart list.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import kotlin.jvm.JvmField

data class Carts(@JvmField val cart: List<Cart>? = null) : IDataStatusIdentity {
    override val collectionListType: ECDataStatusManager.CollectionListType
        get() = ECDataStatusManager.CollectionListType.SHOPPING_CART_LIST

    override val dataStatusId: String
        get() = STATUS_ID

    /**
     * A null list gives 0.
     */
    val totalCount: Int get() = cart?.sumOf { it.totalItemQuantity } ?: 0

    fun getTotalItemQuantityByCart(cartNumber: Int): Int {
        // Every cart with that number counts, so quantities 2 and 3 give 5.
        return cart?.filter { it.cartNumber == cartNumber }?.sumOf { it.totalItemQuantity } ?: 0
    }

    /**
     * Only the first matching cart counts; a null storeId matches a null store.
     */
    fun getTotalItemQuantityByStore(storeId: String?): Int =
        cart?.firstOrNull { it.storeId == storeId }?.totalItemQuantity ?: 0

    companion object {
        @JvmField
        val STATUS_ID: String = Carts::class.java.canonicalName as String

        @JvmField
        val NOT_FOUND = Carts()
    }
}
