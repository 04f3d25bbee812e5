/*
 * Draws a pill-shaped button whose inflated content layout holds an icon and a text label.
 * onMeasure derives an end padding from the height, onSizeChanged turns it into an outer capsule
 * path and an inner path inset by the border width, and the draw overrides clip to them. Children
 * and the routed background draw inside the inner path, the border fills the ring between the two
 * paths, and the ripple foreground is clipped to the outer path. Attributes read in init set text,
 * colours, background, icon, border and size.
 */
package com.yahoo.mobile.client.android.libs.auction.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.R as AppCompatR
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.withSave

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucUiLayoutCapsuleButtonBinding
import com.yahoo.mobile.client.android.libs.auction.util.extension.clipOutPathCompat
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.tintDrawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

import kotlin.annotation.AnnotationRetention

@StabilityInferred(parameters = 0)
class AucCapsuleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Marks size parameters. setSize treats any value other than SIZE_MEDIUM or SIZE_LARGE as
     * small.
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class ButtonSize

    companion object {
        const val SIZE_SMALL = 0
        const val SIZE_MEDIUM = 1
        const val SIZE_LARGE = 2
    }

    /**
     * Passing this as the parent attaches the inflated layout as a child, so its views are drawn
     * through dispatchDraw.
     */
    private val binding =
        AucUiLayoutCapsuleButtonBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The top of these rectangles is never set and stays 0. Example: height 44 and padding 20 give
     * a start arc of 0..40 by 0..44. At width 200, the middle band is 20..180 and the end arc is
     * 160..200.
     */
    private val middleRecF = RectF()
    private val startArcRecF = RectF()
    private val endArcRecF = RectF()
    private val clipPath = Path()
    private val childClipPath = Path()
    /**
     * Set in onMeasure to the measured height divided by 2.2, truncated. For a height of 44 it is
     * 20.
     */
    private var startEndPadding = 0
    /**
     * Can be null when setBackground runs before this property initializer, such as from a
     * superclass constructor. setBackground checks for that case.
     */
    private var containerVg: ConstraintLayout? = binding.vgAucCapsuleButtonContent
    private var borderSize = 0
    private var borderColor: ColorStateList? = null
    private var borderPaint: Paint? = null

    /**
     * All styling runs only when attributes are given, and so do enabling onDraw, focus, click and
     * the ripple.
     */
    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.AucCapsuleButton, defStyleAttr, 0)
            setText(a.getText(R.styleable.AucCapsuleButton_android_text))
            setTextColor(a.getColorStateList(R.styleable.AucCapsuleButton_android_textColor))
            setBackground(a.getDrawable(R.styleable.AucCapsuleButton_android_background))
            setIcon(a.getDrawable(R.styleable.AucCapsuleButton_android_drawableStart), a.getColorStateList(
                R.styleable.AucCapsuleButton_aucCapsuleButtonIconTint
            ))
            setBorderColor(a.getColorStateList(R.styleable.AucCapsuleButton_aucCapsuleButtonBorderColor))
            setSize(a.getInt(R.styleable.AucCapsuleButton_aucCapsuleButtonSize, SIZE_SMALL))
            a.recycle()

            // A ViewGroup skips onDraw unless this flag is cleared, and the border is painted
            // there.
            setWillNotDraw(false)
            isFocusable = true
            isClickable = true
            setRippleEffect()
        }
    }

    /**
     * Uses the theme's selectable background as the foreground. resourceId is 0 when the attribute
     * resolves to no resource, and then no foreground is set.
     */
    private fun setRippleEffect() {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(AppCompatR.attr.selectableItemBackground, typedValue, true)
        val backgroundResource = typedValue.resourceId
        if (backgroundResource > 0) {
            foreground = drawable(backgroundResource)
        }
    }

    /**
     * Insets the capsule by borderSize to build the inner path. Example: with border 2 and the
     * sizes above, the start rectangle becomes 2..38 by 2..42 and the end rectangle 162..198 by
     * 2..42. The middle band's left and right are widened instead, giving 18..182.
     */
    private fun updateChildDrawingClipPath() {
        val clipMiddleRect = RectF()
        val clipStartRect = RectF()
        val clipEndRect = RectF()
        clipMiddleRect.left = middleRecF.left - borderSize
        clipMiddleRect.right = middleRecF.right + borderSize
        clipMiddleRect.top = middleRecF.top + borderSize
        clipMiddleRect.bottom = middleRecF.bottom - borderSize

        clipStartRect.left = startArcRecF.left + borderSize
        clipStartRect.right = startArcRecF.right - borderSize
        clipStartRect.top = startArcRecF.top + borderSize
        clipStartRect.bottom = startArcRecF.bottom - borderSize

        clipEndRect.left = endArcRecF.left + borderSize
        clipEndRect.right = endArcRecF.right - borderSize
        clipEndRect.top = endArcRecF.top + borderSize
        clipEndRect.bottom = endArcRecF.bottom - borderSize

        // addArc begins a new contour, so the path is built from two arc contours joined by lines.
        childClipPath.reset()
        childClipPath.addArc(clipStartRect, 90f, 180f)
        childClipPath.lineTo(clipMiddleRect.right, clipMiddleRect.top)
        childClipPath.addArc(clipEndRect, 270f, 180f)
        childClipPath.lineTo(clipMiddleRect.left, clipMiddleRect.bottom)
        childClipPath.close()
    }

    /**
     * Must run after onMeasure has set startEndPadding. Each end arc is twice the padding wide and
     * as tall as the view.
     */
    private fun updateDrawingRegion(buttonWidth: Int, buttonHeight: Int) {
        middleRecF.bottom = buttonHeight.toFloat()
        middleRecF.left = startEndPadding.toFloat()
        middleRecF.right = (buttonWidth - startEndPadding).toFloat()

        startArcRecF.bottom = buttonHeight.toFloat()
        startArcRecF.right = (2 * startEndPadding).toFloat()

        endArcRecF.bottom = buttonHeight.toFloat()
        endArcRecF.left = (buttonWidth - 2 * startEndPadding).toFloat()
        endArcRecF.right = buttonWidth.toFloat()

        clipPath.reset()
        clipPath.addArc(startArcRecF, 90f, 180f)
        clipPath.lineTo(middleRecF.right, 0f)
        clipPath.addArc(endArcRecF, 270f, 180f)
        clipPath.lineTo(middleRecF.left, middleRecF.bottom)
        clipPath.close()

        // The inner path is rebuilt here as well, because it is derived from these rectangles.
        updateChildDrawingClipPath()
    }

    /**
     * Clips children, including the content layout's background, to the inner path so they never
     * paint over the border ring.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas.withSave {
            clipPath(childClipPath)
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Clips to the outer path and clips out the inner one, which leaves only the border ring. The
     * paint's FILL style covers the arcs and middle band, and the clip trims that fill to the
     * ring.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.withSave {
            clipPath(clipPath)
            clipOutPathCompat(childClipPath)
            super.onDraw(this)
            borderColor?.let { borderColorSS ->
                borderPaint?.let {
                    val state = drawableState
                    // The colour follows the view's current drawable state. With no matching state
                    // it falls back to 0, which is fully transparent.
                    it.color = borderColorSS.getColorForState(state, 0)

                    canvas.drawArc(startArcRecF, 90f, 180f, false, it)
                    canvas.drawArc(endArcRecF, -90f, 180f, false, it)
                    canvas.drawRect(middleRecF, it)
                }
            }
        }
    }

    /**
     * Keeps the ripple inside the outer capsule rather than the rectangular bounds.
     */
    override fun onDrawForeground(canvas: Canvas) {
        canvas.withSave {
            clipPath(clipPath)
            super.onDrawForeground(this)
        }
    }

    /**
     * The first measure supplies the height that sets the padding. The second measure makes the
     * new padding count in the content's size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        startEndPadding = (measuredHeight / 2.2f).toInt()
        // The horizontal padding keeps the icon and text clear of the arcs. The button's own top
        // and bottom padding are copied onto the content.
        binding.vgAucCapsuleButtonContent.setPadding(
            startEndPadding,
            paddingTop,
            startEndPadding,
            paddingBottom
        )

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A zero width is skipped, so the paths keep their previous shape.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w == 0) {
            return
        }
        updateDrawingRegion(w, h)
    }

    /**
     * While the content layout exists, the background goes onto it and this view's own background
     * is cleared. That way the background is clipped by dispatchDraw.
     */
    override fun setBackground(newBackground: Drawable?) {
        containerVg?.let {
            it.background = newBackground
            super.setBackground(null)
        } ?: run {
            super.setBackground(newBackground)
        }
    }

    /**
     * A non-null colour loads the border width and creates a new paint on each call. A null colour
     * sets the width to 0 so the inner path matches the outer one, and onDraw skips the border.
     */
    fun setBorderColor(borderColor: ColorStateList?) {
        this.borderColor = borderColor
        if (borderColor != null) {
            borderSize = context.resources
                .getDimensionPixelSize(R.dimen.auc_capsule_button_border_width)
            borderPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
        } else {
            borderSize = 0
        }

        // The inner path is rebuilt from the current rectangles. Before the first size change,
        // those rectangles are still empty.
        updateChildDrawingClipPath()
        invalidate()
    }

    fun setText(text: CharSequence?) {
        binding.tvAucCapsuleButtonContent.text = text
    }

    /**
     * A null colour leaves the current text colour unchanged.
     */
    fun setTextColor(colorStateList: ColorStateList?) {
        colorStateList?.let {
            binding.tvAucCapsuleButtonContent.setTextColor(it)
        }
    }

    /**
     * A null icon hides the image view. A given tint is applied to the drawable before it is
     * shown.
     */
    fun setIcon(icon: Drawable?, colorStateList: ColorStateList?) {
        icon?.let {
            binding.ivAucCapsuleButtonIcon.visibility = VISIBLE
            colorStateList?.let { iconTint ->
                it.tintDrawable(iconTint)
            }
            binding.ivAucCapsuleButtonIcon.setImageDrawable(icon)
        } ?: run {
            binding.ivAucCapsuleButtonIcon.visibility = GONE
        }
    }

    /**
     * Picks dimensions by size, and unknown values use the small set. marginTop becomes both the
     * top and bottom padding of the text, and fontSize is applied in raw pixels.
     */
    fun setSize(@ButtonSize size: Int) {
        val marginTop: Int
        val minWidth: Int
        val fontSize: Int
        val iconSize: Int
        when (size) {
            SIZE_LARGE -> {
                marginTop = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_large_margin_top)
                minWidth = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_large_min_width)
                fontSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_large_font)
                iconSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_large_icon_size)
            }
            SIZE_MEDIUM -> {
                marginTop = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_medium_margin_top)
                minWidth = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_medium_min_width)
                fontSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_medium_font)
                iconSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_medium_icon_size)
            }
            else -> {
                marginTop = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_small_margin_top)
                minWidth = resources.getDimensionPixelOffset(R.dimen.auc_capsule_button_small_min_width)
                fontSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_small_font)
                iconSize = resources.getDimensionPixelSize(R.dimen.auc_capsule_button_small_icon_size)
            }
        }
        binding.vgAucCapsuleButtonContent.minWidth = minWidth
        binding.ivAucCapsuleButtonIcon.layoutParams.height = iconSize
        binding.ivAucCapsuleButtonIcon.layoutParams.width = iconSize
        binding.tvAucCapsuleButtonContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
        binding.tvAucCapsuleButtonContent.setPadding(binding.tvAucCapsuleButtonContent.paddingLeft, marginTop,
            binding.tvAucCapsuleButtonContent.paddingRight, marginTop)
    }
}
