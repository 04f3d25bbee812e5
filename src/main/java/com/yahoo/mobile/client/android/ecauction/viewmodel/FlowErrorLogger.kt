/*
 * Extension on a Unit FlowCollector that prints a throwable's stack trace and emits nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// (Flow 函數 lambda) 處理錯誤並記錄
private suspend fun FlowCollector<Unit>.logError(ex: Throwable) {
    ex.printStackTrace()
}
