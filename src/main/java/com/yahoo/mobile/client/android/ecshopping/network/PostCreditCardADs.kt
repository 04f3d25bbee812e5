/*
 * Consumer that publishes each received CreditCardADs into the creditCardADs holder of the
 * ECDataCacheManager singleton through postValue.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.CreditCardADs

internal object PostCreditCardADs : (CreditCardADs) -> Unit {
    override fun invoke(ds: CreditCardADs) {
        ECDataCacheManager.getInstance().creditCardADs.postValue(ds)
    }
}
