/*
 * Base fragment that pads its root view for the system bars plus the action and tab bars, locks
 * the activity to portrait on resume, and ignores intents no activity can handle. onViewCreated
 * registers the fragment as its own insets listener, so onApplyWindowInsets runs whenever insets
 * are dispatched. onCreateAnimation keeps a child fragment visible while its parent is being
 * removed, using getNextAnimationDuration for timing. Otherwise it falls back to loading nextAnim.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

open class AucFragment : ECSuperFragment(), OnApplyWindowInsetsListener {

    companion object {
        const val FEATURE_CUE_DISPLAY_DELAY_IN_MILLIS = 320L

        const val ARG_2LC_COME_FROM = "2lc_from"
        const val VAL_2LC_COME_FROM_COMMON_FRAGMENT = "common_fragment"

        private const val TAG = "AucFragment"

        private const val DEFAULT_CHILD_ANIMATION_DURATION: Long = 250

        /**
         * Reads the fragment's mNextAnim resource id by reflection and returns the duration of
         * that animation. Any exception, such as a missing field or an id of 0 that cannot be
         * loaded, yields 250 ms.
         */
        fun getNextAnimationDuration(fragment: Fragment): Long {
            return try {
                val nextStatusAnimationField = Fragment::class.java.getDeclaredField("mNextAnim")
                nextStatusAnimationField.isAccessible = true
                val nextTransition = nextStatusAnimationField.getInt(fragment)
                AnimationUtils.loadAnimation(
                    fragment.activity,
                    nextTransition
                )
                    ?.duration
                    ?: DEFAULT_CHILD_ANIMATION_DURATION
            } catch (ex: Exception) {
                DEFAULT_CHILD_ANIMATION_DURATION
            }
        }
    }

    private var deepLinkChildFragment: Fragment? = null

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Example: a 24 px status bar, the action bar shown and a 56 px action bar height give 80
        // px top padding; left and right padding stay as they were.
        val insetPaddingTop = safeInsets.top + if (isShowActionBar) ECSuperViewUtils.actionBarHeight else 0
        val insetPaddingBottom = safeInsets.bottom + if (isShowTabBar) ECSuperViewUtils.getTabBarHeight() else 0
        v.setPadding(v.paddingLeft, insetPaddingTop, v.paddingRight, insetPaddingBottom)
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = when {
            // Keep this child visible for as long as its removed parent animates
            enter.not() && parentFragment != null && parentFragment?.isRemoving == true -> {
                // Alpha from 1 to 1 changes nothing visually; it only keeps the child on screen
                // for as long as the parent animates.
                AlphaAnimation(1.0f, 1.0f).apply {
                    val parentFragment = parentFragment ?: return@apply
                    duration = getNextAnimationDuration(parentFragment)
                }
            }
            else -> {
                super.onCreateAnimation(transit, enter, nextAnim)
            }
        }

        // If neither branch produced an animation, a nonzero nextAnim is loaded directly; 0 means
        // no animation.
        return animation ?: if (nextAnim == 0) {
            null
        } else {
            AnimationUtils.loadAnimation(activity, nextAnim)
        }
    }

    override fun onResume() {
        super.onResume()
        // The orientation is set only when it differs; nothing happens while the fragment is
        // detached.
        activity?.run {
            if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view, this)

        view.findViewById<View?>(R.id.no_result_view)
    }

    open fun updateNotificationStatus() {
        // Do nothing by default
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        // Only ActivityNotFoundException is caught; any other failure still propagates to the
        // caller.
        try {
            super.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            // No application can handle the intent; ignore
        }
    }
}
