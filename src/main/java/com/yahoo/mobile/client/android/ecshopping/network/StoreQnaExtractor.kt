/*
 * Function object that returns the storeQna field of a StoreQnaData, or null when that field is
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreQna
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreQnaData

private object StoreQnaExtractor : (StoreQnaData) -> ESStoreQna? by {
    it.storeQna
}
