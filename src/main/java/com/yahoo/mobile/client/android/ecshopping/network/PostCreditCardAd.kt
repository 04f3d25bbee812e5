/*
 * Publishes the given credit card ad, null included, to the creditCardAD holder on the shared
 * ShpDataCacheManager through postValue.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd

internal suspend fun postCreditCardAd(creditCardAD: ShpCreditCardAd?) {

    ShpDataCacheManager.instance.run {

        this.creditCardAD.postValue(creditCardAD)
    }
}
