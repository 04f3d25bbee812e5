/*
 * Reads the crumb string from a StoreCrumb; the result may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.StoreCrumb

private object UnsubscribeCrumbExtractor : (StoreCrumb) -> String? {

    override fun invoke(storeCrumb: StoreCrumb) = storeCrumb.crumb
}
