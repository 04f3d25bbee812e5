/*
 * Turns a per-item content-type function into an index lookup over items for lazy list slots.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

/**
 * An index outside items throws rather than returning a type.
 */
class CouponItemContentTypeProvider(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
