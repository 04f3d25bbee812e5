/*
 * The activity is its own SurfaceHolder.Callback and Camera.PreviewCallback for the
 * android.hardware.Camera API. startCamera is called from onResume, from surfaceCreated and from a
 * granted permission result. It opens the camera only once the camera is closed, the surface is
 * ready and the permission is held, so whichever of these comes last starts the preview. Each
 * preview frame is decoded with ZXing, and the first frame that holds a QR code closes the screen
 * with its text. releaseCamera runs on onPause and surfaceDestroyed, and surfaceReady tracks the
 * surface between those calls.
 */
package com.quatador.mobile.platform.phoenix.core

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Camera screen that reads one QR code and returns its text to the caller under
 * [QRInternalLinkActivity.KEY_OOB_BARCODE]. Without camera permission it returns RESULT_CANCELED.
 */
@Suppress("DEPRECATION")
class QrScannerActivity : AppCompatActivity(), SurfaceHolder.Callback, Camera.PreviewCallback {

    private lateinit var surfaceView: SurfaceView
    private var camera: Camera? = null
    /**
     * Set only while the surface exists, because setPreviewDisplay needs a created surface.
     */
    private var surfaceReady = false
    /**
     * One reader serves every frame and is reset after each decode attempt, so no state carries
     * from one frame to the next.
     */
    private val reader = QRCodeReader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        surfaceView = SurfaceView(this)
        setContentView(surfaceView)
        surfaceView.holder.addCallback(this)
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)
        }
    }

    private fun hasCameraPermission() =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE_CAMERA) return
        // An empty grantResults array comes back when the request is interrupted, and it is
        // treated as a denial.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    override fun onPause() {
        // The camera is released before super.onPause, so it is free for other apps while this
        // screen is paused.
        releaseCamera()
        super.onPause()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        startCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        releaseCamera()
    }

    /**
     * Opens the back camera once the surface exists and the permission is granted; a camera that
     * cannot be opened ends the screen.
     */
    private fun startCamera() {
        // The guard makes repeated calls harmless: a call while the camera is already open, or
        // before the surface or the permission is there, does nothing.
        if (camera != null || !surfaceReady || !hasCameraPermission()) return
        try {
            camera = Camera.open()?.apply {
                // This rotates only the on-screen preview for portrait. The frames given to
                // onPreviewFrame keep the sensor orientation.
                setDisplayOrientation(90)
                setPreviewDisplay(surfaceView.holder)
                setPreviewCallback(this@QrScannerActivity)
                startPreview()
            }
        } catch (e: Exception) {
            GlobalUtils.Log.error(TAG, "Unable to open camera: " + e.message)
            releaseCamera()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    private fun releaseCamera() {
        camera?.apply {
            // The callback is cleared first, so no frame is delivered for a camera that is being
            // released.
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, cam: Camera?) {
        if (data == null || cam == null) return
        val size = cam.parameters.previewSize
        // Preview frames default to NV21, whose first width times height bytes are the luminance
        // plane. The crop covers the whole frame and is not mirrored.
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        try {
            val result = reader.decode(BinaryBitmap(HybridBinarizer(source)))
            // The camera is released before the result is set, so no later frame can decode a
            // second code and finish again.
            releaseCamera()
            setResult(RESULT_OK, Intent().putExtra(QRInternalLinkActivity.KEY_OOB_BARCODE, result.text))
            finish()
        } catch (e: ReaderException) {
            // no code in this frame; keep scanning
        } finally {
            reader.reset()
        }
    }

    companion object {
        private const val TAG = "QrScannerActivity"
        /**
         * onRequestPermissionsResult matches only this code and ignores results of other requests.
         */
        private const val REQUEST_CODE_CAMERA = 3
    }
}
