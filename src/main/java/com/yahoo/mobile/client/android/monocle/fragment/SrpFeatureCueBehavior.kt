/*
 * Shows a one-time custom feature cue on the search result page's filter bar once the page is
 * ready. The fragment is held weakly, and its lifecycle is observed from construction. setup
 * supplies the filter bar, the empty view and the search condition, then waits for the filter
 * bar's next layout. showFeatureCueIfRequired is retried after that layout, after a fragment
 * transition ends and on each resume that follows a stop. It shows the cue only when no transition
 * is running, the fragment and its view exist and the empty view is hidden.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.featurecue.CustomFeatureCueConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureCueBuilder
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureCueConfiguration
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.featurecue.MNCCustomFeatureCue
import com.yahoo.mobile.client.android.monocle.uimodel.featurecue.MNCFeatureCueWrapper
import com.yahoo.mobile.client.android.monocle.util.isValid
import com.yahoo.mobile.client.android.monocle.view.FilterBar
import java.lang.ref.WeakReference

class SrpFeatureCueBehavior(private val fragmentRef: WeakReference<Fragment>) {

    /**
     * Whether the fragment's enter/exit animation has finished; feature cues wait until it has.
     */
    private var isAnimationCompleted = true

    /**
     * The feature cue is shown after the filter bar's next layout pass.
     */
    private var filterBar: FilterBar? = null
    private var emptyView: View? = null
    private var conditionData: MNCSearchConditionData? = null
    /**
     * Set on the first onStop and never cleared here, so every later onResume retries the cue.
     */
    private var fromBackStack = false

    private val onFragmentAnimationListener = object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {
            isAnimationCompleted = true
            showFeatureCueIfRequired()
        }

        override fun onAnimationStart(animation: Animation?) {
            isAnimationCompleted = false
        }
    }

    private val onFragmentAnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            isAnimationCompleted = true
            showFeatureCueIfRequired()
        }

        override fun onAnimationStart(animation: Animator) {
            isAnimationCompleted = false
        }
    }

    private fun clearLayoutListener() {
        filterBar?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    /**
     * Removes itself first, so only one layout pass triggers a retry. onDestroy also removes it in
     * case no layout happened.
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        clearLayoutListener()
        showFeatureCueIfRequired()
    }

    private val onLifecycleChanged = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            clearLayoutListener()
        }

        override fun onResume(owner: LifecycleOwner) {
            if (fromBackStack) {
                showFeatureCueIfRequired()
            }
        }

        override fun onStop(owner: LifecycleOwner) {
            fromBackStack = true
        }
    }

    private fun getLifecycle(): Lifecycle? {
        return fragmentRef.get()?.lifecycle
    }

    init {
        // Registered only at construction. If the reference is already empty, no lifecycle
        // callbacks ever arrive.
        getLifecycle()?.addObserver(onLifecycleChanged)
    }

    /**
     * The listeners handed out here block the cue when a transition starts and retry it when the
     * transition ends.
     */
    fun getOnFragmentAnimationListener() = onFragmentAnimationListener

    fun getOnFragmentAnimatorListener() = onFragmentAnimatorListener

    fun setup(filterBar: FilterBar, emptyView: View, conditionData: MNCSearchConditionData) {
        this.filterBar = filterBar
        this.emptyView = emptyView
        this.conditionData = conditionData

        filterBar.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun showFeatureCueIfRequired() {
        if (!isAnimationCompleted) {
            return
        }

        val fragment = fragmentRef.get()
        if (fragment == null || !fragment.isValid()) {
            return
        }

        // Each check below returns silently until setup has run, the fragment view exists and no
        // empty state is shown.
        getLifecycle() ?: return
        val conditionData = conditionData ?: return
        val emptyView = emptyView ?: return

        val fragmentView = fragment.view ?: return
        if (emptyView.visibility == View.VISIBLE) {
            return
        }

        val featureCueWrapper = conditionData.uiSpec.featureCueWrapper
        if (featureCueWrapper != null) {
            showCustomizedFeatureCue(fragmentView, featureCueWrapper)
            // Cleared after the attempt even when the wrapper holds no cue type, so the same
            // wrapper is never shown twice.
            conditionData.uiSpec.featureCueWrapper = null
        }
    }

    private fun showCustomizedFeatureCue(parent: View, featureCueWrapper: MNCFeatureCueWrapper) {
        // The elvis return skips wrappers without a cue type. The cue is anchored to the view with
        // id ymnc_filter_bar_filters inside the fragment view.
        when (featureCueWrapper.customFeatureCue ?: return) {
            MNCCustomFeatureCue.FilterBarAllFilters -> {
                val view = parent.findViewById<View>(R.id.ymnc_filter_bar_filters)
                val featureCueConfig = DefaultFeatureCueConfiguration(
                    context = view.context,
                    customConfigs = listOf(
                        CustomFeatureCueConfiguration(
                            featureCueWrapper
                        )

                    )
                )
                DefaultFeatureCueBuilder().build(view, featureCueConfig).show()
            }
        }
    }
}
