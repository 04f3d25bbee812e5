/*
 * A dialog fragment with no window of its own that asks the delegate's image picker for a picture
 * and scans it for a QR code. It then asks the profile fragment factory for the matching profile
 * dialog and shows it in the parent fragment manager. The delegate must be set through
 * setC2cProfileDelegate before onCreate runs. Loading and decoding run on the IO dispatcher, and
 * the result is handled back in the lifecycle scope. Every path, whether it succeeds or fails,
 * ends in dismissAllowingStateLoss. Any failure after the pick shows the default error toast.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.fragment.factory.TDSC2cProfileFragmentFactory
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.utils.BitmapLoadUtils
import com.yahoo.mobile.client.android.tripledots.utils.TDSDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads a profile QR code from a picture the user picks and opens that profile. The code holds
 * the profile URL, whose last path segment is the profile id.
 */
internal class C2cQrCodeScannerFragment : DialogFragment() {

    /**
     * Held only in memory and never written to arguments or saved state, so isInitialized in
     * onCreate is the check for whether it was handed over.
     */
    private lateinit var c2cProfileDelegate: TDSC2cProfileDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment has no window of its own: the picker is the only screen the user sees.
        showsDialog = false
        // Without a delegate (a re-created dialog) nothing can be picked, so the dialog closes.
        if (!::c2cProfileDelegate.isInitialized) {
            dismissAllowingStateLoss()
            return
        }
        // The picker opens only when there is no saved state, so a restore that does have state
        // does not open a second picker.
        if (savedInstanceState == null) {
            c2cProfileDelegate.onImagePickerClicked(object : TDSCallback<List<Uri>> {
                override fun onSuccess(response: List<Uri>) {
                    // Only the first picked image is scanned. An empty list, such as a cancelled
                    // pick, closes the dialog without a toast.
                    val uri = response.firstOrNull()
                    if (uri == null) {
                        dismissAllowingStateLoss()
                    } else {
                        scan(uri)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    TDSLog.e(TAG, "Failed to pick an image: $throwable")
                    dismissAllowingStateLoss()
                }
            })
        }
    }

    private fun scan(uri: Uri) {
        lifecycleScope.launch {
            // A null bitmap from the loader skips decoding and gives null text, which is then
            // treated like a picture with no code.
            val text = withContext(TDSDispatchers.IO) {
                BitmapLoadUtils.loadScaledBitmap(requireContext(), uri)?.let(::decodeQrCode)
            }
            // For example, decoded text whose path is /profile/abc123 gives the id abc123.
            val profileId = text?.let { Uri.parse(it).lastPathSegment }
            // Null covers three cases: no bitmap, no QR code, or a code with no path segment. An
            // empty segment is rejected the same way.
            if (profileId.isNullOrEmpty()) {
                showError()
                dismissAllowingStateLoss()
                return@launch
            }
            // The factory answers through the callback. Both of its branches close this dialog, so
            // nothing stays open after the answer.
            TDSC2cProfileFragmentFactory().createByProfileId(
                profileId,
                c2cProfileDelegate,
                object : TDSCallback<DialogFragment> {
                    override fun onSuccess(response: DialogFragment) {
                        // The profile is shown by the host, since this dialog closes now.
                        parentFragmentManager.let { response.show(it, "C2cProfileFragment") }
                        dismissAllowingStateLoss()
                    }

                    override fun onFailure(throwable: Throwable) {
                        TDSLog.e(TAG, "No profile for the scanned code: $throwable")
                        showError()
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    /**
     * Returns the text of the QR code in [bitmap], or null when the picture holds none.
     */
    private fun decodeQrCode(bitmap: Bitmap): String? {
        // One int per pixel, so a 1000 by 800 bitmap needs 800000 entries. The stride equals the
        // width, so rows are copied back to back.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return try {
            // QRCodeReader reads only QR codes. HybridBinarizer turns the luminance source into
            // black and white before the reader looks for a code.
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        } catch (e: Exception) {
            TDSLog.e(TAG, "Failed to decode the QR code: $e")
            null
        }
    }

    private fun showError() {
        TDSEnvironment.showToast(TDSToastType.ERROR, string(R.string.tds_error_message_default))
    }

    /**
     * Must be called before the fragment reaches onCreate. Otherwise the fragment closes at once
     * without opening the picker.
     */
    fun setC2cProfileDelegate(delegate: TDSC2cProfileDelegate) {
        c2cProfileDelegate = delegate
    }

    companion object {
        private const val TAG = "C2cQrCodeScannerFragment"
    }
}
