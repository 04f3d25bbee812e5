/*
 * Turns the rules' allTypes map into a flow of its entries in map iteration order; a null map
 * yields an empty flow that completes at once.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.models.AucShippingRules
import com.yahoo.mobile.client.android.ecauction.models.State
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

private fun allowableShippingEntries(rules: AucShippingRules): Flow<Map.Entry<String, State>> {
    return (rules.allTypes ?: emptyMap()).entries.asFlow()
}
