package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import com.yahoo.mobile.client.android.libs.mango.featurecue.databinding.FeatureCueBinding

/**
 * A bubble that introduces a feature: it points at an anchor view, shows a title, a description,
 * an icon and an optional button, and can dim the rest of the window except a hole around the
 * anchor. A tap on the bubble or outside it dismisses the cue.
 */
class FeatureCue private constructor(private val builder: Builder) {

    enum class HighlightBackgroundShapeType {
        CIRCLE,
        RECT
    }

    interface Listener {
        fun onDismiss() {}
    }

    /**
     * Told which part was tapped before the cue dismisses itself.
     */
    interface FeatureCueClickListener : Listener {
        fun onFeatureCueContentClick() {}

        fun onFeatureCueButtonClick() {}

        /** A tap outside the bubble. */
        fun onFeatureCueCancelClick() {}
    }

    /**
     * Makes a view that replaces the default bubble content.
     */
    interface CustomViewLayoutInflater {
        fun inflate(): View
    }

    /**
     * Window bounds and system bar insets for windows that draw edge to edge.
     */
    interface EdgeToEdgeInfoProvider {
        fun getSystemBarsInsets(): Insets?

        fun getWindowBounds(): Rect
    }

    private var popupWindow: PopupWindow? = null
    private var previousStatusBarColor: Int? = null

    val isShowing: Boolean
        get() = popupWindow?.isShowing == true

    /**
     * Shows the cue over the anchor's window; does nothing while it is already showing or while the
     * anchor is not attached.
     */
    fun show() {
        val anchor = builder.anchorView
        if (isShowing || !anchor.isAttachedToWindow) return
        val context = builder.context
        val container = BaseContainerLayout(context)
        val content: View
        var arrowTop: ArrowView? = null
        var arrowBottom: ArrowView? = null
        val customInflater = builder.customViewLayoutInflater
        if (customInflater != null) {
            content = customInflater.inflate()
            container.addView(content, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            val binding = FeatureCueBinding.inflate(LayoutInflater.from(context), container, true)
            // The inflated root is a container of its own; only its content is used.
            container.removeView(binding.root)
            binding.root.removeView(binding.content)
            content = binding.content
            container.addView(content, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            bindDefaultContent(binding)
            arrowTop = binding.arrowTop
            arrowBottom = binding.arrowBottom
        }
        content.setOnClickListener {
            (builder.listener as? FeatureCueClickListener)?.onFeatureCueContentClick()
            dismiss()
        }
        container.setOnClickListener {
            (builder.listener as? FeatureCueClickListener)?.onFeatureCueCancelClick()
            dismiss()
        }

        val popup = PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isClippingEnabled = false
        popup.setOnDismissListener {
            restoreStatusBarColor()
            popupWindow = null
            builder.listener?.onDismiss()
        }
        popupWindow = popup
        builder.statusBarWindow?.let { window ->
            previousStatusBarColor = window.statusBarColor
            window.statusBarColor = highlightColor()
        }
        popup.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, 0, 0)
        container.post { layoutAroundAnchor(container, content, arrowTop, arrowBottom) }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    private fun bindDefaultContent(binding: FeatureCueBinding) {
        val context = builder.context
        builder.backgroundResource?.let { binding.body.setBackgroundResource(it) }
        builder.backgroundColor?.let { color ->
            binding.body.background?.mutate()?.setTint(color)
            binding.arrowTop.arrowColor = color
            binding.arrowBottom.arrowColor = color
        }
        builder.arrowColor?.let {
            binding.arrowTop.arrowColor = it
            binding.arrowBottom.arrowColor = it
        }
        binding.title.text = builder.titleText
        binding.title.visibility = if (builder.titleText.isNullOrEmpty()) View.GONE else View.VISIBLE
        builder.titleColor?.let { binding.title.setTextColor(it) }
        binding.desc.text = builder.descText
        binding.desc.visibility = if (builder.descText.isNullOrEmpty()) View.GONE else View.VISIBLE
        builder.descColor?.let { binding.desc.setTextColor(it) }
        if (builder.iconRes != 0) {
            binding.icon.setImageDrawable(ContextCompat.getDrawable(context, builder.iconRes))
            binding.icon.visibility = View.VISIBLE
        }
        if (!builder.btnText.isNullOrEmpty()) {
            binding.button.text = builder.btnText
            builder.btnColor?.let { binding.button.setTextColor(it) }
            binding.button.visibility = View.VISIBLE
            binding.button.setOnClickListener {
                (builder.listener as? FeatureCueClickListener)?.onFeatureCueButtonClick()
                dismiss()
            }
        }
    }

    @ColorInt
    private fun highlightColor(): Int =
        builder.highlightBackgroundRes?.let { ContextCompat.getColor(builder.context, it) } ?: Color.TRANSPARENT

    private fun restoreStatusBarColor() {
        val window = builder.statusBarWindow ?: return
        previousStatusBarColor?.let { window.statusBarColor = it }
        previousStatusBarColor = null
    }

    /**
     * Puts the bubble below the anchor when it fits there, else above it, with the arrow at the
     * anchor's centre; the bubble keeps [Builder.setScreenBoundary] pixels from the window's sides.
     */
    private fun layoutAroundAnchor(container: BaseContainerLayout, content: View, arrowTop: ArrowView?, arrowBottom: ArrowView?) {
        val anchor = builder.anchorView
        val containerLocation = IntArray(2).also { container.getLocationOnScreen(it) }
        val anchorLocation = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val left = (anchorLocation[0] - containerLocation[0]).toFloat()
        val top = (anchorLocation[1] - containerLocation[1]).toFloat()
        val anchorRect = RectF(left, top, left + anchor.width, top + anchor.height)

        if (builder.showHighlightBackground) {
            val circle = builder.highlightShapeType == HighlightBackgroundShapeType.CIRCLE
            val radius = builder.highlightRadius
                ?: if (circle) maxOf(anchor.width, anchor.height) / 2f else 0f
            container.setHighlight(highlightColor(), anchorRect, circle, radius)
        }

        val bounds = builder.edgeToEdgeInfoProvider?.getWindowBounds()
        val containerWidth = bounds?.width() ?: container.width
        val containerHeight = bounds?.height() ?: container.height
        val boundary = builder.screenBoundary
        val gap = builder.anchorGap
        val contentWidth = content.width
        val contentHeight = content.height
        val below = anchorRect.bottom + gap + contentHeight <= containerHeight || anchorRect.top - gap - contentHeight < 0

        val maxX = (containerWidth - boundary - contentWidth).toFloat().coerceAtLeast(boundary.toFloat())
        val x = (anchorRect.centerX() - contentWidth / 2f).coerceIn(boundary.toFloat(), maxX)
        content.x = x
        content.y = if (below) anchorRect.bottom + gap else anchorRect.top - gap - contentHeight

        arrowTop?.visibility = if (below) View.VISIBLE else View.INVISIBLE
        arrowBottom?.visibility = if (below) View.INVISIBLE else View.VISIBLE
        arrowTop?.pointUp = true
        arrowBottom?.pointUp = false
        listOfNotNull(arrowTop, arrowBottom).forEach { arrow ->
            arrow.translationX = anchorRect.centerX() - x - arrow.left - arrow.width / 2f
        }
    }

    /**
     * Collects the cue's look. Colors and texts left unset keep the layout's defaults.
     */
    class Builder(internal val context: Context, internal val anchorView: View) {
        internal var titleText: CharSequence? = null
        internal var titleColor: Int? = null
        internal var descText: CharSequence? = null
        internal var descColor: Int? = null
        internal var btnText: CharSequence? = null
        internal var btnColor: Int? = null
        internal var iconRes: Int = 0
        internal var backgroundColor: Int? = null
        internal var backgroundResource: Int? = null
        internal var arrowColor: Int? = null
        internal var anchorGap: Int = 0
        internal var screenBoundary: Int = 0
        internal var showHighlightBackground = false
        internal var highlightShapeType = HighlightBackgroundShapeType.CIRCLE
        internal var highlightBackgroundRes: Int? = null
        internal var highlightRadius: Float? = null
        internal var listener: Listener? = null
        internal var customViewLayoutInflater: CustomViewLayoutInflater? = null
        internal var edgeToEdgeInfoProvider: EdgeToEdgeInfoProvider? = null
        internal var statusBarWindow: Window? = null

        fun setTitleText(text: CharSequence?) = apply { titleText = text }

        fun setTitleColor(@ColorInt color: Int) = apply { titleColor = color }

        fun setTitleColorResource(@ColorRes colorRes: Int) = apply { titleColor = ContextCompat.getColor(context, colorRes) }

        fun setDescText(text: CharSequence?) = apply { descText = text }

        fun setDescColor(@ColorInt color: Int) = apply { descColor = color }

        fun setDescColorResource(@ColorRes colorRes: Int) = apply { descColor = ContextCompat.getColor(context, colorRes) }

        fun setBtnText(text: CharSequence?) = apply { btnText = text }

        fun setBtnColorResource(@ColorRes colorRes: Int) = apply { btnColor = ContextCompat.getColor(context, colorRes) }

        fun setIcon(@DrawableRes iconRes: Int) = apply { this.iconRes = iconRes }

        fun setBackgroundColor(@ColorInt color: Int) = apply { backgroundColor = color }

        fun setBackgroundResource(@DrawableRes resId: Int) = apply { backgroundResource = resId }

        fun setArrowColor(@ColorInt color: Int) = apply { arrowColor = color }

        /** Pixels between the anchor and the arrow; negative values overlap the anchor. */
        fun setAnchorGap(gap: Int) = apply { anchorGap = gap }

        /** Least pixels between the bubble and the window's left and right sides. */
        fun setScreenBoundary(boundary: Int) = apply { screenBoundary = boundary }

        fun showHighlightBackground() = apply { showHighlightBackground = true }

        fun setHighlightBackgroundShapeType(type: HighlightBackgroundShapeType) = apply { highlightShapeType = type }

        fun setHighlightBackgroundResource(@ColorRes colorRes: Int) = apply { highlightBackgroundRes = colorRes }

        fun setHighlightRadius(radius: Int) = apply { highlightRadius = radius.toFloat() }

        fun setHighlightRadius(radius: Float) = apply { highlightRadius = radius }

        fun setListener(listener: Listener?) = apply { this.listener = listener }

        fun setCustomViewLayoutInflater(inflater: CustomViewLayoutInflater?) = apply { customViewLayoutInflater = inflater }

        fun setEdgeToEdgeInfoProvider(provider: EdgeToEdgeInfoProvider?) = apply { edgeToEdgeInfoProvider = provider }

        /** While the cue shows, the status bar takes the highlight color. */
        fun syncStatusBarColorWithHighlightBackgroundColor(window: Window) = apply { statusBarWindow = window }

        fun build(): FeatureCue = FeatureCue(this)
    }
}
