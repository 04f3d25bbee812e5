/*
 * Reports a successful QR code download as a success toast with its localized message.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastType

/**
 * It suspends, so it must be called from a coroutine.
 */
private suspend fun showSaveSuccessToast() {
    TDSEnvironment.showToast(
        TDSToastType.SUCCESS,
        string(R.string.tds_c2c_profile_sharing_qr_code_download_success)
    )
}
