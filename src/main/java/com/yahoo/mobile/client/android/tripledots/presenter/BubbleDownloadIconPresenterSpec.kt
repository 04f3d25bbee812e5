/*
 * Holds the one flag that decides whether the download icon shows.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleDownloadIconPresenterSpec(
    val isVisible: Boolean
)
