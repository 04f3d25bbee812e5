/*
 * Captures the screen through Android media projection and hands a saved image file path, or null,
 * to a callback. ScreenshotDelegate registers an activity-result launcher with its fragment, and
 * takeScreenshot launches the system's screen-capture consent intent through it. When consent
 * returns RESULT_OK with data, Android O and later hand the grant to ScreenCaptureService as a
 * foreground service with a result receiver, while older versions call Intent.getScreenshotBitmap
 * directly. That function mirrors the display into an ImageReader, waits for one frame with
 * getImage, crops it, saves it to the external cache and reports the path.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.service.ScreenCaptureResultReceiver
import com.yahoo.mobile.client.android.ecauction.service.ScreenCaptureService
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.Image
import android.media.ImageReader
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.ecmix.downloader.ImageDownloader
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class ScreenshotDelegate(
    private val fragment: Fragment,
    private val onScreenshotReady: ((String?) -> Unit)
) {
    /**
     * Registration happens when the delegate is constructed, so AndroidX requires the delegate to
     * be created before the fragment reaches the CREATED state.
     */
    private val screenCaptureLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        val data = result.data ?: return@registerForActivityResult
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O on, the capture runs in a foreground service
            fragment.activity?.startForegroundService(
                ScreenCaptureService.createIntent(
                    fragment.requireContext(),
                    data,
                    ScreenCaptureResultReceiver({
                        onScreenshotReady(it)
                    })
                )
            )
        } else {
            // Below Android O, the capture runs in-process from this callback.
            data.getScreenshotBitmap {
                onScreenshotReady(it)
            }
        }
    }

    fun takeScreenshot() {
        // A detached fragment or a missing MediaProjectionManager also ends silently, without a
        // callback.
        val context = fragment.context ?: return
        screenCaptureLauncher.launch(
            (ContextCompat.getSystemService(context, MediaProjectionManager::class.java)
                ?: return
                    ).createScreenCaptureIntent())
    }

    companion object {
        /**
         * Milliseconds getScreenshotBitmap waits before creating the projection; it is a var, so
         * callers can change it at runtime.
         */
        var ALERT_DELAY: Long = 500
        const val TAG = "ScreenshotDelegate"
        const val VIRTUAL_DISPLAY_NAME = "screen-mirror"
    }
}

/**
 * Takes a screenshot through the media projection granted by this [Intent], saves it to the
 * external cache and passes the file path to [callback], or null if anything fails.
 */
fun Intent.getScreenshotBitmap(callback: (String?) -> Unit) {
    // Any uncaught exception in the coroutine becomes callback(null), so failures still report
    // back.
    val handler = CoroutineExceptionHandler { _, _ ->
        callback(null)
    }
    // Runs on Main; only the delay and the bitmap conversion move to IO.
    GlobalScope.launch(Dispatchers.Main + handler) {
        withContext(Dispatchers.IO) {
            delay(ScreenshotDelegate.ALERT_DELAY)
        }
        val context = ContextRegistry.getApplicationContext()
        val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
        // The intent must be the data from a RESULT_OK consent result; a null projection ends with
        // callback(null).
        val mediaProjection = mediaProjectionManager?.getMediaProjection(Activity.RESULT_OK, this@getScreenshotBitmap)
        if (mediaProjection == null) {
            callback(null)
            return@launch
        }

        // Getting real screen size to include navigation bar
        val deviceSize = DeviceUtils.deviceRealSize
        val width = deviceSize.x
        val height = deviceSize.y

        // Init resources
        val imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // The literal here matches VIRTUAL_DISPLAY_NAME but does not reference it.
        val virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", width, height, context.resources.displayMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, imageReader.surface, null, null)

        // Get screenshot image
        val image = try {
            // The finally block removes the listener, releases the display and stops the
            // projection, so at most one frame is captured; an exception yields a null image.
            getImage(imageReader)
        } catch (e: Exception) {
            "Get image error: $e"
            null
        } finally {
            imageReader.setOnImageAvailableListener(null, null)
            virtualDisplay?.release()
            mediaProjection.stop()
        }
        if (image == null) {
            callback(null)
            // The reader is closed here because the later finally block is never reached on this
            // path.
            imageReader.close()
            return@launch
        }

        // Convert screenshot image to bitmap and save it as an image file
        var filePath: String? = null
        try {
            withContext(Dispatchers.IO) {
                filePath = image.planes?.firstOrNull()?.let { plane ->
                    val buffer = plane.buffer
                    val pixelStride = plane.pixelStride
                    val rowStride = plane.rowStride
                    // Rows can be wider than the image; for width 1080, pixelStride 4 and
                    // rowStride 4352, rowPadding is 32 bytes and the first bitmap is 32/4 + 1080 =
                    // 1088 pixels wide, so copyPixelsFromBuffer matches the buffer layout.
                    val rowPadding = rowStride - (pixelStride * width)

                    // Create bitmap
                    val bitmap1 = Bitmap.createBitmap(
                        rowPadding / pixelStride + width,
                        height, Bitmap.Config.ARGB_8888
                    )
                    bitmap1.copyPixelsFromBuffer(buffer)

                    // Remove status bar height
                    val bitmap = Bitmap.createBitmap(
                        bitmap1, 0, ECSuperViewUtils.statusBarHeight,
                        width,
                        DeviceUtils.deviceSize.y - ECSuperViewUtils.statusBarHeight
                    )
                    bitmap1.recycle()

                    // Save bitmap as image file
                    val imageFile = ImageDownloader().saveToExternalCache(bitmap)
                    bitmap.recycle()
                    imageFile.absolutePath
                }
            }
        } catch (e: Exception) {
            "Convert image to bitmap error: $e"
        } finally {
            // Closes the image and reader whether conversion succeeded or threw; a thrown
            // exception leaves filePath null.
            image.close()
            imageReader.close()
        }
        // Called on Main with the path, or null if no plane was present or conversion failed.
        callback(filePath)
    }
}

/**
 * suspending function to convert [ImageReader] to [Image]
 */
private suspend fun getImage(imageReader: ImageReader): Image? {
    // The isActive check stops a second frame from resuming the continuation twice;
    // acquireLatestImage may itself return null.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            imageReader.setOnImageAvailableListener(null, null)
        }
        // A null handler makes the listener run on the calling thread's looper, here the main
        // thread.
        imageReader.setOnImageAvailableListener({
            if (continuation.isActive) {
                continuation.resume(it.acquireLatestImage())
            }
        }, null)
    }
}
