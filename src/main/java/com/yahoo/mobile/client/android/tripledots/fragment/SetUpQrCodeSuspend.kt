/*
 * Extends C2cProfileSharingFragment with a suspend step that encodes sharingUrl as a QR bitmap and
 * passes it to showQrCode. When URLUtil rejects the URL, nothing is generated and showQrCode is
 * never called.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.webkit.URLUtil
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.utils.QrCodeUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import java.util.EnumMap
import kotlinx.coroutines.withContext

// Builds the QR code off the main thread and hands the bitmap to the main dispatcher.
internal suspend fun C2cProfileSharingFragment.setUpQrCodeSuspend() {
    if (URLUtil.isValidUrl(sharingUrl)) {
        val hints: EnumMap<EncodeHintType, Any> = EnumMap(EncodeHintType::class.java)
        // A one-module quiet zone and ZXing's highest correction level H, which tolerates about
        // 30% damage, are passed as encode hints.
        hints[EncodeHintType.MARGIN] = 1
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H

        // Width and height come from the same dimension resource, so the code is square.
        val qrCodeBitmap = QrCodeUtils.generateQrCode(
            sharingUrl,
            pixelOffset(R.dimen.tds_c2c_share_qr_code_size),
            pixelOffset(R.dimen.tds_c2c_share_qr_code_size),
            hints)
        withContext(TDSDispatchers.main) {
            showQrCode(qrCodeBitmap)
        }
    }
}
