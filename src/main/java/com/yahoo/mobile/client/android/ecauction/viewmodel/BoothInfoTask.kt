/*
 * Suspending wrapper that loads booth info by delegating to the view model.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

internal suspend fun boothInfoTask(model: AucBoothFragmentViewModel) {
    model.getBoothInfo()
}
