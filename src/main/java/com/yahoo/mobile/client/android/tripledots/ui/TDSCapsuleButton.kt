/*
 * Draws a capsule-shaped button: a FrameLayout that inflates an icon, a text and an inner
 * container, then styles them from XML attributes in init. onMeasure turns the measured height
 * into the radius of the rounded ends and pads the container by it. onSizeChanged builds clipPath
 * for the whole capsule and childClipPath, which is inset by the border width. dispatchDraw clips
 * the children to the inner path, onDraw paints the border only in the ring between the two paths,
 * and onDrawForeground keeps the ripple inside the outer shape. The background is moved onto the
 * inner container so it is clipped as well.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Build.VERSION_CODES.M
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.utils.tint

@Deprecated("Not used anymore")
internal class TDSCapsuleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * key is the integer read from the tdsCapsuleButtonSize attribute.
     */
    enum class Size(val key: Int) {
        SMALL(0),
        MEDIUM(1),
        LARGE(2);

        companion object {
            /**
             * first with a predicate throws NoSuchElementException for an unmatched key, e.g. 3.
             */
            fun fromKey(key: Int): Size = values().first { it.key == key }
        }
    }

    /**
     * Null means onDraw paints no border; only setBorderColor changes it.
     */
    var borderColor: ColorStateList? = null
        private set

    /**
     * Pixels the inner path is inset from the outer one; with no border color it is 0, so the ring
     * is empty.
     */
    private var borderSize: Int = 0

    private lateinit var iconIv: ImageView

    private lateinit var contentTv: TextView

    /**
     * Nullable and guarded with ?.let because setBackground and setSelected may be called from the
     * View constructor, before init has inflated the layout.
     */
    private var containerVg: ConstraintLayout? = null

    /**
     * Horizontal radius of the rounded ends and horizontal padding of the container, set in
     * onMeasure.
     */
    private var startEndPadding: Int = 0

    /**
     * Assigned only by setBorderColor with a non-null color; onDraw reads it only while
     * borderColor is non-null.
     */
    private lateinit var borderPaint: Paint

    /**
     * content and border clip path
     */
    private val clipPath = Path()

    /**
     * content clip path
     */
    private val childClipPath = Path()

    /**
     * Straight band between the two arcs; its top stays 0.
     */
    private val middleRecF = RectF()

    /**
     * Bounding box of the start arc; left and top stay 0.
     */
    private val startArcRecF = RectF()

    /**
     * Bounding box of the end arc; top stays 0.
     */
    private val endArcRecF = RectF()

    init {
        // Runs before any setter, so the lateinit views are set before they are read.
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // inflate xml first
        View.inflate(context, R.layout.tds_view_capsule_button, this)
        // The setters below read these inflated children, so the lookup must come first.
        iconIv = findViewById(R.id.iv_tds_capsule_button_icon)
        contentTv = findViewById(R.id.tv_tds_capsule_button_content)
        containerVg = findViewById(R.id.vg_tds_capsule_button_content)

        // Without attrs none of this styling runs and the children keep their layout defaults.
        attrs?.let {
            val t = context.obtainStyledAttributes(it, R.styleable.TDSCapsuleButton, defStyleAttr, 0)

            setText(t.getText(R.styleable.TDSCapsuleButton_android_text))
            setTextColor(t.getColorStateList(R.styleable.TDSCapsuleButton_android_textColor))
            setBackground(t.getDrawable(R.styleable.TDSCapsuleButton_android_background))

            // Before Lollipop the drawable is resolved by resource id through AppCompatResources;
            // -1 means the attribute is absent and the icon is hidden.
            setIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                t.getDrawable(R.styleable.TDSCapsuleButton_android_drawableStart)
            } else {
                val resourceId = t.getResourceId(R.styleable
                    .TDSCapsuleButton_android_drawableStart ,-1)

                resourceId.takeIf { id ->
                    id != -1
                }?.let { resId ->
                    AppCompatResources.getDrawable(context, resId)
                }

            },
                t.getColorStateList(R.styleable.TDSCapsuleButton_tdsCapsuleButtonIconTint))

            // The icon padding attribute becomes the text's start margin, defaulting to
            // tds_common_space_4; it is applied only when the layout params are
            // MarginLayoutParams.
            val defaultMarginStart = context.resources.getDimensionPixelOffset(R.dimen.tds_common_space_4)
            contentTv.layoutParams
                ?.takeIf {
                    it is ViewGroup.MarginLayoutParams
                }
                ?.let { params ->
            (contentTv.layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(
                t.getDimensionPixelOffset(R.styleable.TDSCapsuleButton_tdsCapsuleButtonIconPadding,
                        defaultMarginStart))}

            // Width is set before color so that setBorderColor keeps a non-zero XML width rather
            // than replacing it with the default dimension.
            setBorderWidth(t.getDimensionPixelOffset(
                R.styleable.TDSCapsuleButton_tdsCapsuleButtonBorderWidth, 0))
            setBorderColor(t.getColorStateList(R.styleable.TDSCapsuleButton_tdsCapsuleButtonBorderColor))

            // Defaults to SMALL when the attribute is absent.
            setSize(Size.fromKey(t.getInt(R.styleable.TDSCapsuleButton_tdsCapsuleButtonSize, Size.SMALL
                .key)))

            // Runs after setSize so explicit padding attributes override the size's vertical
            // padding; the defaults are the padding setSize just applied.
            setTopBottomPadding(t.getDimensionPixelOffset(R.styleable.
            TDSCapsuleButton_tdsCapsuleButtonPaddingTop,contentTv.paddingTop),
                t.getDimensionPixelOffset(R.styleable.
                    TDSCapsuleButton_tdsCapsuleButtonPaddingBottom,contentTv.paddingBottom))

            t.recycle()
        }

        // ViewGroups skip onDraw by default; the border is painted there.
        setWillNotDraw(false)
        isFocusable = true
        isClickable = true
        setRippleEffect()
    }

    private fun setRippleEffect() {
        val outValue = TypedValue()
        context.theme.resolveAttribute(R
            .attr.selectableItemBackground, outValue, true)
        // resourceId is 0 when the attribute does not resolve to a resource, and the foreground is
        // then left unchanged.
        if (outValue.resourceId > 0) {
            foreground =
                ContextCompat.getDrawable(context, outValue.resourceId)
        }
    }

    /**
     * Keeps the current horizontal padding.
     */
    private fun setTopBottomPadding(paddingTop: Int,paddingBottom: Int) {
        contentTv.setPadding(
            contentTv.paddingLeft,
            paddingTop,
            contentTv.paddingRight,
            paddingBottom
        )
    }

    /**
     * Shrinks both arc boxes by borderSize on every side, e.g. border 2 and start box
     * (0,0,100,110) give (2,2,98,108).
     */
    private fun updateChildDrawingClipPath() {
        val contentRect = RectF().apply {
            left = middleRecF.left - borderSize
            right = middleRecF.right + borderSize
            top = middleRecF.top + borderSize
            bottom = middleRecF.bottom - borderSize
        }

        val startArc = RectF().apply {
            left = startArcRecF.left + borderSize
            right = startArcRecF.right - borderSize
            top = startArcRecF.top + borderSize
            bottom = startArcRecF.bottom - borderSize
        }

        val endArc = RectF().apply {
            left = endArcRecF.left + borderSize
            right = endArcRecF.right - borderSize
            top = endArcRecF.top + borderSize
            bottom = endArcRecF.bottom - borderSize
        }

        // Built from the two inset half-arcs, opened at 90° and 270°, joined by straight edges
        // along the inset top and bottom.
        childClipPath.reset()
        childClipPath.addArc(startArc, 90f, 180f)
        childClipPath.lineTo(contentRect.right, contentRect.top)
        childClipPath.addArc(endArc, 270f, 180f)
        childClipPath.lineTo(contentRect.left, contentRect.bottom)
        childClipPath.close()
    }

    /**
     * Example: w 300, h 110, startEndPadding 50 give middle (50,0,250,110), start arc
     * (0,0,100,110) and end arc (200,0,300,110).
     */
    private fun updateDrawingRegion(w: Int, h: Int) {
        middleRecF.let {
            it.bottom = h.toFloat()
            it.left = startEndPadding.toFloat()
            it.right = (w - startEndPadding).toFloat()
        }

        startArcRecF.let {
            it.bottom = h.toFloat()
            it.right = (2 * startEndPadding).toFloat()
        }

        endArcRecF.let {
            it.bottom = h.toFloat()
            it.left = (w - 2 * startEndPadding).toFloat()
            it.right = w.toFloat()
        }

        // Outer outline that clips the border drawing and the foreground.
        clipPath.reset()
        clipPath.addArc(startArcRecF, 90f, 180f)
        clipPath.lineTo(middleRecF.right, 0f)
        clipPath.addArc(endArcRecF, 270f, 180f)
        clipPath.lineTo(middleRecF.left, middleRecF.bottom)
        clipPath.close()

        // Must run after the rects above are updated, since the inner path is derived from them.
        updateChildDrawingClipPath()
    }

    /**
     * Clipping to the inner path keeps the container background and content off the border ring.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.clipPath(childClipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onDraw(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)

        // Both branches remove the inner path from the clip, leaving only the ring between the
        // outer and inner paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(childClipPath)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(childClipPath, Region.Op.DIFFERENCE)
        }

        super.onDraw(canvas)

        // The whole capsule is filled, but the clip leaves only the ring visible. The color
        // follows drawableState, so pressed or selected colors apply, and 0 (transparent) is used
        // when no state matches.
        borderColor?.run {
            borderPaint.color = this.getColorForState(drawableState, 0)
            canvas.drawArc(startArcRecF, 90f, 180f, false, borderPaint)
            canvas.drawArc(endArcRecF, -90f, 180f, false, borderPaint)
            canvas.drawRect(middleRecF, borderPaint)
        }

        canvas.restoreToCount(saveCount)
    }

    // keep the foreground (ripple) inside the capsule shape
    @RequiresApi(M)
    override fun onDrawForeground(canvas: Canvas) {
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.onDrawForeground(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // First pass gives the height; e.g. 110 px yields 50 px, and the container is padded by it
        // horizontally.
        startEndPadding = (measuredHeight / 2.2f).toInt()
        containerVg?.let {
            it.setPadding(startEndPadding, paddingTop, startEndPadding, paddingBottom)
        }

        // measure second time for adjusting the children width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Zero sizes are skipped; until a real size arrives the paths stay empty, which clips away
        // all drawing.
        takeIf {
            w > 0 && h > 0
        }?.run {
            updateDrawingRegion(w, h)
        }
    }

    // the background is drawn by the inner container so it is clipped to the capsule shape
    override fun setBackground(background: Drawable?) {
        // When the container is not yet inflated the drawable is dropped.
        containerVg?.let {
            it.background = background
        }
        // Clears the FrameLayout's own background so nothing is drawn outside the clip.
        super.setBackground(null)
    }

    /**
     * A non-null color sets up an anti-aliased fill paint and the default width if none was set.
     * Null resets the width to 0, making the inner path equal to the outer one.
     */
    fun setBorderColor(colorStateList: ColorStateList?) {
        borderColor = colorStateList

        colorStateList?.let {
            if (borderSize == 0) borderSize = resources.getDimensionPixelOffset(R.dimen.tds_capsule_button_border_width)
            borderPaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
            }
        } ?: run {
            borderSize = 0
        }

        // Rebuilds the inner path from the current rects; before the first size change they are
        // empty.
        updateChildDrawingClipPath()

        invalidate()
    }

    /**
     * Only stores the value; the inner path picks it up on the next setBorderColor or size change.
     */
    fun setBorderWidth(borderWidth: Int) {
        borderSize = borderWidth
    }

    /**
     * A null drawable hides the icon with GONE, so it takes no space; the tint is applied only
     * when colorStateList is non-null.
     */
    fun setIcon(drawable: Drawable?, colorStateList: ColorStateList?) {
        if (drawable == null) {
            iconIv.visibility = View.GONE
        } else {
            iconIv.visibility = View.VISIBLE
            colorStateList?.run {
                drawable.tint(this)
            }
            iconIv.setImageDrawable(drawable)
        }
    }

    /**
     * support selector for FrameLayout
     * the label text of selected state can be change by setting a text color state list
     */
    override fun setSelected(selected: Boolean) {
        // Passing the state down lets selector backgrounds on the container and color state lists
        // on the text react.
        super.setSelected(selected)
        containerVg?.let {
            it.isSelected = selected
        }
        contentTv.let {
            it.isSelected = selected
        }
    }

    /**
     * Each size reads its own dimensions; the margin_top value is used as both the top and bottom
     * padding of the text.
     */
    fun setSize(size: Size) {
        val verticalPadding: Int
        val minWidth: Int
        val fontSize: Int
        val iconSize: Int
        when (size) {
            Size.LARGE -> {
                verticalPadding = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_large_margin_top)
                minWidth = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_large_min_width)
                fontSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_large_text_size)
                iconSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_large_icon_size)
            }
            Size.MEDIUM -> {
                verticalPadding = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_medium_margin_top)
                minWidth = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_medium_min_width)
                fontSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_medium_text_size)
                iconSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_medium_icon_size)
            }
            Size.SMALL -> {
                verticalPadding = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_small_margin_top)
                minWidth = resources.getDimensionPixelOffset(
                    R.dimen.tds_capsule_button_small_min_width)
                fontSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_small_text_size)
                iconSize = resources.getDimensionPixelSize(
                    R.dimen.tds_capsule_button_small_icon_size)
            }
        }

        containerVg?.let {
            it.minWidth = minWidth
        }

        // Resized in place through the inflated view's existing layout params.
        iconIv.layoutParams.height = iconSize
        iconIv.layoutParams.width = iconSize

        contentTv.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.toFloat())
            it.setPadding(it.paddingLeft, verticalPadding, it.paddingRight, verticalPadding)
        }
    }

    fun setText(text: CharSequence?) {
        // Null is shown as empty text.
        contentTv.text = text ?: ""
    }

    fun setTextColor(textCS: ColorStateList?) {
        // Null is ignored and the previous color stays, unlike setText.
        textCS?.let {
            contentTv.setTextColor(textCS)
        }
    }

    /**
     * A single color applies to every state.
     */
    fun setTextColor(textColor: Int) {
        contentTv.setTextColor(textColor)
    }
}
