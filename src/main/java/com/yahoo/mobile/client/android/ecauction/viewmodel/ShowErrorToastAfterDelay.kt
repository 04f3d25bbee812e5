/*
 * Sends the error message, waiting 300 ms first when withStateChanged is true.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import kotlinx.coroutines.delay

internal suspend fun AucPostSpecEditorFragmentViewModel.showErrorToastAfterDelay(
    withStateChanged: Boolean,
    message: String
) {
    if (withStateChanged) delay(300L)
    sendErrorMessageEvent(message)
}
