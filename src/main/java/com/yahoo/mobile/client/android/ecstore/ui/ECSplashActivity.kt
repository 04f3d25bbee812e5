/*
 * Shows the splash layout, waits one second in the lifecycle scope, then routes once: to the store
 * intro on first launch, to a cover page when the cover-page manager shows one, or straight to
 * home. Both result launchers call openHomePage, so returning from the intro or cover page always
 * opens the home activity.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.coverpage.StoCoverPageManager
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Splash activity shown during app launch.
 */
class ECSplashActivity : StoBaseActivity() {

    private var startTime = 0L
    /**
     * Guards onSplashTimeUp so routing runs at most once per activity instance.
     */
    private var isPostSplashActionDone = false
    private val introPageLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            openHomePage()
        }
    private val coverPagerLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            openHomePage()
        }

    private fun onSplashTimeUp() {
        // Run the post-splash action only once
        if (isPostSplashActionDone) return
        isPostSplashActionDone = true

        if (PreferenceUtils.isFirstTimeLaunch) {
            introPageLauncher.launch(StoStoreIntroActivity.createIntent(this))
            return
        }

        // When this returns true, routing stops here and the home page is left to
        // coverPagerLauncher's result callback.
        if (StoCoverPageManager.showCoverPageIfNeeded(
                this,
                coverPagerLauncher
            )
        ) return

        openHomePage()
    }

    private fun openHomePage() {
        startActivity(Intent(this, ECStoreActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        // Finishing removes the splash from the back stack, so back from the home activity does
        // not return here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shouldCheckGDPRByDefault = false
        startTime = System.currentTimeMillis()
        setContentView(R.layout.sto_activity_splash)

        lifecycleScope.launch {
            // delay 1000ms before the intro / cover page / home page
            delay(1000L)
            // Stops if isValid reports false after the delay, so no screen is launched from this
            // activity.
            if (!isValid()) return@launch
            onSplashTimeUp()
        }
    }
}
