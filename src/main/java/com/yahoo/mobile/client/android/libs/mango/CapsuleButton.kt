/*
 * Draws a pill-shaped text button whose background, outline, size and text color are built from a
 * Config of style, corner radius and size. The constructor reads XML attributes into a Config.
 * updateUI then turns that Config into two backgrounds: one for the activated state, with a
 * pressed overlay, and one for the inactivated state. It also sets dimensions, padding and the
 * outline. setActivated swaps between those two prepared backgrounds and text colors, so updateUI
 * must run before it, and each config update method rebuilds everything.
 */
package com.yahoo.mobile.client.android.libs.mango

import android.content.Context
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.IntRange
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.mango.capsule.R

open class CapsuleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Colors and the stroke width are resolved from resources on first use and then cached for the
     * life of the view.
     */
    private val pressedMaskColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_pressed_mask)
    }
    private val hollowPressedBgColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_hollow_pressed_bg_color)
    }

    private val defaultFillColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_fill_color)
    }

    private val defaultGradientStartColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_gradient_start_color)
    }

    private val defaultGradientEndColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_gradient_end_color)
    }

    private val defaultBorderColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_border_color)
    }

    private val defaultBorderBgColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_border_bg_color)
    }

    private val defaultActivatedTextColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_default_text_color)
    }

    private val inactivatedTextColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_inactivated_text_color)
    }

    private val inactivatedBgColor by lazy {
        ContextCompat.getColor(context, R.color.mango_capsule_inactivated_bg_color)
    }

    /**
     * Stroke width in whole pixels, used both for the border stroke and for the negative layer
     * insets on a capsule's flat side.
     */
    private val strokeWidth by lazy {
        resources.getDimensionPixelOffset(R.dimen.mango_capsule_stroke_width)
    }

    /**
     * Both backgrounds exist only after updateUI has run; reading them earlier, as setActivated
     * does, throws UninitializedPropertyAccessException.
     */
    private lateinit var activatedBgDrawable: Drawable

    private lateinit var inactivatedBgDrawable: Drawable

    /**
     * The configuration of the appearance of the capsule button (i.e., style, radius, and size). This should not be
     * manipulated directly; instead use [updateConfig], [updateConfigRadius], [updateConfigSize], or
     * [updateConfigStyle].
     */
    var config: Config
        private set

    /**
     * Fields are mutable, and the single-field update methods change them in place. An object
     * passed to updateConfig is stored as is, not copied, so later edits to it take effect at the
     * next updateUI.
     */
    data class Config(
        var style: Style = Style.GRADIENT(),
        var radius: Radius = Radius.ALL,
        var size: Size = Size.SMALL()
    )

    /**
     * Which side is rounded: LEFT rounds only the left corners and RIGHT only the right ones,
     * leaving the other side square with its border stroke pushed past the view edge.
     */
    enum class Radius {
        ALL,
        LEFT,
        RIGHT
    }

    /**
     * Each size names dimension resources for min width, height, text size and horizontal padding.
     * The nullable pixel paddings, when set, override the resource values; the constructor sets
     * them from android:paddingStart and android:paddingEnd. Each subclass call makes a new
     * instance, so an override stays with that one Size object.
     */
    sealed class Size(@DimenRes val minWidthRes: Int,
                      @DimenRes val heightRes: Int,
                      @DimenRes val textSizeRes: Int,
                      @DimenRes val paddingStartRes: Int,
                      @DimenRes val paddingEndRes: Int,
                      @Dimension(unit = Dimension.PX) var paddingStart: Int? = null,
                      @Dimension(unit = Dimension.PX) var paddingEnd: Int? = null) {
        class LARGE : Size(R.dimen.mango_capsule_large_min_width,
                R.dimen.mango_capsule_large_height,
                R.dimen.mango_capsule_large_text_size,
                R.dimen.mango_capsule_large_padding,
                R.dimen.mango_capsule_large_padding )
        class MEDIUM : Size(R.dimen.mango_capsule_medium_min_width,
                R.dimen.mango_capsule_medium_height,
                R.dimen.mango_capsule_medium_text_size,
                R.dimen.mango_capsule_medium_padding,
                R.dimen.mango_capsule_medium_padding)
        class SMALL : Size(R.dimen.mango_capsule_small_min_width,
                R.dimen.mango_capsule_small_height,
                R.dimen.mango_capsule_small_text_size,
                R.dimen.mango_capsule_small_padding,
                R.dimen.mango_capsule_small_padding)

        companion object {
            /**
             * Maps the XML enum value to a new Size: 0 is SMALL, 1 MEDIUM, 2 LARGE, and any other
             * value throws IllegalArgumentException.
             */
            internal fun getSizeFromOrdinal(@IntRange(from = 0L, to = 2L) ordinal: Int): Size {
                return when (ordinal) {
                    0 -> SMALL()
                    1 -> MEDIUM()
                    2 -> LARGE()
                    else -> throw IllegalArgumentException("Ordinal should be in 0..2")
                }
            }
        }
    }

    /**
     * activatedTextColor is the text color used while activated; null falls back to the default
     * text color resource. Each subclass passes its textColor up once at construction, and its
     * null color fields likewise fall back to the matching default resource.
     */
    sealed class Style(@ColorInt var activatedTextColor: Int?) {
        class FILL(@ColorInt var textColor: Int? = null, @ColorInt var fillColor: Int? = null) : Style(textColor)

        /**
         * gradientOrientation starts as top-to-bottom; inflation replaces it with the orientation
         * at the attribute's index.
         */
        class GRADIENT(@ColorInt var textColor: Int? = null,
                       var gradientOrientation: GradientDrawable.Orientation? = GradientDrawable.Orientation.TOP_BOTTOM,
                       @ColorInt var gradientStartColor: Int? = null,
                       @ColorInt var gradientEndColor: Int? = null) : Style(textColor)

        class BORDER(@ColorInt var textColor: Int? = null,
                     @ColorInt var borderColor: Int? = null,
                     @ColorInt var borderBgColor: Int? = null) : Style(textColor)

        /**
         * HOLLOW draws only a border with no fill until pressed, when the hollow pressed color
         * fills it.
         */
        class HOLLOW(@ColorInt var textColor: Int? = null,
                     @ColorInt var borderColor: Int? = null) : Style(textColor)

        companion object {
            /**
             * Maps the XML enum value to a new Style: 0 FILL, 1 GRADIENT, 2 BORDER, 3 HOLLOW; any
             * other value throws IllegalArgumentException.
             */
            internal fun getStyleFromOrdinal(@IntRange(from = 0L, to = 2L) ordinal: Int): Style {
                return when (ordinal) {
                    0 -> FILL()
                    1 -> GRADIENT()
                    2 -> BORDER()
                    3 -> HOLLOW()
                    else -> throw IllegalArgumentException("Ordinal should be in 0..3")
                }
            }
        }
    }

    /**
     * Builds a rounded rectangle with a border stroke, filled with bgColor when given and unfilled
     * when null. It is wrapped in a one-layer LayerDrawable so that layer's bounds can be inset.
     */
    private fun getBorderDrawable(@ColorInt borderColor: Int,
                                  @ColorInt bgColor: Int? = null) : LayerDrawable {
        val drawables = arrayOfNulls<GradientDrawable>(1)
        val bgDrawable = GradientDrawable()
        bgDrawable.apply {
            if (bgColor != null) {
                // Passing the same color twice as gradient colors yields a solid fill.
                colors = intArrayOf(bgColor, bgColor)
            }
            setStroke(strokeWidth, borderColor)
            cornerRadii = getCornerRadiusArray()
        }
        drawables[0] = bgDrawable

        // For a one-sided radius, a negative inset of one stroke width on the flat side extends
        // the layer past the view edge, so that side's stroke lands outside the view. For example,
        // with a 2 px stroke and Radius.LEFT, the layer's right edge sits 2 px beyond the view's
        // right edge.
        return LayerDrawable(drawables).apply {
            if (config.radius == Radius.LEFT) {
                setLayerInset(0, 0, 0, -strokeWidth, 0)
            } else if (config.radius == Radius.RIGHT) {
                setLayerInset(0, -strokeWidth, 0, 0, 0)
            }
        }
    }

    /**
     * The radius is half the size's height resource, making the rounded ends semicircles. The
     * array holds x,y radius pairs for top-left, top-right, bottom-right and bottom-left; with a
     * 32 px height and Radius.RIGHT it is [0,0,16,16,16,16,0,0].
     */
    private fun getCornerRadiusArray(): FloatArray {
        val radius = (resources.getDimension(config.size.heightRes) / 2)

        return when (config.radius) {
            Radius.ALL -> floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            Radius.RIGHT -> floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            Radius.LEFT -> floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
        }
    }

    /**
     * Each update method changes the config and then rebuilds drawables, outline, dimensions and
     * colors through updateUI, so callers need no separate refresh.
     */
    fun updateConfig(config: Config) {
        this.config = config
        updateUI()
    }

    fun updateConfigRadius(radius: Radius) {
        // The radius, size and style setters mutate the current Config in place rather than
        // replacing it.
        this.config.radius = radius
        updateUI()
    }

    fun updateConfigSize(size: Size) {
        this.config.size = size
        updateUI()
    }

    fun updateConfigStyle(style: Style) {
        this.config.style = style
        updateUI()
    }

    /**
     * Draws a mask when pressed, wrapped around fill, gradient, and border styles
     */
    private fun getPressedMaskDrawable(): ShapeDrawable {
        // Uses the same corner radii as the backgrounds, so the mask covers exactly the capsule
        // shape when layered on top of them for the pressed state.
        return ShapeDrawable(RoundRectShape(getCornerRadiusArray(), null, null)).apply {
            paint.style = Paint.Style.FILL
            paint.color = pressedMaskColor
        }
    }

    /**
     * Picks one of the two backgrounds that updateUI prebuilt, plus the matching text color;
     * nothing is rebuilt here, so updateUI must have run first.
     */
    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)
        background = if (activated) { activatedBgDrawable } else { inactivatedBgDrawable }
        setTextColor(if (activated) { config.style.activatedTextColor ?: defaultActivatedTextColor }
        else { inactivatedTextColor })
    }

    /**
     * Rebuilds both backgrounds for the current style, then the outline, size, padding and text
     * size. Finally it applies the background and text color for the activated state; in the
     * layout editor the activated look is always shown.
     */
    fun updateUI() {
        when (val style = config.style) {
            is Style.FILL -> {
                val fillDrawable = ShapeDrawable(RoundRectShape(getCornerRadiusArray(), null, null)).apply {
                    paint.style = Paint.Style.FILL
                    paint.color = style.fillColor ?: defaultFillColor
                }

                // The pressed state is added first because a StateListDrawable uses the first
                // entry that matches. The {0} spec matches any state and serves as the fallback.
                activatedBgDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed),
                            LayerDrawable(arrayOf(fillDrawable, getPressedMaskDrawable())))
                    addState(intArrayOf(0), fillDrawable)
                }
                // FILL, GRADIENT and BORDER share one inactivated look: a solid rounded shape in
                // the inactivated background color.
                inactivatedBgDrawable = ShapeDrawable(RoundRectShape(getCornerRadiusArray(), null, null)).apply {
                    paint.style = Paint.Style.FILL
                    paint.color = inactivatedBgColor
                }
            }
            is Style.GRADIENT -> {
                val gradientDrawable = GradientDrawable(style.gradientOrientation,
                        intArrayOf(style.gradientStartColor ?: defaultGradientStartColor,
                                style.gradientEndColor ?: defaultGradientEndColor)).apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii = getCornerRadiusArray()
                }

                activatedBgDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed),
                            LayerDrawable(arrayOf(gradientDrawable, getPressedMaskDrawable())))
                    addState(intArrayOf(0), gradientDrawable)
                }
                inactivatedBgDrawable = ShapeDrawable(RoundRectShape(getCornerRadiusArray(), null, null)).apply {
                    paint.style = Paint.Style.FILL
                    paint.color = inactivatedBgColor
                }
            }
            is Style.BORDER -> {
                val borderBgDrawable = getBorderDrawable(style.borderColor ?: defaultBorderColor,
                        style.borderBgColor ?: defaultBorderBgColor)

                activatedBgDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed),
                            LayerDrawable(arrayOf(borderBgDrawable, getPressedMaskDrawable())))
                    addState(intArrayOf(0), borderBgDrawable)
                }
                inactivatedBgDrawable = ShapeDrawable(RoundRectShape(getCornerRadiusArray(), null, null)).apply {
                    paint.style = Paint.Style.FILL
                    paint.color = inactivatedBgColor
                }
            }
            is Style.HOLLOW -> {
                // The pressed version is the same border filled with the hollow pressed color,
                // instead of the mask overlay the other styles use.
                val hollowBgDrawable = getBorderDrawable(style.borderColor ?: defaultBorderColor)
                val pressedHollowBgDrawable = getBorderDrawable(style.borderColor ?: defaultBorderColor,
                        hollowPressedBgColor)

                activatedBgDrawable = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed), pressedHollowBgDrawable)
                    addState(intArrayOf(0), hollowBgDrawable)
                }
                // The inactivated hollow button is an unfilled border drawn in the inactivated
                // background color.
                inactivatedBgDrawable = getBorderDrawable(inactivatedBgColor, null)
            }
        }

        // The outline follows the capsule's rounded corners and is recomputed from the view's
        // current size each time the system asks for it. It shapes elevation shadows and, when
        // clipping to outline is enabled, the clip.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val path = Path()
                path.addRoundRect(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()),
                        getCornerRadiusArray(), Path.Direction.CW)
                // Outline.setPath exists from API 30; earlier versions need a convex path, which a
                // rounded rectangle is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    outline.setPath(path)
                } else {
                    outline.setConvexPath(path)
                }
            }
        }

        // Dimensions come from the size's resources in pixels. setHeight fixes the height exactly,
        // and vertical padding is set to zero, so the centered text sits in the middle of that
        // height.
        minWidth = resources.getDimensionPixelOffset(config.size.minWidthRes)
        setHeight(resources.getDimensionPixelOffset(config.size.heightRes))
        // Start and end padding are applied as left and right padding
        setPadding(config.size.paddingStart ?: resources.getDimensionPixelOffset(config.size.paddingStartRes), 0,
                config.size.paddingEnd ?: resources.getDimensionPixelOffset(config.size.paddingEndRes), 0)
        // The text size is given in raw pixels because getDimension has already applied density
        // scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(config.size.textSizeRes))

        if (isActivated || isInEditMode) {
            background = activatedBgDrawable
            setTextColor(config.style.activatedTextColor ?: defaultActivatedTextColor)
        } else {
            background = inactivatedBgDrawable
            setTextColor(inactivatedTextColor)
        }
    }

    /**
     * Reads the XML attributes into a Config, then sets click, gravity and bold defaults, builds
     * the UI and activates the button. Unset style, radius and size attributes all read as index
     * 0, which means FILL, ALL and SMALL.
     */
    init {
        context.obtainStyledAttributes(
                attrs, R.styleable.CapsuleButton, defStyleAttr, 0).apply {

            val style = Style.getStyleFromOrdinal(
                    getInt(R.styleable.CapsuleButton_mangoCapsuleStyle, 0)
            ).apply {
                // android:textColor becomes the activated text color, falling back to the default,
                // so activatedTextColor is non-null after inflation.
                activatedTextColor = getColor(R.styleable.CapsuleButton_android_textColor,
                        defaultActivatedTextColor)
            }
            if (style is Style.GRADIENT) {
                // The orientation attribute is an index into
                // GradientDrawable.Orientation.values(); an index past its end throws
                // ArrayIndexOutOfBoundsException.
                style.gradientOrientation = GradientDrawable.Orientation.values()[
                        getInt(R.styleable.CapsuleButton_mangoCapsuleGradientOrientation, 0)
                ]
            }
            // Radius uses the same index lookup: 0 is ALL, 1 LEFT, 2 RIGHT.
            val radius = Radius.values()[getInt(R.styleable.CapsuleButton_mangoCapsuleRadius, 0)]
            val size = Size.getSizeFromOrdinal(getInt(R.styleable.CapsuleButton_mangoCapsuleSize, 0))
            config = Config(style, radius, size)
            this@CapsuleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    this@CapsuleButton.resources.getDimension(config.size.textSizeRes))
            // A value of -1 marks an absent attribute; only a value of zero or more overrides the
            // size's padding resource.
            getDimensionPixelOffset(R.styleable.CapsuleButton_android_paddingStart, -1).let {
                if (it >= 0) {
                    config.size.let { size -> size.paddingStart = it }
                }
            }
            getDimensionPixelOffset(R.styleable.CapsuleButton_android_paddingEnd, -1).let {
                if (it >= 0) {
                    config.size.let { size -> size.paddingEnd = it }
                }
            }
            // Each style's colors are read from attributes with the same defaults updateUI would
            // fall back to, so the style's color fields end up non-null.
            when (style) {
                is Style.FILL -> {
                    style.fillColor = getColor(R.styleable.CapsuleButton_mangoCapsuleFillColor,
                            defaultFillColor)
                }
                is Style.GRADIENT -> {
                    style.gradientStartColor = getColor(R.styleable.CapsuleButton_mangoCapsuleGradientStartColor,
                            defaultGradientStartColor)
                    style.gradientEndColor = getColor(R.styleable.CapsuleButton_mangoCapsuleGradientEndColor,
                            defaultGradientEndColor)
                }
                is Style.BORDER -> {
                    style.borderColor = getColor(R.styleable.CapsuleButton_mangoCapsuleBorderColor,
                            defaultBorderColor)
                    style.borderBgColor = getColor(R.styleable.CapsuleButton_mangoCapsuleBorderBgColor,
                            defaultBorderBgColor)
                }
                is Style.HOLLOW -> {
                    style.borderColor = getColor(R.styleable.CapsuleButton_mangoCapsuleBorderColor,
                            defaultBorderColor)
                }
            }
            // The TypedArray is recycled after the last attribute read; reading from it after this
            // point is not allowed.
            recycle()
        }

        isClickable = true
        gravity = Gravity.CENTER
        setTypeface(typeface, Typeface.BOLD)

        // updateUI must come before the activation below, because setActivated reads the
        // backgrounds that updateUI creates.
        updateUI()

        // Setting activated goes through the overridden setActivated, which applies the activated
        // background and text color again.
        isActivated = true
    }
}
