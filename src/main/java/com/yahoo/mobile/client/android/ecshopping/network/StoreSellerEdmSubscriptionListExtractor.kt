/*
 * Returns the stores listed in a StoreSellerEdmSubscriptionList; the list itself may be null, but
 * its elements are typed non-null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreSellerEdmSubscriptionList
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore

private object StoreSellerEdmSubscriptionListExtractor : (StoreSellerEdmSubscriptionList) -> List<ESStore>? by {
    it.storeSellerEdmSubscriptionList
}
