/*
 * Reports a failed QR code download as an error toast with the localized failure message.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType

/**
 * It is a private top-level function, so only this file can call it.
 */
private suspend fun showSaveFailToast() {
    TDSEnvironment.showToast(
        TDSToastType.ERROR,
        string(R.string.tds_c2c_profile_sharing_qr_code_download_fail)
    )
}
