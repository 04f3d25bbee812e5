/*
 * Runs a three-step guided tutorial on an item page, showing one FeatureCue popup at a time next
 * to anchor views that the caller supplies through EventListener. show() stores the listener,
 * resets the step counter and calls showNextStep, which builds each cue with createFeatureCue.
 * Each cue's dismiss callback calls showNextStep again, so closing one cue opens the next. A
 * missing anchor view, or running past the last step, goes to dismiss(), which closes any visible
 * cue, tells the listener and clears it. The fragment's view lifecycle is observed so that
 * destroying the view also ends the tutorial through dismiss().
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.view.LayoutInflater
import android.view.View

import androidx.core.view.ViewCompat
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoNewItemPageTutorialBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The fragment is used only during construction, to register lifecycle observation; each cue gets
 * its activity from show() instead.
 */
class StoItemPageTutorial(fragment: Fragment) {
    /**
     * Each anchor getter is read only when its step starts, not up front. A null result ends the
     * whole tutorial rather than skipping that step. onDismiss is the listener's signal that the
     * tutorial has ended.
     */
    interface EventListener {
        val recentButton: View?
        val addToCartButton: View?
        val addToCartMenuButton: View?
        fun onDismiss()
    }

    /**
     * Set by show() and cleared by dismiss(), so anchor lookups made after the end go through a
     * null listener and stop at once.
     */
    private var eventListener: EventListener? = null

    /**
     * Holds the cue most recently built for a step, so dismiss() can close it; each step
     * overwrites it.
     */
    private var showingFeatureCue: FeatureCue? = null

    /**
     * show() resets this to 0, and showNextStep increments it before checking, so the first call
     * selects step 1 and the call after the third cue selects 4.
     */
    private var stepIndex = 0

    /**
     * Added to the fragment's view lifecycle, so destroying the view ends the tutorial and leaves
     * no cue attached to a dead view.
     */
    private val onFragmentViewEvent = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            dismiss()
        }
    }

    init {
        // This LiveData emits a new owner each time the fragment's view is created, so the
        // observer is attached to every view lifecycle, not only the first one.
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { lifecycleOwner ->
            lifecycleOwner.lifecycle.addObserver(onFragmentViewEvent)
        }
    }

    private fun createFeatureCue(
        activity: FragmentActivity,
        anchorView: View,
        @DrawableRes imageRes: Int,
        title: String,
        desc: String,
        @ColorInt arrowColor: Int?
    ): FeatureCue {
        // Each cue circles the anchor over the ecsuper_transparent_50_black backdrop, stays 12dp
        // inside the screen edges and sits 12dp from the anchor.
        return FeatureCue.Builder(activity, anchorView)
            .setCustomViewLayoutInflater(object : FeatureCue.CustomViewLayoutInflater {
                // Builds the popup body from the step's image, title and description in a freshly
                // inflated tutorial layout.
                override fun inflate(): View {
                    val binding = StoNewItemPageTutorialBinding.inflate(LayoutInflater.from(activity))
                    binding.tutorialImage.setImageResource(imageRes)
                    binding.tutorialTitle.text = title
                    binding.tutorialDesc.text = desc
                    return binding.root
                }
            })
            .setHighlightBackgroundShapeType(FeatureCue.HighlightBackgroundShapeType.CIRCLE)
            .showHighlightBackground()
            .setHighlightBackgroundResource(R.color.ecsuper_transparent_50_black)
            .setEdgeToEdgeInfoProvider(EdgeToEdgeInfoProviderFactory().create(activity))
            .setScreenBoundary(12.dpInt)
            .setAnchorGap(12.dpInt)
            .apply {
                // A null color leaves the FeatureCue arrow at its default; only step 3 passes
                // null.
                if (arrowColor != null) {
                    setArrowColor(arrowColor)
                }
            }
            .setListener(object : FeatureCue.Listener {
                // This callback chains the steps. For example, closing the step 1 cue raises
                // stepIndex to 2 and shows the cart menu cue. Closing the step 3 cue raises it to
                // 4, and the tutorial ends.
                override fun onDismiss() {
                    showNextStep(activity)
                }
            })
            .build()
    }

    /**
     * Ends the tutorial. It is reached when the fragment view is destroyed, when an anchor is
     * null, or when the step count passes 3.
     */
    private fun dismiss() {
        showingFeatureCue?.let { cue ->
            if (cue.isShowing) {
                // The isShowing check skips a cue that has already closed, as when the last cue's
                // own dismiss callback leads here.
                cue.dismiss()
            }
        }
        showingFeatureCue = null

        // The listener is notified before it is cleared. Because it is then null, a later call to
        // dismiss() does not notify it a second time.
        eventListener?.onDismiss()
        eventListener = null
    }

    /**
     * Advances the tutorial by one step and shows the cue for it. Steps 1 to 3 anchor to
     * recentButton, addToCartMenuButton and addToCartButton in that order. Any index past 3
     * matches no branch and ends the tutorial through dismiss().
     */
    private fun showNextStep(activity: FragmentActivity) {
        stepIndex++

        // Step 1: 瀏覽記錄
        if (stepIndex == 1) {
            // A null anchor stops the tutorial here. `return dismiss()` both ends the tutorial and
            // leaves this method.
            val anchorView = eventListener?.recentButton ?: return dismiss()
            // A cue needs the anchor's final position. It is shown now only if the view has been
            // laid out and has no layout pending; otherwise it waits for the next layout pass.
            if (ViewCompat.isLaidOut(anchorView) && !anchorView.isLayoutRequested) {
                createFeatureCue(
                    activity = activity,
                    anchorView = anchorView,
                    imageRes = R.drawable.sto_itempage_img_1,
                    title = string(R.string.sto_product_item_tutorial_browse_history),
                    desc = string(R.string.sto_product_item_tutorial_browse_history_desc),
                    arrowColor = color(R.color.sto_tutorial_bg_end)
                )
                    .also { showingFeatureCue = it }
                    .show()
            } else {
                anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        // The listener removes itself first, so later layout changes do not create
                        // more cues for the same step.
                        v.removeOnLayoutChangeListener(this)
                        createFeatureCue(
                            activity = activity,
                            anchorView = anchorView,
                            imageRes = R.drawable.sto_itempage_img_1,
                            title = string(R.string.sto_product_item_tutorial_browse_history),
                            desc = string(R.string.sto_product_item_tutorial_browse_history_desc),
                            arrowColor = color(R.color.sto_tutorial_bg_end)
                        ).also { showingFeatureCue = it }
                            .show()
                    }
                })
            }
            // Returning here keeps the checks for later steps from running in this same call.
            return
        }

        // Step 2: 購物車確認
        if (stepIndex == 2) {
            // Same flow as step 1, anchored to the cart menu button.
            val anchorView = eventListener?.addToCartMenuButton ?: return dismiss()
            if (ViewCompat.isLaidOut(anchorView) && !anchorView.isLayoutRequested) {
                createFeatureCue(
                    activity = activity,
                    anchorView = anchorView,
                    imageRes = R.drawable.sto_itempage_img_2,
                    title = string(R.string.sto_product_item_tutorial_check_all_carts),
                    desc = string(R.string.sto_product_item_tutorial_check_all_carts_desc),
                    arrowColor = color(R.color.sto_tutorial_bg_end)
                )
                    .also { showingFeatureCue = it }
                    .show()
            } else {
                anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        createFeatureCue(
                            activity = activity,
                            anchorView = anchorView,
                            imageRes = R.drawable.sto_itempage_img_2,
                            title = string(R.string.sto_product_item_tutorial_check_all_carts),
                            desc = string(R.string.sto_product_item_tutorial_check_all_carts_desc),
                            arrowColor = color(R.color.sto_tutorial_bg_end)
                        ).also { showingFeatureCue = it }
                            .show()
                    }
                })
            }
            return
        }

        // Step 3: 商店購物車
        if (stepIndex == 3) {
            // Same flow as the earlier steps; the null arrowColor keeps the default arrow for this
            // cue.
            val anchorView = eventListener?.addToCartButton ?: return dismiss()
            if (ViewCompat.isLaidOut(anchorView) && !anchorView.isLayoutRequested) {
                createFeatureCue(
                    activity = activity,
                    anchorView = anchorView,
                    imageRes = R.drawable.sto_itempage_img_3,
                    title = string(R.string.sto_product_item_tutorial_check_store_cart),
                    desc = string(R.string.sto_product_item_tutorial_check_store_cart_desc),
                    arrowColor = null
                )
                    .also { showingFeatureCue = it }
                    .show()
            } else {
                anchorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                        createFeatureCue(
                            activity = activity,
                            anchorView = anchorView,
                            imageRes = R.drawable.sto_itempage_img_3,
                            title = string(R.string.sto_product_item_tutorial_check_store_cart),
                            desc = string(R.string.sto_product_item_tutorial_check_store_cart_desc),
                            arrowColor = null
                        ).also { showingFeatureCue = it }
                            .show()
                    }
                })
            }
            return
        }

        // Reached only when stepIndex exceeds 3, after the last cue has been dismissed.
        dismiss()
    }

    /**
     * Restarts at step 1 on every call, with the given listener providing the anchors.
     */
    fun show(activity: FragmentActivity, listener: EventListener) {
        this.eventListener = listener
        stepIndex = 0

        showNextStep(activity)
    }
}
