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

@StabilityInferred(parameters = 0)
class ScreenshotDelegate(
    private val fragment: Fragment,
    private val onScreenshotReady: ((String?) -> Unit)
) {
    /**
     * Registering in a property initializer means this delegate must be constructed while the
     * fragment initializes; registering after the fragment is created throws
     * IllegalStateException.
     */
    private val screenCaptureLauncher: ActivityResultLauncher<Intent> = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        // A cancelled result or one without data returns silently, so onScreenshotReady is never
        // called in those cases.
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
            getScreenshotBitmap(data) {
                onScreenshotReady(it)
            }
        }
    }

    fun takeScreenshot() {
        // A detached fragment has no context, so nothing is launched.
        val context = fragment.context ?: return
        // Opens the system consent prompt, whose result arrives in screenCaptureLauncher.
        screenCaptureLauncher.launch(
            (ContextCompat.getSystemService(context, MediaProjectionManager::class.java)
                ?: return
                    ).createScreenCaptureIntent())
    }

    companion object {
        var ALERT_DELAY: Long = 500
        const val TAG = "ScreenshotDelegate"
        const val VIRTUAL_DISPLAY_NAME = "screen-mirror"
    }
}
