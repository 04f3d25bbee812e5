/*
 * Shows a capsule button in one of two looks, unfollowed or followed, each defined by its own
 * style resource. ButtonStyle turns one style resource into a Style variant (fill, gradient,
 * border or hollow) plus a label, reading every attribute once in its init. The view's init reads
 * both style resource ids from its own attributes, builds both ButtonStyle objects up front, sets
 * config.size start and end padding to 0, then applies the unfollowed look. setIsFollowed stores
 * the flag and calls updateStyle, which pushes the matching Style and text into the button.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.res.getResourceIdOrThrow
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

/**
 * When no style attribute is passed, defStyleAttr defaults to R.attr.followCapsuleButtonStyle, so
 * the theme can supply both button styles.
 */
open class ECSuperFollowCapsuleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.followCapsuleButtonStyle
) : CapsuleButton(context, attrs, defStyleAttr) {

    /**
     * Holds the Style and text resolved from one style resource. Any attribute problem throws
     * during construction, so a bad style fails when the view is created.
     */
    class ButtonStyle(
        context: Context,
        @StyleRes styleId: Int
    ) {
        /**
         * These integers must match the values of the type attribute in the style resource.
         */
        companion object {
            private const val TYPE_FILL = 0
            private const val TYPE_GRADIENT = 1
            private const val TYPE_BORDER = 2
            private const val TYPE_HOLLOW = 3
        }

        private val capsuleButtonStyle: Style
        private val text: CharSequence

        init {
            val array = context.obtainStyledAttributes(
                styleId,
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle
            )
            // If a style leaves out type, the value is 0 and the button is built as FILL.
            val type = array.getInteger(R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_type, 0)
            capsuleButtonStyle = when (type) {
                TYPE_FILL -> Style.FILL(
                    getTextColor(array),
                    getFillColor(array),
                )

                // The gradient direction comes from the angle attribute, which defaults to 0 and
                // so gives LEFT_RIGHT.
                TYPE_GRADIENT -> Style.GRADIENT(
                    getTextColor(array),
                    getGradientOrientation(getAngle(array)),
                    getStartColor(array),
                    getEndColor(array),
                )

                // BORDER is the only type that uses both the stroke colour and the fill colour.
                TYPE_BORDER -> Style.BORDER(
                    getTextColor(array),
                    getStrokeColor(array),
                    getFillColor(array),
                )

                // HOLLOW has no background colour, only a text colour and a stroke colour.
                TYPE_HOLLOW -> Style.HOLLOW(
                    getTextColor(array),
                    getStrokeColor(array),
                )

                else -> throw IllegalStateException("Unsupported type: $type")
            }
            // The text is read before recycle, because a recycled TypedArray must not be read.
            text = getText(array)
            array.recycle()
        }

        private fun getAngle(array: TypedArray): Int {
            return array.getInt(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_angle,
                0
            )
        }

        @ColorInt
        private fun getEndColor(array: TypedArray): Int {
            // Like the other colour getters, this returns Color.BLACK when the attribute is
            // missing.
            return array.getColor(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_endColor,
                Color.BLACK
            )
        }

        @ColorInt
        private fun getFillColor(array: TypedArray): Int {
            return array.getColor(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_fillColor,
                Color.BLACK
            )
        }

        /**
         * Only exact multiples of 45 from 0 to 315 are accepted. For example, 90 gives BOTTOM_TOP,
         * while 30 or 360 throws, because the angle is not wrapped into range.
         */
        private fun getGradientOrientation(angle: Int): GradientDrawable.Orientation {
            return when (angle) {
                0 -> GradientDrawable.Orientation.LEFT_RIGHT
                45 -> GradientDrawable.Orientation.BL_TR
                90 -> GradientDrawable.Orientation.BOTTOM_TOP
                135 -> GradientDrawable.Orientation.BR_TL
                180 -> GradientDrawable.Orientation.RIGHT_LEFT
                225 -> GradientDrawable.Orientation.TR_BL
                270 -> GradientDrawable.Orientation.TOP_BOTTOM
                315 -> GradientDrawable.Orientation.TL_BR
                else -> throw IllegalStateException("Linear gradient requires 'angle' attribute to be a multiple of 45")
            }
        }

        @ColorInt
        private fun getStartColor(array: TypedArray): Int {
            return array.getColor(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_startColor,
                Color.BLACK
            )
        }

        private fun getStrokeColor(array: TypedArray): Int {
            return array.getColor(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_strokeColor,
                Color.BLACK
            )
        }

        @ColorInt
        private fun getTextColor(array: TypedArray): Int {
            return array.getColor(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_textColor,
                Color.BLACK
            )
        }

        /**
         * The public getter that updateStyle uses to set the button label.
         */
        fun getText(): CharSequence {
            return text
        }

        /**
         * The !! means a style without android:text throws NullPointerException while the
         * ButtonStyle is built.
         */
        private fun getText(array: TypedArray): CharSequence {
            return array.getText(
                R.styleable.ECSuperFollowCapsuleButtonTextViewStyle_android_text
            )!!
        }

        fun getCapsuleButtonStyle(): Style = capsuleButtonStyle
    }

    private val unfollowedStyle: ButtonStyle
    private val followedStyle: ButtonStyle

    /**
     * Starts as false, so the first updateStyle in init shows the unfollowed style.
     */
    var isFollowed: Boolean = false
        private set

    /**
     * Applies the style again on every call, even when the value has not changed.
     */
    fun setIsFollowed(isFollowed: Boolean) {
        this.isFollowed = isFollowed
        updateStyle()
    }

    init {
        // Attributes are looked up in this order: the XML attributes, then the theme attribute
        // defStyleAttr, then Widget_ECSuper_FollowCapsuleButton.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.ECSuperFollowCapsuleButton,
            defStyleAttr,
            R.style.Widget_ECSuper_FollowCapsuleButton
        )
        // getResourceIdOrThrow throws IllegalArgumentException when the attribute is missing, so
        // both styles are required.
        unfollowedStyle = ButtonStyle(
            context,
            array.getResourceIdOrThrow(R.styleable.ECSuperFollowCapsuleButton_unfollowedButtonStyle)
        )
        followedStyle = ButtonStyle(
            context,
            array.getResourceIdOrThrow(R.styleable.ECSuperFollowCapsuleButton_followedButtonStyle)
        )
        array.recycle()
        config.size.apply {
            paddingStart = 0
            paddingEnd = 0
        }
        // Runs after both styles exist, because updateStyle reads whichever one matches
        // isFollowed.
        updateStyle()
    }

    private fun updateStyle() {
        // Both the Style and the text come from the same ButtonStyle, so they always switch
        // together.
        val buttonStyle = if (isFollowed) this.followedStyle else this.unfollowedStyle
        updateConfigStyle(buttonStyle.getCapsuleButtonStyle())
        text = buttonStyle.getText()
    }
}
