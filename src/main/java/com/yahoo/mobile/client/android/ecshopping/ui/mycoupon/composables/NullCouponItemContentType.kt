/*
 * Content-type function that returns null for every item, so all items share one type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.composables

class NullCouponItemContentType : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? {
        return null
    }

    companion object {
        /**
         * JvmField exposes the shared instance as a plain static field to Java callers.
         */
        @JvmField
        val INSTANCE = NullCouponItemContentType()
    }
}
