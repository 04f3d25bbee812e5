/*
 * Decodes the bundled profile background drawable into a bitmap and passes it to the fragment's
 * background update.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.BitmapFactory
import com.yahoo.mobile.client.android.tripledots.R

private suspend fun C2cProfileSharingFragment.setDefaultBackground() {
    val originalBitMap = BitmapFactory.decodeResource(resources, R.drawable.tds_bg_c2c_profile)

    updateBackgroundImage(originalBitMap)
}
