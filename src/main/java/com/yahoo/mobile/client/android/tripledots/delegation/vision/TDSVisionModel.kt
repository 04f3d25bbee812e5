package com.yahoo.mobile.client.android.tripledots.delegation.vision

/**
 * Vision related fragment model.
 */
enum class TDSVisionModel {

    /**
     * Fragment used for supporting QR code scanning.
     */
    QR_CODE_SCANNING,
}
