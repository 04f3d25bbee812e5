/*
 * A screen shown after a crash that offers one button to open the store's mobile web site in a
 * browser. On creation it logs the last screen name from the intent through SplunkTracker, then
 * prints the crash Throwable passed in the extras. The activity finishes itself whenever it is
 * paused.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge

class StoCrashHandlingActivity : AppCompatActivity() {

    /**
     * Opens the base URL from StoEndpointManager with ACTION_VIEW, letting the system choose the
     * app that handles it.
     */
    private fun openStoreMobileWeb() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(StoEndpointManager.getWebBaseUrl())))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.enableEdgeToEdge()

        setContentView(R.layout.sto_activity_crash_handling)
        findViewById<View>(R.id.btn_open_mobile_web).setOnClickListener {
            openStoreMobileWeb()
        }

        if (intent != null) {
            val lastScreenName = intent.getStringExtra(EXTRA_LAST_SCREEN_NAME)
            // Logged with the action "display"; a missing extra passes null as the screen name.
            SplunkTracker.logCrashScreen(lastScreenName, "display")

            // The crash-reason extra is cast straight to Throwable, and its stack trace goes to
            // standard error.
            val reason = intent.getSerializableExtra(EXTRA_CRASH_REASON) as Throwable
            reason.printStackTrace()
        }
    }

    /**
     * Leaving the screen, for example to the browser opened above, finishes it, so returning does
     * not bring it back.
     */
    override fun onPause() {
        super.onPause()
        finish()
    }

    companion object {
        const val EXTRA_LAST_SCREEN_NAME = "last_screen_name"
        const val EXTRA_CRASH_REASON = "crash_reason"
    }
}
