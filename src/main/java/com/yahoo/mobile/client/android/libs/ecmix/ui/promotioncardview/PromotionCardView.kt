/*
 * A CardView that fills an inflated layout of title, content, duration, action, ribbon and tag
 * row, and styles each part from style resources. setStyle reads a CardStyle, whose five sub-style
 * ids are passed on to the per-part setters. Those setters read a TextStyle or ribbon style from
 * the id and apply it to one view. setData runs setStyle before it sets the texts. It must keep
 * that order, because TextStyle.applyTo overwrites each view's text with the style's own
 * android:text, which is null when the style has none.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getDimensionOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewPromotionCardBinding
import com.yahoo.mobile.client.android.libs.ecmix.ui.AngledLabelView
import com.yahoo.mobile.client.android.libs.ecmix.ui.StampEdgeTreatment
import com.yahoo.mobile.client.android.libs.ecmix.ui.tag.TagStyle
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.sp

/**
 * A promotion card to display info with a highlighted action.
 */
class PromotionCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {

    private var cardStyle: CardStyle? = null

    /**
     * The two-argument inflate uses this card as the parent, so the child views are attached
     * before any setter runs.
     */
    private val binding = EcsuperViewPromotionCardBinding.inflate(LayoutInflater.from(context), this)

    fun setActionStyle(@StyleRes styleId: Int) {
        val ts = TextStyle().also { it.readStyledAttributes(context, styleId) }
        binding.action.let { textView ->
            ts.applyTo(textView)
            // The left edge gets a 4dp StampEdgeTreatment. Only a plain ColorDrawable background
            // passes its colour on as a tint. Any other drawable type leaves the shape untinted.
            val backgroundShapeDrawable = MaterialShapeDrawable(
                ShapeAppearanceModel.Builder()
                    .setLeftEdge(StampEdgeTreatment(4.dp))
                    .build(),
            )
            (ts.backgroundDrawable as? ColorDrawable)?.let { backgroundColorDrawable ->
                backgroundShapeDrawable.setTint(backgroundColorDrawable.color)
            }
            textView.background = backgroundShapeDrawable
        }
    }

    fun setContentStyle(@StyleRes styleId: Int) {
        TextStyle().also { it.readStyledAttributes(context, styleId) }.applyTo(binding.content)
    }

    fun setContentText(text: CharSequence) {
        binding.content.text = text
    }

    /**
     * The style goes first so that the texts set after it are not cleared by the style's
     * android:text.
     */
    fun setData(data: Data) {
        setStyle(data.style)
        setTitleText(data.title)
        setContentText(data.content)
        setDurationText(data.duration)
        setTags(data.tags)
    }

    fun setDurationStyle(@StyleRes styleId: Int) {
        TextStyle().also { it.readStyledAttributes(context, styleId) }.applyTo(binding.duration)
    }

    fun setDurationText(text: CharSequence) {
        binding.duration.text = text
    }

    fun setRibbonStyle(@StyleRes styleId: Int) {
        // A zero id is the "no resource" value, so the ribbon keeps whatever style it already has.
        if (styleId == 0) return
        AngledLabelView.Style().apply { readStyledAttributes(context, styleId) }.also { ribbonStyle ->
            binding.ribbon.setStyle(ribbonStyle)
        }
    }

    fun setStyle(@StyleRes styleId: Int) {
        // Each sub-style setter reads its own style resource, so one call here reads up to six
        // styled-attribute sets. The card's background colour is set before the parts are styled.
        CardStyle().also { it.readStyledAttributes(context, styleId) }.also { cardStyle ->
            this.cardStyle = cardStyle
            setCardBackgroundColor(cardStyle.cardBackgroundColor)
            setTitleStyle(cardStyle.titleStyle)
            setContentStyle(cardStyle.contentStyle)
            setDurationStyle(cardStyle.durationStyle)
            setActionStyle(cardStyle.actionStyle)
            setRibbonStyle(cardStyle.ribbonStyle)
        }
    }

    fun setTags(tags: List<TagStyle>) {
        // The tag row is rebuilt from scratch on every call, so an empty list leaves no tags.
        binding.tags.removeAllViews()
        for (tagStyle in tags) {
            val tag = Tag(context)
            tag.setSpec(tagStyle.toSpec(tag.context))
            binding.tags.addView(tag)
        }
    }

    fun setTitleStyle(@StyleRes styleId: Int) {
        TextStyle().also { it.readStyledAttributes(context, styleId) }.applyTo(binding.title)
    }

    fun setTitleText(text: CharSequence) {
        binding.title.text = text
    }

    /**
     * applyTo writes every field, so any attribute missing from a style resets the view to the
     * default here rather than keeping its earlier value.
     */
    class TextStyle {
        var text: CharSequence? = null
        /**
         * textSize is handled as pixels: getDimension returns pixels, and applyTo sets the size
         * with COMPLEX_UNIT_PX.
         */
        var textSize: Float = 12.sp
        @ColorInt
        var textColor: Int = 0
        var typefaceStyle: Int = Typeface.NORMAL
        var visibility: Int = View.VISIBLE
        var backgroundDrawable: Drawable? = null
        var includeFontPadding: Boolean = true

        fun applyTo(view: TextView) {
            view.text = text
            view.visibility = visibility
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            view.setTextColor(textColor)
            // Passing the style both to Typeface.create and as the second argument lets the
            // TextView fake bold or italic when the font family has no such face.
            view.setTypeface(Typeface.create(view.typeface, typefaceStyle), typefaceStyle)
            view.includeFontPadding = includeFontPadding
            view.background = backgroundDrawable
        }

        fun readStyledAttributes(context: Context, @StyleRes styleId: Int) {
            context.obtainStyledAttributes(
                styleId,
                R.styleable.PromotionCardView_TextStyle,
            ).apply {
                // getText gives null when the attribute is absent, which clears the view's text
                // once applied.
                text = getText(R.styleable.PromotionCardView_TextStyle_android_text)

                if (hasValue(R.styleable.PromotionCardView_TextStyle_android_textSize)) {
                    textSize = getDimensionOrThrow(R.styleable.PromotionCardView_TextStyle_android_textSize)
                }

                if (hasValue(R.styleable.PromotionCardView_TextStyle_android_textColor)) {
                    textColor = getColorOrThrow(R.styleable.PromotionCardView_TextStyle_android_textColor)
                }

                if (hasValue(R.styleable.PromotionCardView_TextStyle_android_textStyle)) {
                    typefaceStyle = getIntOrThrow(R.styleable.PromotionCardView_TextStyle_android_textStyle)
                }

                // Map the XML visibility enum (visible/invisible/gone) to View constants
                visibility = getInt(R.styleable.PromotionCardView_TextStyle_android_visibility, 0)
                    .let { value ->
                        when (value) {
                            // The XML enum ordinals differ from the View constants. For example,
                            // gone is 2 here but View.GONE is 8, so the value cannot be passed
                            // through unchanged. An absent attribute reads as 0 and becomes
                            // visible.
                            0 -> View.VISIBLE
                            1 -> View.INVISIBLE
                            2 -> View.GONE
                            else -> error("Unsupported visibility value: $value")
                        }
                    }

                // This is null when absent, so applyTo then removes any background the view had.
                backgroundDrawable = getDrawable(R.styleable.PromotionCardView_TextStyle_android_background)
                includeFontPadding = getBoolean(R.styleable.PromotionCardView_TextStyle_android_includeFontPadding, true)

                // The TypedArray is recycled only after every read, because it must not be used
                // once recycled.
                recycle()
            }
        }
    }

    /**
     * Only the card background colour is optional and falls back to white. The five sub-style ids
     * default to 0 but are overwritten by required reads.
     */
    class CardStyle {
        @ColorInt
        var cardBackgroundColor: Int = Color.WHITE
        @StyleRes
        var titleStyle: Int = 0
        @StyleRes
        var contentStyle: Int = 0
        @StyleRes
        var durationStyle: Int = 0
        @StyleRes
        var actionStyle: Int = 0
        @StyleRes
        var ribbonStyle: Int = 0

        fun readStyledAttributes(context: Context, @StyleRes styleId: Int) {
            context.obtainStyledAttributes(
                styleId,
                R.styleable.PromotionCardView,
            ).apply {
                if (hasValue(R.styleable.PromotionCardView_cardBackgroundColor)) {
                    cardBackgroundColor = getColorOrThrow(R.styleable.PromotionCardView_cardBackgroundColor)
                }
                // getResourceIdOrThrow throws IllegalArgumentException when the attribute is
                // missing, so a card style that lacks any of these five references fails in
                // setStyle.
                titleStyle = getResourceIdOrThrow(R.styleable.PromotionCardView_titleStyle)
                contentStyle = getResourceIdOrThrow(R.styleable.PromotionCardView_contentStyle)
                durationStyle = getResourceIdOrThrow(R.styleable.PromotionCardView_durationStyle)
                actionStyle = getResourceIdOrThrow(R.styleable.PromotionCardView_actionStyle)
                ribbonStyle = getResourceIdOrThrow(R.styleable.PromotionCardView_ribbonStyle)
                recycle()
            }
        }
    }

    /**
     * style is a card style resource id that setData passes to setStyle before it sets the title,
     * content, duration and tags.
     */
    class Data(
        val title: CharSequence,
        val tags: List<TagStyle>,
        val content: CharSequence,
        val duration: CharSequence,
        @StyleRes val style: Int,
    )
}
