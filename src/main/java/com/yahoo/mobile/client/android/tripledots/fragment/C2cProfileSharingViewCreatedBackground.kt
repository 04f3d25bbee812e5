/*
 * Forwards a profile background image to the fragment's background handling unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage

private suspend fun C2cProfileSharingFragment.applyBackground(backgroundImage: C2cProfileBackgroundImage) {
    handleBackground(backgroundImage)
}
