/*
 * Shows a dismissable tooltip card inside a parent ViewGroup, with an arrow pointing at an anchor
 * view. Callers chain the setters to choose a title, a description or a custom content layout,
 * then call show. show inflates the tip into the parent, fills its content, wires the dismiss
 * button, places tip, arrow and card relative to the anchor, sizes the shadow under the card and
 * scales the tip in from the arrow. hide scales the tip out and removes it from the parent.
 * tipView and isShowing carry the state between those two calls.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFeatureTipBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp

/**
 * The tip is added to parent, and parent's global visible rect is the frame for every offset that
 * setupAnchor computes.
 */
class FeatureTip(private val parent: ViewGroup) {

    /**
     * Title and description stay null until set, and inflateContent writes null as-is, which
     * leaves that TextView blank.
     */
    private var title: String? = null

    private var description: String? = null

    /**
     * Null selects the default content layout in inflateContent.
     */
    private var layoutResId: Int? = null

    /**
     * Set by show and read by hide; hide does nothing while it is null.
     */
    private var tipView: View? = null

    /**
     * Set true as soon as show runs and false only when the hide animation ends, so a show call
     * during a running hide returns early.
     */
    private var isShowing = false

    private fun inflateContent(binding: StoFeatureTipBinding) {

        val stubView = binding.featureTipCardViewStub

        // The stub's layout must be chosen before inflate(). A custom layout needs views with the
        // feature_tip_title and feature_tip_description ids, because both are looked up and
        // written without a check.
        stubView.layoutResource = layoutResId ?: R.layout.sto_feature_tip_content

        val contentView = stubView.inflate()

        contentView.findViewById<TextView>(R.id.feature_tip_title).text = title

        contentView.findViewById<TextView>(R.id.feature_tip_description).text = description
    }

    // Places the tip below the anchor when it fits, otherwise above it, with the arrow pointing at the anchor.
    private fun setupAnchor(binding: StoFeatureTipBinding, anchor: View) {

        val tip = binding.featureTip
        // If any of the three views lacks FrameLayout params, positioning is skipped and the tip
        // keeps its inflated position.
        if (tip.layoutParams !is FrameLayout.LayoutParams) {
            return
        }

        val arrow = binding.featureTipArrow
        if (arrow.layoutParams !is FrameLayout.LayoutParams) {
            return
        }

        val cardView = binding.featureTipCardView
        if (cardView.layoutParams !is FrameLayout.LayoutParams) {
            return
        }

        val arrowSize = 9.dp.toFloat()
        val arrowOffset = 6.dp.toFloat()
        val tipMargin = 12.dp.toFloat()

        val parentRect = Rect()
        val anchorRect = Rect()
        // Both rects are in screen coordinates, so subtracting them below gives the anchor's
        // position inside the parent.
        parent.getGlobalVisibleRect(parentRect)
        anchor.getGlobalVisibleRect(anchorRect)

        val topOffset = anchorRect.top - parentRect.top
        val leftOffset = anchorRect.left - parentRect.left
        // Measured with no constraints, so the tip's natural size, including the inflated content,
        // is known before it is placed.
        tip.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val tipWidth = tip.measuredWidth
        val tipHeight = tip.measuredHeight
        // Each fit test starts the tip at the anchor's left or top edge and checks that its far
        // edge stays within the parent's width or height.
        val isTipFitLeft = leftOffset + tipWidth <= parentRect.width()
        val isTipFitDown = topOffset + tipHeight <= parentRect.height()

        val tipParams = tip.layoutParams as FrameLayout.LayoutParams
        val arrowParams = arrow.layoutParams as FrameLayout.LayoutParams
        val cardParams = cardView.layoutParams as FrameLayout.LayoutParams

        // Example in pixels: parent width 1000, anchor left 900 and width 60, tip width 300,
        // tipMargin 36, arrowSize 27. The tip does not fit, so tipX = 1000 - 300 - 36 = 664, and
        // arrowX = 900 + 30 - 13.5 - 664 = 252.5, which centres the arrow on the anchor in the
        // tip's coordinates.
        val tipX: Float = when {
            isTipFitLeft -> leftOffset.toFloat()
            else -> parentRect.width() - tipWidth - tipMargin
        }
        val arrowX: Float = (leftOffset + anchorRect.width() * 0.5f) - arrowSize * 0.5f - tipX
        // anchorX is the arrow's centre in tip coordinates, and it becomes the scale pivot.
        val anchorX: Float = arrowX + arrowSize * 0.5f

        val tipY: Float
        val arrowY: Float
        val cardY: Float
        val anchorY: Float
        when {
            // Below the anchor: the tip starts at the anchor's bottom, the arrow sits at the tip's
            // top flipped to point up, and the card is pushed down by arrowOffset to make room for
            // it.
            isTipFitDown -> {
                cardY = arrowOffset
                tipY = topOffset + anchorRect.height().toFloat()
                arrowY = 0f
                arrow.rotationX = 180f
                anchorY = 0f
            }
            else -> {
                cardY = 0f
                // Above the anchor: the tip ends arrowOffset above the anchor's top. arrowY works
                // out to tipHeight, so the unflipped arrow hangs below the card.
                tipY = topOffset - tipHeight - arrowOffset
                arrowY = topOffset - arrowOffset - tipY
                arrow.rotationX = 0f
                anchorY = arrowOffset * 0.5f + arrowY
            }
        }

        // Margins are truncated to whole pixels, and reassigning layoutParams requests a new
        // layout.
        tipParams.leftMargin = tipX.toInt()
        tipParams.topMargin = tipY.toInt()
        tip.layoutParams = tipParams

        arrowParams.leftMargin = arrowX.toInt()
        arrowParams.topMargin = arrowY.toInt()
        arrow.layoutParams = arrowParams

        cardParams.topMargin = cardY.toInt()
        cardView.layoutParams = cardParams

        // A pivot at the arrow makes the show and hide animations grow from the anchor and shrink
        // back toward it.
        tip.pivotX = anchorX
        tip.pivotY = anchorY
    }

    private fun setupDismissButton(contentView: View) {

        // The view is searched for anywhere under the tip, whether it comes from the tip layout or
        // from the inflated content. A click runs hide.
        val button = contentView.findViewById<View>(R.id.feature_tip_dismiss_button)

        button.setOnClickListener {
            hide()
        }
    }

    private fun setupShadow(binding: StoFeatureTipBinding) {

        val view = binding.featureTipCardView
        if (view.layoutParams !is FrameLayout.LayoutParams) {
            return
        }

        val cardParams = view.layoutParams as FrameLayout.LayoutParams

        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // Reads the top margin that setupAnchor set, so this must run after setupAnchor.
        val cardTopMargin = cardParams.topMargin

        val BLUR_HEIGHT = 10.dp.toFloat()
        val OFFSET_Y = 3.dp.toFloat()

        val shadowView = binding.featureTipShadow
        val shadowParams = shadowView.layoutParams as FrameLayout.LayoutParams
        shadowParams.width = view.measuredWidth
        shadowParams.height = BLUR_HEIGHT.toInt()
        // The strip's top is the card's bottom minus BLUR_HEIGHT plus OFFSET_Y, so it overlaps the
        // card by 7dp and shows 3dp below it.
        shadowParams.topMargin = (view.measuredHeight + cardTopMargin - BLUR_HEIGHT + OFFSET_Y).toInt()
        shadowView.layoutParams = shadowParams
    }

    /**
     * Resource overloads resolve the string at call time through the parent's context. Every
     * setter returns this for chaining and only affects the next show.
     */
    fun setTitle(@StringRes title: Int): FeatureTip {
        this.title = parent.context.getString(title)
        return this
    }

    fun setTitle(title: String?): FeatureTip {
        this.title = title
        return this
    }

    fun setDescription(@StringRes description: Int): FeatureTip {
        this.description = parent.context.getString(description)
        return this
    }

    fun setDescription(description: String?): FeatureTip {
        this.description = description
        return this
    }

    /**
     * Sets a custom layout resource that is inflated into the card view in place of the default content.
     */
    fun setLayoutResourceId(@LayoutRes layoutResId: Int): FeatureTip {
        this.layoutResId = layoutResId
        return this
    }

    fun show(anchorView: View) {

        // A second show while the tip is visible or still hiding is ignored, so no second tip is
        // added.
        if (this.isShowing) {
            return
        }

        val layoutInflater = LayoutInflater.from(parent.context)

        // Inflated with attachToParent true, so the tip is added as the parent's last child.
        val binding = StoFeatureTipBinding.inflate(layoutInflater, parent, true)

        val tipView = binding.featureTip
        tipView.visibility = View.VISIBLE

        this.tipView = tipView

        // The order matters. Content must exist before the dismiss button is looked up and before
        // setupAnchor measures the tip, and setupShadow needs the card margin that setupAnchor
        // sets.
        inflateContent(binding)

        setupDismissButton(tipView)

        setupAnchor(binding, anchorView)

        setupShadow(binding)

        // Scales from 0 to 1 about the arrow pivot; the overshoot briefly goes past 1 before
        // settling.
        ValueAnimator.ofFloat(0f, 1f).apply {

            duration = TRANSITION_DURATION
            interpolator = OvershootInterpolator(.6f)

            addUpdateListener { valueAnimator ->
                val x = valueAnimator.animatedValue as Float
                tipView.scaleX = x
                tipView.scaleY = x
                parent.postInvalidateOnAnimation()
            }

            start()
        }

        this.isShowing = true
    }

    fun hide() {

        val tipView = this.tipView ?: return

        // Scales back to 0 about the same pivot, then removes the tip from the parent in
        // onAnimationEnd.
        ValueAnimator.ofFloat(1f, 0f).apply {

            duration = TRANSITION_DURATION
            interpolator = AccelerateDecelerateInterpolator()

            addUpdateListener { valueAnimator ->
                val x = valueAnimator.animatedValue as Float
                tipView.scaleX = x
                tipView.scaleY = x
                parent.postInvalidateOnAnimation()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    parent.removeView(tipView)
                    isShowing = false
                }
            })

            start()
        }
    }

    companion object {

        /**
         * Length of both the show and hide animations, in milliseconds.
         */
        private const val TRANSITION_DURATION = 300L
    }
}
