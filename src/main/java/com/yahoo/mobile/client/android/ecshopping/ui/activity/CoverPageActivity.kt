/*
 * Shows a themed cover page with background and foreground images and a skip button that counts
 * down for three seconds. Because finish is overridden, every exit opens ECShoppingActivity first,
 * whether it comes from the skip button, the timer or a missing theme. open starts the page with
 * fade animations and records when the theme was last shown. The countdown timer is cancelled in
 * onDestroy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityCoverPageBinding
import com.yahoo.mobile.client.android.ecshopping.tracking.ColdStartTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.ecshopping.util.ThemeFileType
import com.yahoo.mobile.client.android.ecshopping.util.ThemeManager
import kotlin.math.ceil

class CoverPageActivity : AppCompatActivity() {

    private lateinit var binding: ShpActivityCoverPageBinding
    private var countDownTimer: CountDownTimer? = null

    companion object {

        private const val COUNTDOWN_TIME_SEC = 3

        fun open(activity: Activity) {
            activity.startActivity(
                    Intent(activity, CoverPageActivity::class.java),
                    ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out)
                            .toBundle())
            // The timestamp is recorded right after the start request, whether or not the cover
            // later finds any theme images.
            PreferenceUtils.setThemeLastShownTimestamp(System.currentTimeMillis())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ShpThemeManager.applyTheme(this)

        binding = ShpActivityCoverPageBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Both a theme and its images are required. Otherwise finish sends the user straight to
        // the main activity.
        if (ThemeManager.hasTheme() && ThemeManager.hasThemeImages()) {
            // Set background & foreground image
            with(ThemeManager.getThemeFile(ThemeFileType.COVER_BACKGROUND_IMAGE)) {
                // Each image is set only when its file exists and is a regular file. A missing
                // image leaves that view unchanged.
                if (this.exists() && this.isFile) {
                    binding.coverBackground.setImageBitmap(BitmapFactory.decodeFile(this.absolutePath))
                }
            }
            with(ThemeManager.getThemeFile(ThemeFileType.COVER_FOREGROUND_IMAGE)) {
                if (this.exists() && this.isFile) {
                    binding.coverForeground.setImageBitmap(BitmapFactory.decodeFile(this.absolutePath))
                }
            }

            // Set skip button
            binding.btnSkip.text = getString(R.string.shp_skip_after_seconds, COUNTDOWN_TIME_SEC)
            binding.btnSkip.setOnClickListener {
                YI13NTracker.logEvent("specialevent_confirm_click", ECFlurryParams()
                        .contentName("splashAds")
                        .linkName(getString(R.string.shp_welcome_ignore))
                        .contentUrl("na"))

                finish()
            }

            // The total is 3000 ms with a tick every 1000 ms. onFinish ends the page through the
            // overridden finish.
            countDownTimer = object : CountDownTimer((COUNTDOWN_TIME_SEC * 1000).toLong(), 1000) {

                override fun onTick(leftTime: Long) {
                    // ceil rounds the remaining milliseconds up to whole seconds. For example,
                    // 2400 ms left shows 3 and 1200 ms shows 2.
                    binding.btnSkip.text = getString(R.string.shp_skip_after_seconds, ceil(leftTime / 1000.0f).toInt())
                }

                override fun onFinish() {
                    finish()
                }
            }.also { it.start() }

            // These cold-start marks are set only on the themed path, not when the page closes
            // immediately.
            ColdStartTracker.setColdStartNoContentTimeLogged()
            ColdStartTracker.setColdStartRefreshContentTimeLogged()
        } else {

            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // The display event is logged on every start, not only on the first one.
        YI13NTracker.logEvent("specialevent_display", ECFlurryParams()
                .contentName("splashAds"))
    }

    override fun finish() {
        ECShoppingActivity.open(this)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops any pending tick or onFinish, so finish and the opening of
        // the main activity are not triggered again after destruction.
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
