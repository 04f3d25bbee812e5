/*
 * Holds the back-press listeners. Each one checks one piece of app state and returns true when it
 * consumed the press, or false to let it pass. Each keeps what it was built with (an activity, a
 * lifecycle owner or a tab bar controller) and reads that state only when onBackPressed runs.
 * TabFragmentInterceptor is the only one with state of its own: a flag that lasts between presses
 * for its press-twice-to-exit rule. The others block presses while not resumed, close the search
 * view, hand the press to the current tab's controller or the checkout screen, switch back to the
 * feeds tab, or navigate up to the parent activity.
 */
package com.yahoo.mobile.client.android.ecauction.navigation

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.ecauction.controller.find2lcController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucCheckOutFragment
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.findSearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.Timer
import java.util.TimerTask

class AucBackHandlers {

    class LifecycleInterceptor(
            private val lifecycleOwner: LifecycleOwner
    ) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            // Consumes the press whenever the owner is below RESUMED (for example STARTED or
            // CREATED), so no other handling reacts then.
            return !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        }
    }

    class SearchViewInterceptor(
            private val activity: FragmentActivity
    ) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            // Consumed only when a search view controller exists and reports that it handled the
            // press; when there is no controller the result is false.
            return activity.findSearchViewController()?.handleBackPressed() ?: false
        }
    }

    class Verify2lcInterceptor(
            private val activity: FragmentActivity
    ) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            val controller = activity.findNavigationController() ?: return false
            // The 2LC cancel tracking and check2LCHelper run only if the tab controller consumed
            // the press and the activity title equals the second-login title string; the press
            // counts as consumed either way.
            controller.currentTabFragmentController?.apply {
                if (onBackPressed()) {
                    if (this@Verify2lcInterceptor.activity.title?.toString() == string(R.string.auc_second_login_title)) {
                        this@Verify2lcInterceptor.activity.find2lcController()?.apply {
                            send2ndLoginChallengeStatusTrack("cancel 2LC")
                            this.check2LCHelper()
                        }
                    }
                    return true
                }
            }
            return false
        }
    }

    class CheckoutInterceptor(
            private val activity: FragmentActivity,
            private val tabBarController: TabBarController
    ) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            // Acts only on the cart tab and only when the top fragment is an AucCheckOutFragment.
            if (tabBarController.currentTab != "tab_cart")
                return false
            val controller = activity.findNavigationController()
            val backInterceptor = controller?.topFragment as? AucCheckOutFragment ?: return false
            // The fragment's own return value is ignored, so once a checkout screen is on top this
            // interceptor always reports the press as consumed.
            backInterceptor.onBackPressed()
            return true
        }
    }

    class TabFragmentInterceptor(
            private val activity: FragmentActivity,
            private val doubleBackPressedGapInMillis: Long = 3000
    ) : OnBackPressedListener {

        /**
         * Set by the first unhandled press and cleared by a Timer after
         * doubleBackPressedGapInMillis; a second press while it is set finishes the activity.
         */
        private var doubleBackToExitPressedOnce = false

        private fun showExitNotifyToast(activity: FragmentActivity) {
            val toast = Toast.makeText(activity.applicationContext,
                    string(R.string.auc_press_again_to_exit), Toast.LENGTH_SHORT)
            // Shown at bottom center, raised 72 dp from the edge.
            toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, getDpInt(72))
            toast.show()
        }

        override fun onBackPressed(): Boolean {
            val controller = activity.findNavigationController() ?: return false
            val currentTabFragment = controller.currentTabFragment
            val currentFragment = controller.topFragment

            // The checks short-circuit, so popBackStackImmediate runs only when both fragments are
            // added and the child manager has not saved state. The exit logic is reached only when
            // that pop finds nothing to pop.
            if (currentTabFragment?.isAdded == true && currentFragment?.isAdded == true &&
                    !currentFragment.childFragmentManager.isStateSaved &&
                    !currentFragment.childFragmentManager.popBackStackImmediate()) {

                // With the default 3000 ms gap, a press at 0 s shows the toast, a press at 2 s
                // finishes, and a press at 4 s finds the flag cleared and shows the toast again.
                // While isEnableMonkey is true the activity is never finished here.
                if (doubleBackToExitPressedOnce && !PreferenceUtils.isEnableMonkey) {
                    activity.finish()
                } else {
                    this.doubleBackToExitPressedOnce = true
                    showExitNotifyToast(activity)
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            doubleBackToExitPressedOnce = false
                        }
                    }, doubleBackPressedGapInMillis)
                }
                return true
            }
            return false
        }
    }

    class HomeTabInterceptor(private val tabBarController: TabBarController) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            // Any tab other than feeds jumps to feeds and consumes the press; on feeds the press
            // passes on.
            if (tabBarController.currentTab != "tab_feeds") {
                tabBarController.changeTab(R.id.tab_feeds)
                return true
            }
            return false
        }
    }

    class MixedAppInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            // Applies only when hasMemberProperty is true; without a parent activity intent the
            // press passes on.
            if (ECSuperEnvironment.hasMemberProperty()) {
                val upIntent = activity.parentActivityIntent ?: return false
                // If navigateUpTo fails, the whole task affinity is finished and the parent is
                // started fresh, so the press is consumed in both branches.
                if (!activity.navigateUpTo(upIntent)) {
                    activity.finishAffinity()
                    activity.startActivity(upIntent)
                }
                return true
            }
            return false
        }
    }
}
