/*
 * Renders text as a QR code bitmap by encoding it with ZXing into a bit matrix and copying each
 * cell to a black or white pixel.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.EnumMap

internal object QrCodeUtils {
    fun generateQrCode(
        content: String,
        width: Int,
        height: Int,
        hints: EnumMap<EncodeHintType, Any>
    ): Bitmap {
        val qrCodeWriter = QRCodeWriter()
        // Exceptions from encode are not caught here and reach the caller.
        val bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        val h = bitMatrix.height
        val w = bitMatrix.width

        // The bitmap takes the matrix's own size rather than the requested width and height;
        // RGB_565 has no alpha channel.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        for (x in 0 until w) {
            for (y in 0 until h) {
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) Color.BLACK else Color.WHITE)
            }
        }
        return bitmap
    }
}
