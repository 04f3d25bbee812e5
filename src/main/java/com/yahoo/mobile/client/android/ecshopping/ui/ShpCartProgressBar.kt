/*
 * Wraps an inflated toolbar cart-progress layout and drives it from a ShpCartProgressStep. inflate
 * must run first: it creates the binding, gathers the title, progress bar, step indicator and
 * refresh button into a holder, ties the indicator to the bar and records which steps show the
 * refresh button. updateProgress then sets the bar, toggles the button and picks the title. detach
 * drops both references, after which updates are ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpToolbarCartProgressBinding

class ShpCartProgressBar {

    // region Initialization & Setup

    private var _viewBinding: ShpToolbarCartProgressBinding? = null

    /**
     * Throws if read while _viewBinding is null, so it is only usable between inflate and detach.
     */
    private val binding: ShpToolbarCartProgressBinding
        get() = _viewBinding!!

    val rootView: View?
        get() = _viewBinding?.root

    /**
     * @param onRefreshButtonClicked     a callback to be invoked when the refresh button is clicked
     */
    fun inflate(
        inflater: LayoutInflater,
        enableRefreshButtonSteps: Set<ShpCartProgressStep> = emptySet(),
        onRefreshButtonClicked: (() -> Unit)? = null
    ) {
        _viewBinding = ShpToolbarCartProgressBinding.inflate(inflater)

        childViewHolder = with(binding) {
            ChildViewHolder(
                title = toolbarCartTitle,
                progressBar = toolbarCartProgress,
                indicator = toolbarCartIndicator,
                refreshButton = shpToolbarCartProgressRefreshButton
            ).apply {
                indicator.setupWithViewProgressBar(progressBar)
                // The listener is always attached; with a null callback a click does nothing.
                refreshButton.setOnClickListener { onRefreshButtonClicked?.invoke() }
            }
        }

        this.enableRefreshButtonSteps = enableRefreshButtonSteps
    }

    // endregion

    // region Update Progress

    private var childViewHolder: ChildViewHolder? = null
    private var enableRefreshButtonSteps = setOf<ShpCartProgressStep>()

    fun updateProgress(step: ShpCartProgressStep) {
        val vh = childViewHolder ?: return

        vh.progressBar.progress = step.value

        // INVISIBLE rather than GONE keeps the button's space, so the title and bar do not move
        // between steps.
        vh.refreshButton.visibility = when {
            enableRefreshButtonSteps.contains(step) -> View.VISIBLE
            else -> View.INVISIBLE
        }

        // UNKNOWN falls to the else branch and gets an empty title, while its value -1 is still
        // passed to the progress bar as is.
        vh.progressBar.context.let { context ->
            vh.title.text = when (step) {
                ShpCartProgressStep.STEP_PREVIEW -> context.getString(R.string.shp_shopping_cart_step1)
                ShpCartProgressStep.STEP_PAYMENT -> context.getString(R.string.shp_shopping_cart_step2)
                ShpCartProgressStep.STEP_PAYOK -> context.getString(R.string.shp_shopping_cart_step3)
                else -> ""
            }
        }
    }

    /**
     * After this, updateProgress returns early and rootView yields null until inflate is called
     * again.
     */
    fun detach() {
        _viewBinding = null
        childViewHolder = null
    }

    // endregion

    // region View Holders

    private class ChildViewHolder(
        val title: TextView,
        val progressBar: ShpProgressAwareProgressBar,
        val indicator: ShpStepIndicator,
        val refreshButton: ImageView
    )

    // endregion
}
