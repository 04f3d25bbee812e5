/*
 * Shows a tutorial page bundled in the app's assets in a WebView with JavaScript on. The page
 * calls back through JsInterface: skip and enter both close the tutorial via dismiss, while the
 * three log methods record swipe progress as analytics events. dismiss opens
 * StoRatingProfileActivity and finishes this one with a slide-up transition. A view event is
 * logged on every onStart, including returns from the background.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoActivityRatingProfileTutorialBinding
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import java.lang.ref.WeakReference

class StoRatingProfileTutorialActivity : StoBaseActivity() {

    companion object {
        fun open(activity: FragmentActivity) {
            activity.startActivity(
                Intent(activity, StoRatingProfileTutorialActivity::class.java)
            )
            // Replaces the default transition with a fade-in, leaving the caller on screen briefly
            // while the tutorial appears.
            activity.overridePendingTransition(
                R.anim.sto_enter_fadein,
                R.anim.sto_stay_short
            )
        }
    }

    private var _binding: StoActivityRatingProfileTutorialBinding? = null
    private val binding: StoActivityRatingProfileTutorialBinding
        get() = _binding!!

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = StoActivityRatingProfileTutorialBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK
        // Pads the root for both system bars so the page does not run under the black status and
        // navigation bars.
        binding.root.edgeToEdgeModifier.fitsSystemBarsByPadding(
            top = true,
            bottom = true
        )
        binding.webView.run {
            settings.javaScriptEnabled = true
            // The page reaches the bridge under this exact name. The bridge holds the activity
            // only weakly, so the WebView does not keep a finished activity alive.
            addJavascriptInterface(JsInterface(WeakReference(this@StoRatingProfileTutorialActivity)), "ECSWV")
            loadUrl("file:///android_asset/tutorial/ratingProfile/index.html")
        }
    }

    fun dismiss() {
        // Repeated taps arriving together are dropped, so only one profile activity is started per
        // quick burst.
        if (FastClickUtils.isFastClick()) {
            return
        }

        // JavascriptInterface calls arrive on a WebView background thread, so starting the next
        // activity and finishing are posted to the UI thread.
        runOnUiThread {
            startActivity(Intent(this, StoRatingProfileActivity::class.java))
            finish()
            overridePendingTransition(
                R.anim.sto_enter_slideup_medium,
                R.anim.sto_exit_slideup_medium
            )
        }
    }

    override fun onStart() {
        super.onStart()
        FlurryTracker.logFlurryEvent(
            "featureintro_view_classic",
            ECFlurryParams()
                .setScreenName(YI13NTracker.SCREENNAME_FEATUREINTRO)
        )
    }

    private class JsInterface(private val activityRef: WeakReference<StoRatingProfileTutorialActivity>) {

        @Suppress("MemberVisibilityCanBePrivate")
        @JavascriptInterface
        fun skip() {
            // If the activity has already been collected, nothing is dismissed, but the click
            // event is still logged.
            activityRef.get()?.dismiss()
            val flurryParams = ECFlurryParams().apply {
                setLinkName("skip")
            }

            FlurryTracker.logFlurryEvent(
                "featureintro_options_click",
                flurryParams
            )
        }

        @JavascriptInterface
        fun enter() {
            // Leads to the same dismiss path as skip; only the logged link name differs.
            activityRef.get()?.dismiss()
            val flurryParams = ECFlurryParams().apply {
                setLinkName("my_review")
            }

            FlurryTracker.logFlurryEvent(
                "featureintro_options_click",
                flurryParams
            )
        }

        @JavascriptInterface
        fun logFirstFlurry() {
            // The three swipe log methods share one event name and differ only in target type:
            // first, middle and end.
            val flurryParams = ECFlurryParams().apply {
                setTargetType("swipefirst")
            }

            FlurryTracker.logFlurryEvent(
                "featureintro_stream_display",
                flurryParams
            )
        }

        @JavascriptInterface
        fun logMiddleFlurry() {
            val flurryParams = ECFlurryParams().apply {
                setTargetType("swipemiddle")
            }

            FlurryTracker.logFlurryEvent(
                "featureintro_stream_display",
                flurryParams
            )
        }

        @JavascriptInterface
        fun logEndFlurry() {
            val flurryParams = ECFlurryParams().apply {
                setTargetType("swipeend")
            }

            FlurryTracker.logFlurryEvent(
                "featureintro_stream_display",
                flurryParams
            )
        }
    }
}
