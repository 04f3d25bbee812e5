/*
 * Launches the register page through an activity-result launcher. When that page returns, it
 * routes by the source string echoed back in the result extras: it pops a check-out page, jumps to
 * the feeds tab and scrolls up, or switches to the post tab after a successful register. It also
 * opens URLs either as an in-app web page fragment or in an external browser. A tab switch that
 * arrives while the activity is not resumed is parked in a single pending runnable, which a
 * lifecycle observer posts on resume and clears on destroy. The launcher is registered during
 * construction, so the object must be built before the activity is started.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.controller.AucActivityResultController
import com.yahoo.mobile.client.android.ecauction.fragments.AucCheckOutFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class AucActivityResultControllerImpl(private val activity: FragmentActivity) :
    AucActivityResultController {
    /**
     * Holds at most one deferred action; a later deferral replaces an earlier one that has not run
     * yet.
     */
    private var actionAfterRegisterRunnable: Runnable? = null

    init {
        // Run the pending post-register action once the activity is resumed; drop it on destroy
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                actionAfterRegisterRunnable = null
            }

            override fun onResume(owner: LifecycleOwner) {
                actionAfterRegisterRunnable?.let {
                    // Posting through the handler runs the action after the current resume
                    // callback instead of inside it; if no handler controller is found, the action
                    // is still cleared and never runs.
                    activity.findHandlerController()?.handler?.post(it)
                    actionAfterRegisterRunnable = null
                }
            }
        })
    }

    override fun launchRegisterPage(
        type: AucRegisterActivity.RegisterType,
        source: String?
    ) {
        val intent = Intent(activity, AucRegisterActivity::class.java)
        // The result callback reads the source extra back, so routing only happens if the register
        // page returns it in the result intent.
        intent.putExtra("INTENT_EXTRA_REGISTER_TYPE", type)
        intent.putExtra(
            "INTENT_EXTRA_REGISTER_SOURCE",
            source
        )
        registerPageLauncher.launch(intent)
    }

    override fun launchWebPage(url: String) {
        // Does nothing when the activity has no navigation controller.
        activity.findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(url))
    }

    override fun launchWebPageByBrowser(url: String) {
        // No browser to handle the URL leaves the user on the current page.
        runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    /**
     * Declared after init but still set up during construction, because property initialisers run
     * in declaration order as part of the constructor.
     */
    private val registerPageLauncher =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val intent = result.data ?: return@registerForActivityResult
            val resultCode = result.resultCode
            val bundle = intent.extras ?: return@registerForActivityResult
            val source =
                bundle.getString("INTENT_EXTRA_REGISTER_SOURCE")
                    .takeIf { it?.isNotEmpty() == true } ?: return@registerForActivityResult
            // Only the post branch checks the result code; the other two act on any returned
            // source, and unknown sources are ignored.
            when (source) {
                "ECWebPageFragment" -> {
                    // Pop the check-out page without animation after a short delay (300 ms)
                    activity.findHandlerController()?.handler?.postDelayed({
                        val navigationController = activity.findNavigationController()
                        val fragment =
                            navigationController?.topFragment ?: return@postDelayed
                        // Only a check-out page on top is popped; if another page is on top when
                        // the 300 ms delay ends, nothing is removed.
                        if (fragment is AucCheckOutFragment) {
                            fragment.setIsNoAnimation(true)
                            navigationController.popFragment()
                        }
                    }, 300)
                }
                "tab_feeds" -> {
                    activity.findTabBarController()?.changeTab("tab_feeds")
                    val navigationController = activity.findNavigationController()
                    navigationController?.currentTabFragmentController?.scrollToTop()
                }
                "ECAuctionActivity_AucMainPostFragmentV2" -> {
                    if (resultCode == Activity.RESULT_OK) {
                        val controller = activity.findTabBarController()
                        // The tab changes at once when the activity is resumed; otherwise, for
                        // example when the result arrives while the activity is only started, the
                        // change is stored for the observer to run on resume.
                        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            controller?.changeTab("tab_post")
                        } else {
                            // The tab bar controller captured here was looked up when the result
                            // arrived, not when the runnable runs.
                            actionAfterRegisterRunnable = Runnable {
                                controller?.changeTab("tab_post")
                            }
                        }
                    }
                }
            }
        }
}
