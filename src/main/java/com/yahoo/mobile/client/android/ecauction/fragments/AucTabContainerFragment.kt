/*
 * Extends the shared tab container with auction-specific behaviour. Pressing back on an item page
 * that sits over a main post page pops both pages together. Each back stack change shows or hides
 * the tab bar, the notification center and the live promotion. The child back stack and
 * topFragment drive both the back and promotion decisions. The container also passes window insets
 * to all its children, locks the screen to portrait on resume, and stops startActivity from
 * crashing when no app can handle the intent.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.live.findLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.DispatchWindowInsetsToAllChildrenListener

class AucTabContainerFragment : ECSuperTabContainerFragment() {

    companion object {

        private const val TAG = "AucTabContainerFragment"

        /**
         * The arguments come from the parent's createArguments, which stores the tab id and
         * factory class.
         */
        fun newInstance(tabId: String, factoryClass: Class<out TabFragmentFactory>): AucTabContainerFragment {
            return AucTabContainerFragment().apply { arguments = createArguments(tabId, factoryClass) }
        }
    }

    /**
     * This is a getter, so the controller is looked up on every access and is null when there is
     * no activity.
     */
    private val livePromotionController: LivePromotionController?
        get() = activity?.let { it.findLivePromotionController() }

    override fun onBackPressed(): Boolean {

        if (canPopFragment()) {
            val backStackCount = childFragmentManager.backStackEntryCount
            // Requires at least minChildCount + 2 entries, so popping two still leaves
            // minChildCount; for example, with minChildCount 1 there must be 3 or more entries.
            if (backStackCount > minChildCount + 1) {

                val lastEntry = childFragmentManager.getBackStackEntryAt(backStackCount - 1)
                val lastEntryTag = lastEntry.name

                val secondLastEntry = childFragmentManager.getBackStackEntryAt(backStackCount - 2)
                val secondLastTag = secondLastEntry.name

                // This works only if the back stack entry names match the fragment tags; otherwise
                // the lookups give null and the normal back handling below runs.
                val lastFragment = childFragmentManager.findFragmentByTag(lastEntryTag)
                val secondLastFragment = childFragmentManager.findFragmentByTag(secondLastTag)

                val lastFragmentIsItemPage = lastFragment is AucItemPageContainerFragmentV2
                val secondLastFragmentIsMainPage = secondLastFragment is AucMainPostFragmentV2

                // Leaving an item page opened over a main post page pops both entries at once
                if (lastFragmentIsItemPage && secondLastFragmentIsMainPage) {
                    popFragment()
                    popFragment()
                    return true
                }
            }
        }
        // Any other case uses the parent's single-step back handling.
        return super.onBackPressed()
    }

    override fun onBackStackChanged() {

        super.onBackStackChanged()

        // The live promotion is never shown over the live player.
        val isNotPlayerFragment = topFragment !is AucLivePlayerForViewerFragment<*, *>
        val shouldShowLivePromotion: Boolean
        // With entries on the stack, a sub page decides by its own flag; at the tab root, this
        // container's flag decides, and the tab bar is shown.
        if (childFragmentManager.backStackEntryCount > 0) {
            // Sub fragment is launched within tab
            shouldShowLivePromotion = topFragment.isAllowLivePromotion
            setIsNotificationCenterVisible(true)
        } else {
            // Tab root fragment
            shouldShowLivePromotion = isAllowLivePromotion
            activity?.findTabBarController()?.showTabBar()
            setIsNotificationCenterVisible(false)
        }

        if (isNotPlayerFragment && shouldShowLivePromotion) {
            livePromotionController?.showPromotionIfPossible(this)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val parentFragment = parentFragment
        // Nested Fragment will get this onCreateAnimation
        // when parent Fragment is poped from backstack.
        // Keep the view visible while the parent Fragment is being removed.
        val animation = if (enter.not() && parentFragment != null && parentFragment.isRemoving) {
            // Alpha going from 1 to 1 keeps the view fully drawn for as long as the parent's exit
            // animation, so the child does not vanish before the parent finishes.
            AlphaAnimation(1f, 1f).apply {
                duration = AucFragment.getNextAnimationDuration(parentFragment)
            }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }

        // If neither branch gave an animation, the nextAnim resource is loaded; a nextAnim of 0
        // means no resource, so null is returned and no animation runs.
        return animation ?: if (nextAnim != 0) AnimationUtils.loadAnimation(activity, nextAnim) else animation
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // We override this onCreateView in AucTabContainer to dispatch WindowInsets to all
        // child Fragments.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // If the layout has no tab_container, no insets listener is set.
            findViewById<FrameLayout>(R.id.tab_container)?.let {
                ViewCompat.setOnApplyWindowInsetsListener(it, DispatchWindowInsetsToAllChildrenListener())
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the tab becomes visible again, the promotion is offered only if the top fragment
        // allows it.
        if (!hidden && topFragment.isAllowLivePromotion) {
            livePromotionController?.showPromotionIfPossible(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Lock the activity to portrait orientation.
        if (activity != null && requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        try {
            // When no app can handle the intent, the exception is caught and the start is dropped
            // instead of crashing.
            super.startActivity(intent, options)
        } catch (e: ActivityNotFoundException) {
            "Could not found appropriate application to handle the intent: $intent"
        }
    }
}
