/*
 * Shows a themed cover page for up to three seconds, then hands off to ECShoppingActivity. open
 * starts this screen with a fade and records the launch time in preferences. onCreate finishes at
 * once unless ShpCoverPageManager reports both a theme and its images. Otherwise it loads the
 * stored background and foreground image files into the layout and starts a countdown that keeps
 * the skip button's label up to date. Whether the user taps skip, the timer runs out or the theme
 * is missing, the exit goes through the overridden finish, which starts ECShoppingActivity before
 * this screen closes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.CountDownTimer
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpActivityCoverPageBinding
import com.yahoo.mobile.client.android.ecshopping.ui.coverpage.viewmodel.ShpCoverPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpCoverPageFileType
import com.yahoo.mobile.client.android.ecshopping.util.ShpCoverPageManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpThemeManager
import com.yahoo.mobile.client.android.libs.ecmix.init.ECSuperColdStartTracker
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import kotlin.math.ceil

internal class ShpCoverPageActivity: AppCompatActivity() {

    companion object {
        /**
         * Length of the countdown in seconds, and the number the skip button shows before the
         * first tick arrives.
         */
        private const val COUNTDOWN_TIME_SEC = 3
        fun open(activity: Activity) {
            val intent = Intent(activity, ShpCoverPageActivity::class.java)
            val animation = ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
            activity.startActivity(intent, animation)
            // Remember when the cover page was last shown.
            ShpPreferenceUtils.themeLastShownTimestamp = System.currentTimeMillis()
        }
    }

    private lateinit var binding: ShpActivityCoverPageBinding
    /**
     * Kept so that onDestroy can cancel it; it is null until onCreate starts a timer and again
     * after onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    private val viewModel: ShpCoverPageViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // Apply the app theme.
        ShpThemeManager.applyTheme(this)
        binding = ShpActivityCoverPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (ShpCoverPageManager.hasTheme().not() || ShpCoverPageManager.hasThemeImages().not()) {
            // Nothing to show without a theme and its images.
            finish()
        } else {
            // A file that exists but cannot be decoded yields a null bitmap, which leaves the view
            // without an image; a missing file skips the call entirely.
            ShpCoverPageManager.getThemeFile(ShpCoverPageFileType.COVER_BACKGROUND_IMAGE).run {
                if (this.exists() && this.isFile) {
                    BitmapFactory.decodeFile(this.absolutePath).run {
                        binding.coverBackground.setImageBitmap(this)
                    }
                }
            }
            ShpCoverPageManager.getThemeFile(ShpCoverPageFileType.COVER_FOREGROUND_IMAGE).run {
                if (this.exists() && this.isFile) {
                    BitmapFactory.decodeFile(this.absolutePath).run {
                        binding.coverForeground.setImageBitmap(this)
                    }
                }
            }
            binding.btnSkip.apply {
                text = getString(R.string.shp_skip_after_seconds, COUNTDOWN_TIME_SEC)
                setOnClickListener {
                    viewModel.tracker.logSpecialEventConfirmClick()
                    finish()
                }
                getEdgeToEdgeModifier().fitsSystemBarsByMargin(left = true)
            }
            // Runs for 1000 * 3 = 3000 ms, ticks every 1000 ms and finishes the activity when the
            // time is up.
            countDownTimer = object: CountDownTimer(1000 * COUNTDOWN_TIME_SEC.toLong(), 1000) {
                override fun onFinish() {
                    finish()
                }
                override fun onTick(millisUntilFinished: Long) {
                    // Rounding up keeps the label from dropping early: with 2400 ms left the value
                    // is 2.4 and the button shows 3, and with 900 ms left it shows 1.
                    binding.btnSkip.text =
                        getString(R.string.shp_skip_after_seconds, (ceil((millisUntilFinished / 1000f))).toInt())
                }
            }.start()

            ECSuperColdStartTracker.apply {
                // Don't record cold start timestamps.
                this.setShouldLogColdStartNoContentTime(false)
                this.setShouldLogColdStartFreshContentTime(false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops onTick from touching the binding and onFinish from calling finish
        // once the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun finish() {
        // Every way of leaving this screen passes through here, so the main ECShoppingActivity is
        // started before the cover page closes.
        ECShoppingActivity.open(this)
        super.finish()
    }

    override fun onStart() {
        super.onStart()
        // Logged each time the activity becomes visible, which includes coming back from the
        // background, not only the first display.
        viewModel.tracker.logSpecialEventDisplay()
    }
}
