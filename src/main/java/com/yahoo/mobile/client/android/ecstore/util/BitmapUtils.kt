/*
 * Renders bitmaps in two ways: a square QR code built from a string with ZXing, and a snapshot of
 * a View. buildQRCodeBitmap chooses a character-set hint and checks that the content has something
 * besides surrounding blank or control characters. It then has encodeAsBitmap turn the ZXing bit
 * matrix into ARGB pixels. A WriterException is caught and logged there. viewToBitmap lets
 * IllegalArgumentException from Bitmap.createBitmap propagate, for example for a view with zero
 * width or height.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

object BitmapUtils {
    @JvmStatic
    fun buildQRCodeBitmap(contentString: String, wh: Int, codeColor: Int): Bitmap {
        var bitmap: Bitmap? = null
        val encoding = guessAppropriateEncoding(contentString)

        try {
            var start = 0
            var contentEditable = false
            var end = contentString.length - 1
            // Two-phase scan: start moves past chars up to ' ' until it meets a visible one, then
            // end walks back the same way. For "  ab " start stops at 2 and end at 3, giving "ab".
            // An all-blank string ends with start past end and an empty slice.
            while (start <= end) {
                val condition = if (!contentEditable) start else end
                val emptyChar = contentString[condition] <= ' '
                if (!contentEditable) {
                    if (!emptyChar) {
                        contentEditable = true
                    } else {
                        start++
                    }
                } else if (!emptyChar) {
                    break
                } else {
                    end--
                }
            }

            val contentStringEdited = contentString.subSequence(start, end + 1).toString()
            if (contentStringEdited.isNotEmpty()) {
                bitmap = encodeAsBitmap(contentString, encoding, wh, wh, codeColor)
            }
        } catch (wex: WriterException) {
            wex.printStackTrace()
            ECSuperFlurryTracker.logHandledException(wex)
            bitmap = null
        }

        return bitmap!!
    }

    @Throws(WriterException::class)
    private fun encodeAsBitmap(contents: String, encoding: String?, width: Int, height: Int, codeColor: Int): Bitmap {

        // A null encoding means no character-set hint is passed to the writer. UTF-8 is set only
        // when guessAppropriateEncoding found a char above 0xFF.
        var hints: MutableMap<EncodeHintType, Any>? = null
        if (encoding != null) {
            hints = HashMap(2)
            hints[EncodeHintType.CHARACTER_SET] = encoding
        }

        val result = MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints)
        // The bitmap is sized from the returned matrix, not from the requested width and height,
        // because the two can differ.
        val qrWidth = result.width
        val qrHeight = result.height
        val pixels = IntArray(qrWidth * qrHeight)
        for (y in 0 until qrHeight) {
            // Row-major layout places pixel (x, y) at y * qrWidth + x, which matches the stride
            // given to setPixels. Set modules take codeColor and all others are white.
            val offset = y * qrWidth
            for (x in 0 until qrWidth) {
                pixels[offset + x] = if (result.get(x, y)) codeColor else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight)
        return bitmap
    }

    private fun guessAppropriateEncoding(contents: CharSequence): String? {
        // Very crude at the moment
        for (i in 0 until contents.length) {
            // Any char above the Latin-1 range forces UTF-8. Otherwise the function returns null
            // and no hint is used.
            if (contents[i].toInt() > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }

    @JvmStatic
    @Throws(IllegalArgumentException::class)
    fun viewToBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Re-applies the view's current bounds before drawing it onto a canvas the size of the
        // view.
        view.layout(view.left, view.top, view.right, view.bottom)
        view.draw(canvas)
        return bitmap
    }
}
