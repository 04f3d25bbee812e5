/*
 * Casts each value to ShpProductCreditCardAd and forwards its creditCardAD field unchanged, so a
 * null field passes through as null; values of other types throw ClassCastException.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCreditCardAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductCreditCardAd

import kotlinx.coroutines.flow.FlowCollector

internal class CreditCardAdMapCollector<T>(private val collector: FlowCollector<ShpCreditCardAd?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {

        (value as ShpProductCreditCardAd).let {

            collector.emit(it.creditCardAD)
        }
    }
}
