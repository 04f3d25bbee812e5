/*
 * Does the same as applyBackground: the image goes to handleBackground unchanged.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.tripledots.uimodel.C2cProfileBackgroundImage

private suspend fun C2cProfileSharingFragment.applyBackgroundChecked(backgroundImage: C2cProfileBackgroundImage) {
    handleBackground(backgroundImage)
}
