package com.yahoo.mobile.client.android.ecauction.tasks

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.models.internal.BuyeeUIModule
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils

internal class BuyeeTask : Task<List<BuyeeUIModule>> {
    override fun shouldExecute(): Boolean {
        return FeatureControlUtils.isEnableBuyee
    }

    override suspend fun execute(): List<BuyeeUIModule> {
        // The return inside onSuccess exits execute. The empty default is reached only when the
        // call throws.
        // The empty default is returned only when the call throws.
        return runCatching { ApiClient.getBuyeeList() }
            .map { buyeeList -> listOf(BuyeeUIModule(501, buyeeList.list ?: listOf())) }
            .getOrDefault(listOf())
    }
}
