/*
 * Resets the profile background to the bundled default drawable, decoded into a bitmap from app
 * resources.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.BitmapFactory

import com.yahoo.mobile.client.android.tripledots.R

private suspend fun C2cProfileSettingsFragment.setDefaultBackground() {
    updateBackgroundImage(BitmapFactory.decodeResource(resources, R.drawable.tds_bg_c2c_profile))
}
