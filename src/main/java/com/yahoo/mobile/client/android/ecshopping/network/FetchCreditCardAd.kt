/*
 * Requests the product credit card ad from the shared GraphQL service and emits it once; if the
 * call throws, nothing is emitted.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductCreditCardAd

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpProductCreditCardAd>.fetchCreditCardAd() {
    ShpShoppingApiClient.instance.graphQLService.getProductCreditCardAD().let {

        emit(it)
    }
}
