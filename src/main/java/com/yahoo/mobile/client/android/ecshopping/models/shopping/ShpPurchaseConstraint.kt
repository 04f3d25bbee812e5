/*
 * Mutable holder for a purchase quantity, which defaults to zero.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpPurchaseConstraint {
        var quantity: Int = 0
}
