/*
 * Combines the totals of two cart groups, shopping and shpStore, each with a login flag and carts;
 * NOT_FOUND has neither group.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpCartCount {
    var shopping: CartType? = null
    var shpStore: CartType? = null

    companion object {
        val NOT_FOUND = ShpCartCount()
    }

    class Cart {
        var id: String? = null
        var icon: String? = null
        var name: String? = null
        var count = 0
    }

    class CartType {
        var total = 0
        var isLogin = false
        var carts: List<Cart>? = null
    }

    private val shoppingTotalCount: Int
        get() = shopping?.total ?: 0

    private val storeTotalCount: Int
        get() = shpStore?.total ?: 0

    /**
     * A missing group adds 0, so NOT_FOUND gives 0; totals 3 and 2 give 5.
     */
    val totalCount: Int
        get() = shoppingTotalCount + storeTotalCount
}
