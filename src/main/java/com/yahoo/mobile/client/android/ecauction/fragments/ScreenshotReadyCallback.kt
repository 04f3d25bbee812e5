/*
 * Function object that passes the screenshot path, null included, unchanged to the fragment's
 * onScreenshotReady.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

internal class ScreenshotReadyCallback(private val fragment: AucLivePlayerForHostFragment) : (String?) -> Unit {

    override fun invoke(path: String?) {
        fragment.onScreenshotReady(path)
    }
}
