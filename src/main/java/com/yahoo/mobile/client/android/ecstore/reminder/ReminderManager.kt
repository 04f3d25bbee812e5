/*
 * Shows one-time onboarding hints anchored to on-screen views, using a PreferenceUtils flag per
 * ReminderType so each hint appears at most once. Each display method checks that its anchor is
 * visible and its flags allow it. It builds a FeatureHint (or a FeatureCue) with the shared style,
 * attaches dismissal triggers through the extension functions below, shows it, records the flag
 * and returns true. Several hints form a sequence: the product detail tab hint needs
 * NEW_ITEM_PAGE_TUTORIAL acknowledged, and the chat button hint needs PRODUCT_DETAIL_TAB
 * acknowledged. Anchors that are not yet laid out are handled by a one-shot layout listener that
 * shows the hint after the next layout pass. The extra navigation methods hand off to delegates
 * from StoEnvironment.config and write no flag.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Placeholder
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.yahoo.mobile.client.android.ecstore.StoEnvironment
import com.yahoo.mobile.client.android.ecstore.controller.impl.StoDrawerController
import com.yahoo.mobile.client.android.ecstore.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoFragment
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.ecstore.util.getViewAtPosition
import com.yahoo.mobile.client.android.libs.ecmix.ui.ToggleVisibleFabBehavior
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Singleton to display feature hints and reminders.
 */
object ReminderManager {

    /**
     * Created once, when the object is first accessed, and shared by every caller of
     * ReminderManager.
     */
    val dsReminderHelper: DsReminderHelper =
        DsReminderHelper()

    /**
     * Common configuration of reminders.
     */
    fun FeatureHint.Builder.applyDefaultStyle() = this
        .textSize(16f)
        .textColor(color(R.color.sto_bg_white))
        .backgroundColorRes(R.color.sto_blue)

    /**
     * Dismiss the feature hint when user clicks it.
     */
    fun FeatureHint.Builder.removeOnClicked() = this.listener(
        FeatureHintClickRemover()
    )

    /**
     * Dismiss the feature hint when user clicks the anchor view.
     */
    fun FeatureHint.removeOnAnchorViewClicked(
        anchorView: View
    ) = this.also {
        // Binds a remover holding this hint to the anchor's hint anchor. Because the function
        // returns the same hint through also, it can be chained after build() and before show().
        anchorView.getFeatureHintAnchor().setOnClickListener(
            AnchorViewClickedRemover(it)
        )
    }

    /**
     * Dismiss the feature hint when the anchor view not visible.
     */
    fun FeatureHint.removeOnAnchorViewNotVisible(
        anchorView: View
    ) = this.also {
        // Same pattern as the click remover, but it registers a visibility listener on the hint
        // anchor, so the hint can go away when the anchor stops being visible.
        anchorView.getFeatureHintAnchor().setOnVisibilityListener(
            AnchorViewNotVisibleRemover(it)
        )
    }

    /**
     * Dismiss the feature hint when the anchor view been scrolled.
     */
    private fun FeatureHint.removeOnAnchorViewScrolled(
        anchorView: View
    ) = this.also {
        // Registers a scroll listener on the hint anchor that is bound to this hint; only
        // displayAtAllCategory uses it.
        anchorView.getFeatureHintAnchor().setOnScrollListener(
            AnchorViewScrolledRemover(it)
        )
    }

    /**
     * Dismiss the feature hint when the user visibility of the STO fragment changes.
     */
    private fun FeatureHint.removeOnUserVisibleChanged(
        fragment: Fragment
    ) = this.also {
        // Because also is inline, this return exits the whole extension function and hands back
        // the hint unchanged; a fragment that is not a StoFragment gets no observer.
        if (fragment !is StoFragment) return this
        // The remover is added to the fragment's own lifecycle, not its view lifecycle, so it
        // stays registered across view recreation.
        fragment.lifecycle.addObserver(
            UserVisibleChangedRemover(it, fragment)
        )
    }

    /**
     * Dismiss the feature hint when the hidden state of the STO fragment changes.
     */
    private fun FeatureHint.removeOnHiddenChanged(
        fragment: Fragment
    ) = this.also {
        // Same early return as above: a fragment that is not a StoFragment leaves the hint without
        // a hidden-state trigger.
        if (fragment !is StoFragment) return this
        fragment.addOnHiddenChangedListener(
            HiddenChangedRemover(
                it, fragment
            )
        )
    }

    /**
     * Dismiss the feature hint when the drawer is opened next time.
     */
    fun FeatureHint.removeOnDrawerOpen(controller: StoDrawerController?) = this.also {
        // A null controller means no drawer trigger is attached, and the hint relies on its other
        // removers.
        controller?.doOnNextDrawerOpen {
            it.remove()
        }
    }

    /**
     * Dismiss the feature hint when the FAB visibility changes.
     */
    private fun FeatureHint.removeOnFabVisibleChanged(
        button: FloatingActionButton
    ) = this.also {
        // Both casts are safe casts. A button outside a CoordinatorLayout, or one whose behavior
        // is not a ToggleVisibleFabBehavior, yields null, and no listener is set.
        val behavior = (button.layoutParams as? CoordinatorLayout.LayoutParams)
            ?.behavior as? ToggleVisibleFabBehavior
        behavior?.setOnVisibleChangedListener(
            FabVisibleChangedRemover(it)
        )
    }

    /**
     * Removes the hint when the fragment's view is destroyed. This keeps a hint from outliving the
     * view hierarchy of its anchor.
     */
    fun FeatureHint.removeOnLifecycleEvent(
        fragment: Fragment
    ): FeatureHint {
        // One observer instance is shared by every view lifecycle the fragment creates, so adding
        // it again to a new owner needs no new object.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // Only ON_DESTROY acts; every other event leaves the hint in place.
                    this.remove()
                }
                else -> {
                    // Do nothing
                }
            }
        }
        // Observe the lifecycle of every view created for the fragment
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { owner ->
            owner?.lifecycle?.addObserver(observer)
        }
        // Returns the same hint so the chain can continue with more removers and then show().
        return this
    }

    /**
     * Lets Java callers call ReminderManager.displayAtAllCategory directly instead of going
     * through INSTANCE.
     */
    @JvmStatic
    fun displayAtAllCategory(fragment: Fragment, anchorView: View): Boolean {
        // An anchor that is invisible or gone, or a flag that is already set, returns false
        // without building anything. The false default means a never-written flag counts as not
        // yet shown.
        if (anchorView.visibility != View.VISIBLE ||
            PreferenceUtils.getReminderAcknowledged(ReminderType.NEW_ALL_CATEGORIES_ENTRY, false)
        ) return false

        // requireActivity throws if the fragment is not attached, so callers must call this while
        // the fragment is attached.
        val activity = fragment.requireActivity()
        // This hint has the widest set of dismissal triggers. It closes on a click on the hint,
        // view destruction, user-visibility change, hidden change, a click on the anchor, an
        // anchor scroll, or the next drawer open.
        FeatureHint.Builder(
            activity,
            activity.window,
            anchorView
        )
            .applyDefaultStyle()
            .text(string(R.string.sto_feature_hint_new_all_categories_entry))
            .removeOnClicked()
            .build()
            .removeOnLifecycleEvent(fragment)
            .removeOnUserVisibleChanged(fragment)
            .removeOnHiddenChanged(fragment)
            .removeOnAnchorViewClicked(anchorView)
            .removeOnAnchorViewScrolled(anchorView)
            .removeOnDrawerOpen(
                activity.findDrawerController()
            )
            .show()

        // The flag is written right after show(), so a later call returns false even if the user
        // never dismissed or noticed the hint.
        PreferenceUtils.setReminderAcknowledged(ReminderType.NEW_ALL_CATEGORIES_ENTRY, true)
        return true
    }

    /**
     * Shown only after the product detail tab hint has been acknowledged and before this hint's
     * own flag is set, so it is the second step after displayAtProductDetailTab.
     */
    fun displayAtChatButton(fragment: Fragment, chatButton: View): Boolean {
        if (chatButton.visibility != View.VISIBLE ||
            !PreferenceUtils.getReminderAcknowledged(ReminderType.PRODUCT_DETAIL_TAB, false) ||
            PreferenceUtils.getReminderAcknowledged(ReminderType.ITEM_PAGE_CHAT_BUTTON, false)
        ) return false

        // A view that is not laid out, or that has a pending layout, has no reliable position for
        // the hint. In that case, display waits for the next layout pass.
        if (!ViewCompat.isLaidOut(chatButton) || chatButton.isLayoutRequested) {
            chatButton.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removing the listener first makes it one-shot; without this, every later
                        // layout change would show another hint.
                        v.removeOnLayoutChangeListener(this)
                        // The activity is resolved at layout time, not at call time, so the
                        // fragment must still be attached when the layout pass happens.
                        val activity = fragment.requireActivity()
                        FeatureHint.Builder(
                            activity,
                            activity.window,
                            chatButton
                        )
                            .applyDefaultStyle()
                            .text(string(R.string.sto_feature_hint_item_page_chat_button))
                            .removeOnClicked()
                            .build()
                            .removeOnLifecycleEvent(fragment)
                            .removeOnAnchorViewClicked(chatButton)
                            .show()
                    }
                }
            )
        } else {
            // The anchor is already laid out, so the same hint is shown at once.
            val activity = fragment.requireActivity()
            FeatureHint.Builder(
                activity,
                activity.window,
                chatButton
            )
                .applyDefaultStyle()
                .text(string(R.string.sto_feature_hint_item_page_chat_button))
                .removeOnClicked()
                .build()
                .removeOnLifecycleEvent(fragment)
                .removeOnAnchorViewClicked(chatButton)
                .show()
        }

        // Written synchronously, so the flag is set even when display is still waiting for layout
        // and the listener has not fired yet.
        PreferenceUtils.setReminderAcknowledged(ReminderType.ITEM_PAGE_CHAT_BUTTON, true)
        return true
    }

    /**
     * Has no prerequisite flag. Its triggers cover view destruction, fragment visibility and
     * hidden changes, and anchor clicks, but not scrolling or the drawer.
     */
    fun displayAtDiscoverTab(fragment: Fragment, anchorView: View): Boolean {
        if (anchorView.visibility != View.VISIBLE ||
            PreferenceUtils.getReminderAcknowledged(ReminderType.IM_DISCOVER_TAB, false)
        ) return false
        // Shown immediately, with no layout check, so the anchor is expected to be positioned
        // already.
        val activity = fragment.requireActivity()
        FeatureHint.Builder(
            activity,
            activity.window,
            anchorView
        )
            .applyDefaultStyle()
            .text(
                string(R.string.sto_feature_hint_im_discover_tab)
            )
            .removeOnClicked()
            .build()
            .removeOnLifecycleEvent(fragment)
            .removeOnUserVisibleChanged(fragment)
            .removeOnHiddenChanged(fragment)
            .removeOnAnchorViewClicked(anchorView)
            .show()
        // Marks the discover tab hint as shown so later calls return false.
        PreferenceUtils.setReminderAcknowledged(ReminderType.IM_DISCOVER_TAB, true)
        return true
    }

    /**
     * Returns false when no hint delegate is configured. Unlike the FeatureHint methods, this
     * reads "already shown" from the delegate, not from PreferenceUtils.
     */
    fun displayAtExtraNavigationHint(
        window: Window,
        extraNavigationItemPlaceholder: Placeholder
    ): Boolean {
        val hintDelegate =
            StoEnvironment.config.extraNavigationItemHintDelegate ?: return false

        // The feature gate isEnable3in1 and the delegate's own displayed state must both allow the
        // hint.
        if (!StoFeatureControlUtils.isEnable3in1() || hintDelegate.isExtraNavigationItemHintDisplayed()) {
            return false
        }

        // Same deferral as the other anchors: a placeholder that is not laid out gets a one-shot
        // layout listener.
        if (!ViewCompat.isLaidOut(extraNavigationItemPlaceholder) ||
            extraNavigationItemPlaceholder.isLayoutRequested
        ) {
            extraNavigationItemPlaceholder.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Unregistered before showing so the delegate is called at most once for
                        // this request.
                        v.removeOnLayoutChangeListener(this)
                        hintDelegate.showExtraNavigationItemHint(window, extraNavigationItemPlaceholder)
                    }
                }
            )
        } else {
            hintDelegate.showExtraNavigationItemHint(window, extraNavigationItemPlaceholder)
        }

        // Returns true both when the hint is shown now and when it is deferred to the next layout.
        return true
    }

    /**
     * Mirrors displayAtExtraNavigationHint, but it uses the tutorial delegate and passes an
     * edge-to-edge info provider built from the activity.
     */
    fun displayAtExtraNavigationTutorial(
        extraNavigationItemPlaceholder: Placeholder,
        activity: Activity
    ): Boolean {
        val tutorialDelegate =
            StoEnvironment.config.extraNavigationItemTutorialDelegate ?: return false

        // A disabled 3-in-1 feature, or a tutorial the delegate reports as already displayed,
        // returns false before any listener is added.
        if (!StoFeatureControlUtils.isEnable3in1() ||
            tutorialDelegate.isExtraNavigationItemTutorialDisplayed()
        ) {
            return false
        }

        if (!ViewCompat.isLaidOut(extraNavigationItemPlaceholder) ||
            extraNavigationItemPlaceholder.isLayoutRequested
        ) {
            extraNavigationItemPlaceholder.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        // The provider is created at layout time, so it reflects the activity's
                        // window state at that moment and not at call time.
                        tutorialDelegate.showExtraNavigationItemTutorial(
                            extraNavigationItemPlaceholder,
                            EdgeToEdgeInfoProviderFactory().create(activity)
                        )
                    }
                }
            )
        } else {
            // The view is already laid out, so the tutorial is shown at once with a freshly
            // created provider.
            val edgeToEdgeInfoProviderFactory = EdgeToEdgeInfoProviderFactory()
            tutorialDelegate.showExtraNavigationItemTutorial(
                extraNavigationItemPlaceholder,
                edgeToEdgeInfoProviderFactory.create(activity)
            )
        }

        // Returns true even when the tutorial is still waiting for layout.
        return true
    }

    /**
     * Unlike the other FeatureHint methods, this one skips the visibility check and attaches only
     * click and drawer-open dismissal.
     */
    fun displayAtFavoriteTab(
        activity: AppCompatActivity,
        bottomNavigation: BottomNavigationView
    ): Boolean {
        // Returns false if the favorite store reminder has already been recorded as shown.
        if (PreferenceUtils.getReminderAcknowledged(ReminderType.FAVORITE_STORE_REMINDER, false)) return false

        // Items of the bottom navigation are found by position, so display waits until the bar has
        // been laid out.
        if (!ViewCompat.isLaidOut(bottomNavigation) || bottomNavigation.isLayoutRequested) {
            bottomNavigation.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Unregistered first so only the first layout pass can show the hint.
                        v.removeOnLayoutChangeListener(this)
                        // The tab is looked up by the ordinal of StoMainTab.MyFavorite, so the
                        // menu order must match the enum order. A null result ends the callback
                        // without a hint.
                        val tabView =
                            bottomNavigation.getViewAtPosition(StoMainTab.MyFavorite.ordinal) ?: return
                        FeatureHint.Builder(
                            activity,
                            activity.window,
                            tabView
                        )
                            .applyDefaultStyle()
                            .text(string(R.string.sto_favorite_store_reminder_here))
                            .removeOnClicked()
                            .build()
                            .removeOnDrawerOpen(
                                activity.findDrawerController()
                            )
                            .show()
                    }
                }
            )
        } else {
            // Same position lookup as in the deferred path, done immediately because the bar is
            // already laid out.
            val tabView =
                bottomNavigation.getViewAtPosition(StoMainTab.MyFavorite.ordinal)
            // A missing tab view skips the hint, but execution still falls through to write the
            // flag below.
            if (tabView != null) {
                FeatureHint.Builder(
                    activity,
                    activity.window,
                    tabView
                )
                    .applyDefaultStyle()
                    .text(string(R.string.sto_favorite_store_reminder_here))
                    .removeOnClicked()
                    .build()
                    .removeOnDrawerOpen(
                        activity.findDrawerController()
                    )
                    .show()
            }
        }

        // Set in every path that gets past the first check, including when no tab view was found
        // or display is still deferred.
        PreferenceUtils.setReminderAcknowledged(ReminderType.FAVORITE_STORE_REMINDER, true)
        return true
    }

    /**
     * Step in the item-page sequence: it requires NEW_ITEM_PAGE_TUTORIAL to be acknowledged first,
     * and its own flag then unlocks displayAtChatButton.
     */
    fun displayAtProductDetailTab(fragment: Fragment, tabView: View): Boolean {
        if (tabView.visibility != View.VISIBLE ||
            !PreferenceUtils.getReminderAcknowledged(ReminderType.NEW_ITEM_PAGE_TUTORIAL, false) ||
            PreferenceUtils.getReminderAcknowledged(ReminderType.PRODUCT_DETAIL_TAB, false)
        ) return false

        // Waits for layout when the tab view has no valid position yet.
        if (!ViewCompat.isLaidOut(tabView) || tabView.isLayoutRequested) {
            tabView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // One-shot: without this removal, each relayout would stack another hint
                        // on the tab.
                        v.removeOnLayoutChangeListener(this)
                        val activity = fragment.requireActivity()
                        // Besides view destruction and anchor clicks, this hint is removed when
                        // the tab view stops being visible, which only this method uses.
                        FeatureHint.Builder(
                            activity,
                            activity.window,
                            tabView
                        )
                            .applyDefaultStyle()
                            .text(string(R.string.sto_feature_hint_product_detail_tab))
                            .removeOnClicked()
                            .build()
                            .removeOnLifecycleEvent(fragment)
                            .removeOnAnchorViewClicked(tabView)
                            .removeOnAnchorViewNotVisible(tabView)
                            .show()
                    }
                }
            )
        } else {
            // Already laid out, so the hint is shown now with the same triggers as the deferred
            // path.
            val activity = fragment.requireActivity()
            FeatureHint.Builder(
                activity,
                activity.window,
                tabView
            )
                .applyDefaultStyle()
                .text(string(R.string.sto_feature_hint_product_detail_tab))
                .removeOnClicked()
                .build()
                .removeOnLifecycleEvent(fragment)
                .removeOnAnchorViewClicked(tabView)
                .removeOnAnchorViewNotVisible(tabView)
                .show()
        }

        // Recording this flag is what lets displayAtChatButton pass its prerequisite check on a
        // later call.
        PreferenceUtils.setReminderAcknowledged(ReminderType.PRODUCT_DETAIL_TAB, true)
        return true
    }

    /**
     * Display reminder at the promotion filter.
     */
    fun displayAtPromotionFilter(activity: FragmentActivity, anchorView: View): Boolean {
        // Returns false once the promotion filter reminder has been recorded, so the cue is built
        // at most once through this method.
        if (PreferenceUtils.getReminderAcknowledged(ReminderType.PROMOTION_FILTER_REMINDER, false)) return false

        // Uses a FeatureCue with a custom inflated view, not a text FeatureHint. It puts a
        // circular highlight over a half-transparent black backdrop and uses getDpInt(12) for both
        // the screen margin and the gap to the anchor.
        FeatureCue.Builder(activity, anchorView)
            .setCustomViewLayoutInflater(PromotionFilterInflater(activity))
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .showHighlightBackground()
            .setHighlightBackgroundResource(R.color.ecsuper_transparent_50_black)
            .setEdgeToEdgeInfoProvider(EdgeToEdgeInfoProviderFactory().create(activity))
            .setScreenBoundary(getDpInt(12))
            .setAnchorGap(getDpInt(12))
            .build()
            .show()

        // Written right after show(), so the cue is not offered again however it is dismissed.
        PreferenceUtils.setReminderAcknowledged(ReminderType.PROMOTION_FILTER_REMINDER, true)
        return true
    }

    /**
     * The fragment only supplies the activity. No lifecycle or visibility removers are attached,
     * so only a click or the next drawer open dismisses this hint.
     */
    fun displayAtUnreadIndicator(fragment: Fragment, chatTab: View): Boolean {
        if (chatTab.visibility != View.VISIBLE ||
            PreferenceUtils.getReminderAcknowledged(ReminderType.BOTTOM_NAVIGATION_UNREAD_INDICATOR, false)
        ) return false
        // Resolved before the builder, so a detached fragment throws here before anything is
        // shown.
        val activity = fragment.requireActivity()
        FeatureHint.Builder(
            activity,
            activity.window,
            chatTab
        )
            .applyDefaultStyle()
            .text(
                string(R.string.sto_feature_hint_unread_message)
            )
            .removeOnClicked()
            .build()
            .removeOnDrawerOpen(
                activity.findDrawerController()
            )
            .show()
        // Marks the unread indicator hint as shown; later calls return false at the guard.
        PreferenceUtils.setReminderAcknowledged(ReminderType.BOTTOM_NAVIGATION_UNREAD_INDICATOR, true)
        return true
    }
}
