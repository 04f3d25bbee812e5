/*
 * Merges boolean flows into one that emits true only while every flow's latest value is true.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

internal fun combineAllFlows(flows: Array<Flow<Boolean>>) =
    combine(*flows) {
        it.all { value -> value }
    }
