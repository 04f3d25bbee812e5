/*
 * Returns the booth's companyInfo, or StoreCompanyInfo.NOT_FOUND when booth or companyInfo is
 * null, so the result is never null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCompanyInfo
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreSeller

private object StoreCompanyInfoExtractor : (StoreSeller) -> StoreCompanyInfo by {
    it.booth?.companyInfo ?: StoreCompanyInfo.NOT_FOUND
}
