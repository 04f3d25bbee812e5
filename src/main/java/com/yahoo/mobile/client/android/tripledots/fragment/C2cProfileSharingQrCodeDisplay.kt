/*
 * Puts a QR code bitmap on screen, with the delegate's app icon shown in the cover view on top.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Lifecycle

private suspend fun C2cProfileSharingFragment.showQrCodeImage(bitmap: Bitmap) {
    // Below CREATED, for example once destroyed, the views are left untouched.
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
        binding.tdsQrCodeCover.visibility = View.VISIBLE
        binding.tdsQrCodeCover.setImageResource(c2cProfileDelegate.getAppIconResourceId())
        binding.tdsQrCode.setImageBitmap(bitmap)
    }
}
