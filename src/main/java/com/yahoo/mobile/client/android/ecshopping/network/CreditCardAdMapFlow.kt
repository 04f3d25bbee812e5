/*
 * Presents a flow of ShpProductCreditCardAd as a flow of nullable ShpCreditCardAd; each collect
 * call collects the source anew, passing every item through CreditCardAdMapCollector.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductCreditCardAd

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CreditCardAdMapFlow(private val flow: Flow<ShpProductCreditCardAd>) : Flow<ShpCreditCardAd?> {

    override suspend fun collect(collector: FlowCollector<ShpCreditCardAd?>) {

        flow.collect(CreditCardAdMapCollector(collector))
    }
}
