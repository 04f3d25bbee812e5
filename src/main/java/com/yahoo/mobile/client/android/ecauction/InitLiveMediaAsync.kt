/*
 * A private suspend wrapper that only delegates to the application's initLiveMedia.
 */
package com.yahoo.mobile.client.android.ecauction

private suspend fun ECAuctionApplication.initLiveMediaAsync() {
    initLiveMedia()
}
