/*
 * Maps each list index to a key by applying the key function to that item.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

class CouponItemKeyProvider(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
