/*
 * Emits one false to whatever collector it is invoked with, ignoring upstream data.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import kotlinx.coroutines.flow.FlowCollector

internal class AllStoreSettingEventEmitter {
    suspend operator fun invoke(collector: FlowCollector<Boolean>) = collector.emit(false)
}
