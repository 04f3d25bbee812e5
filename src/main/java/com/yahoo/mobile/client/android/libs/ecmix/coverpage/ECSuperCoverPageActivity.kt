/*
 * Shows a full-screen cover page described by a CoverPage that createIntent puts into the
 * launching intent and onCreate reads back. onCreate applies the page's theme, then either
 * finishes at once or loads both images and starts a skip button with a countdown. A skip click
 * and the end of the countdown both go through the overridden finish, which adds a fade
 * transition. onStart logs a display event, and onDestroy cancels the timer that onCreate may have
 * started.
 */
package com.yahoo.mobile.client.android.libs.ecmix.coverpage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Parcelable
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.IntentCompat
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperActivityCoverPageBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.TimeLimited
import com.yahoo.mobile.client.android.libs.ecmix.model.withinStartAndEndTime
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize
import kotlin.math.ceil

@StabilityInferred(parameters = 0)
class ECSuperCoverPageActivity : AppCompatActivity() {

    /**
     * Carries the theme, the two image URIs and the time window inside the intent; from and to
     * read the start and end times, so the withinStartAndEndTime check works on them.
     */
    @StabilityInferred(parameters = 0)
    @Parcelize
    data class CoverPage(
        @StyleRes
        val theme: Int,
        val foregroundImageUri: Uri,
        val backgroundImageUri: Uri,
        val startTimeInMillis: Long,
        val endTimeInMillis: Long,
        val isForce: Boolean
    ) : Parcelable, TimeLimited {
        override val from: Long
            get() = startTimeInMillis
        override val to: Long
            get() = endTimeInMillis
    }

    /**
     * Stays null until onCreate inflates the layout, so reading binding earlier throws.
     */
    private var _binding: EcsuperActivityCoverPageBinding? = null
    private val binding: EcsuperActivityCoverPageBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing or unreadable cover page extra ends the activity before any theme or layout is
        // set up.
        val coverPage = IntentCompat.getParcelableExtra(intent, EXTRA_COVER_PAGE, CoverPage::class.java) ?: run {
            finish()
            return
        }

        // The theme must be set before super.onCreate and inflation so the window and views are
        // built with it.
        setTheme(coverPage.theme)

        super.onCreate(savedInstanceState)

        window.enableEdgeToEdge()
        _binding = EcsuperActivityCoverPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // isForce skips the time window check; otherwise a page outside its window finishes
        // without showing anything.
        if (coverPage.isForce || coverPage.withinStartAndEndTime()) {
            binding.coverBackground.loadFile(coverPage.backgroundImageUri)
            binding.coverForeground.loadFile(coverPage.foregroundImageUri)

            binding.btnSkip.apply {
                // The starting label uses COUNTDOWN_TIME_SEC, which must match the 3_000 ms timer
                // below, because the two values are kept separately.
                text = string(R.string.ecsuper_skip_after_seconds, COUNTDOWN_TIME_SEC)
                throttle.setOnClickListener {
                    // The skip click logs a confirm event labelled with the skip string, then
                    // closes the page; the running timer is cancelled later in onDestroy.
                    ECSuperFlurryTracker.logEvent(
                        "specialevent_confirm_click",
                        ECSuperEventParams().apply {
                            contentName = "splashAds"
                            linkName = string(R.string.ecsuper_skip)
                        }
                    )
                    finish()
                }
                // Ticks about once per second for three seconds; rounding up keeps the label from
                // showing 0 while time remains, e.g. 2400 ms left gives ceil(2.4) = 3 and 1 ms
                // left gives 1.
                countDownTimer = object : CountDownTimer(3_000, 1_000) {
                    override fun onTick(millisUntilFinished: Long) {
                        binding.btnSkip.text =
                            string(
                                R.string.ecsuper_skip_after_seconds,
                                ceil(millisUntilFinished.div(1000.0)).toInt()
                            )
                    }

                    // When the countdown runs out, the page closes on its own, just as a skip
                    // click does.
                    override fun onFinish() {
                        finish()
                    }
                }.start()
            }
        } else {
            finish()
        }
    }

    /**
     * Runs each time the activity becomes visible, so returning to it logs the display event
     * again.
     */
    override fun onStart() {
        super.onStart()
        ECSuperFlurryTracker.logEvent(
            "specialevent_display",
            ECSuperEventParams().apply {
                hostProperty = ECSuperEnvironment.hostProperty
                contentName = "splashAds"
            }
        )
    }

    /**
     * Every exit, including the early ones in onCreate, goes through here and gets the fade
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        // Stops a pending tick or onFinish from updating the button or calling finish after
        // destroy; the timer is null when onCreate finished early.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    companion object {

        private const val TAG = "ECSuperCoverPageActivity"
        private const val EXTRA_COVER_PAGE = "cover_page"
        private const val COUNTDOWN_TIME_SEC = 3

        /**
         * Gives the fade used when opening the page, matching the fade that finish applies when it
         * closes.
         */
        fun createAnimation(context: Context): ActivityOptionsCompat {
            return ActivityOptionsCompat.makeCustomAnimation(
                context,
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }

        /**
         * Stores the cover page under the same key that onCreate reads.
         */
        fun createIntent(
            context: Context,
            coverPage: CoverPage
        ): Intent {
            return Intent(
                context,
                ECSuperCoverPageActivity::class.java
            ).apply {
                putExtra(EXTRA_COVER_PAGE, coverPage)
            }
        }
    }

    private var countDownTimer: CountDownTimer? = null
}
