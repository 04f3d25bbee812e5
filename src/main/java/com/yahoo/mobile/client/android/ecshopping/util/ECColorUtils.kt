package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ECColorUtils {

    private const val DEFAULT_LIGHTNESS_ADJUST_PERCENTAGE = .2f

    //
    // HSL values
    //

    /**
     * @return a value between 0 and 1, 0 is absolute black, and 1 is absolute white
     */
    @FloatRange(from = 0.0, to = 1.0)
    fun getLightness(@ColorInt color: Int): Float {
        return FloatArray(3).let {
            ColorUtils.colorToHSL(color, it)
            it[2]
        }
    }

    /**
     * @param lightness a value between 0 and 1, 0 is absolute black, and 1 is absolute white
     * @return Returns a color with an adjusted lightness in HSL
     */
    @ColorInt
    fun setLightness(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) lightness: Float): Int {
        return FloatArray(3).let {
            ColorUtils.colorToHSL(color, it)
            // Clamping keeps HSLToColor inside its valid range even when callers pass an
            // out-of-range lightness.
            it[2] = lightness.coerceIn(0f, 1f)
            ColorUtils.HSLToColor(it)
        }
    }

    /**
     * Lighten the color of the [backgroundColor] argument by [percentage] (20% by default), if the
     * [backgroundColor] is currently dark, otherwise darken it by [percentage].
     */
    @JvmOverloads
    fun lightenOrDarken(
            @ColorInt backgroundColor: Int,
            @FloatRange(from = 0.0, to = 1.0) percentage: Float = DEFAULT_LIGHTNESS_ADJUST_PERCENTAGE
    ): Int {
        // A lightness of exactly 0.5 counts as dark and gets lightened. The HSL lightness test
        // decides the direction, not the RGB brightness used by isLight.
        return if (getLightness(backgroundColor) > 0.5f) {
            darken(backgroundColor, percentage)
        } else {
            lighten(backgroundColor, percentage)
        }
    }

    /**
     * @return Returns a color with a darker value in HSL
     */
    @ColorInt
    private fun darken(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) percentage: Float): Int {
        // This can go below 0. setLightness clamps it, so a near-black color stays black instead
        // of wrapping.
        var darkenLightness = getLightness(color) - percentage
        return setLightness(color, darkenLightness)
    }

    /**
     * @return Returns a color with a lighter value in HSL
     */
    @ColorInt
    private fun lighten(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) percentage: Float): Int {
        // This can go above 1. setLightness clamps it, so the result saturates at white.
        var darkenLightness = getLightness(color) + percentage
        return setLightness(color, darkenLightness)
    }

    /**
     * Can this color be overlaid with black text/icons, or should it be overlaid with white
     * text/icons?
     *
     * @return true if color is light
     */
    fun isLight(@ColorInt color: Int): Boolean {
        // The threshold 204 is 80% of the 255 brightness range, so mid-greys count as dark here.
        return getBrightness(color) >= 204.0f
    }

    fun isAlmostWhite(@ColorInt color: Int): Boolean {
        // The threshold 239 is about 94% of 255, a stricter test than isLight.
        return getBrightness(color) >= 239.0f
    }

    //
    // brightness value, avoid using this since it uses RGB which is not Luminance
    //

    /**
     * @return a value between 0 and 255
     */
    @FloatRange(from = 0.0, to = 255.0)
    @VisibleForTesting
    @Deprecated(message = "use getLightness(@ColorInt int color) instead")
    fun getBrightness(@ColorInt color: Int): Float {
        // Weighted sum with weights 299, 587 and 114 out of 1000, so pure white gives 255 and pure
        // black 0. Pure red gives 255*299/1000 = 76.245.
        return ((Color.red(color) * 299) + (Color.green(color) * 587) + (Color.blue(color) * 114)) / 1000f
    }

    //
    // RGB values
    //

    @JvmStatic
    @ColorInt
    fun parseColorSafely(colorString: String?, context: Context, @ColorRes defaultColorRes: Int): Int {
        // The resource is resolved before parsing is even attempted, so an invalid resource id
        // fails here regardless of colorString.
        val fallbackColor = ContextCompat.getColor(context, defaultColorRes)

        return parseColorSafely(colorString, fallbackColor)
    }

    /**
     * Parse the color string, and return the corresponding color-int.
     * If the string cannot be parsed, return the default color
     *
     * @return the corresponding color, [defaultColor] in case of parsing not possible
     * @param colorString string of the color to parse
     * @param defaultColor default to return in case of parsing not possible
     */
    @JvmStatic
    @ColorInt
    fun parseColorSafely(colorString: String?, @ColorInt defaultColor: Int): Int {
        //check its null or empty
        if (colorString.isNullOrEmpty()) {
            return defaultColor
        }

        //Check the color string has '#',
        //if not then append '#' at the beginning.
        val checkedColorString = if (colorString.startsWith("#")) {
            colorString
        } else {
            "#$colorString"
        }

        // at this point everything should be checked by the top if.
        return try {
            // parseColor throws on unknown formats. Any exception becomes defaultColor, so the
            // result is never a thrown error.
            Color.parseColor(checkedColorString)
        } catch (e: Exception) {
            defaultColor
        }
    }

    @ColorInt
    fun adjustSaturationAndBrightness(
            color: Int,
            @IntRange(from = 0, to = 100) newSaturation: Int?,
            @IntRange(from = 0, to = 100) newBrightness: Int?)
            : Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Values outside 0..100, or null, keep the color's current saturation instead of clamping.
        // For example, 50 becomes 0.5.
        hsv[1] = if (newSaturation != null && newSaturation in 0..100) {
            newSaturation / 100f
        } else {
            hsv[1]
        }
        // Brightness here is the HSV value channel. It follows the same
        // keep-on-null-or-out-of-range rule as saturation.
        hsv[2] = if (newBrightness != null && newBrightness in 0..100) {
            newBrightness / 100f
        } else {
            hsv[2]
        }

        return Color.HSVToColor(hsv)
    }

    /**
     * Splits the color into its alpha, red, green and blue components.
     */
    fun colorToARGB(@ColorInt color: Int) = intArrayOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))

    fun getGradientARGB(@ColorInt startingColor: Int,
                        @ColorInt endingColor: Int,
                        @IntRange(from = 2) steps: Int): IntArray {
        // Any steps of 2 or less, including 0 and negatives, returns exactly the two endpoints.
        // This keeps IntArray(steps) from being created too small or with a negative size.
        if (steps <= 2) {
            return intArrayOf(startingColor, endingColor)
        }

        val colors = IntArray(steps)

        colors[0] = startingColor
        colors[colors.size - 1] = endingColor

        val startingRGB = colorToARGB(startingColor)
        val endingRGB = colorToARGB(endingColor)

        val gradientStep = FloatArray(startingRGB.size)
        // The per-step delta is the difference over lastIndex, so step lastIndex lands on the end.
        // For example, alpha 0 to 255 over 4 steps gives 85 per step.
        gradientStep[0] = (endingRGB[0] -startingRGB[0]).toFloat() / colors.lastIndex
        gradientStep[1] = (endingRGB[1] -startingRGB[1]).toFloat() / colors.lastIndex
        gradientStep[2] = (endingRGB[2] -startingRGB[2]).toFloat() / colors.lastIndex
        gradientStep[3] = (endingRGB[3] - startingRGB[3]).toFloat() / colors.lastIndex

        // we want to preserve the starting and ending colors
        for (i in 1 until  colors.size-1) {
            colors[i] = Color.argb(
                    startingRGB[0] + (gradientStep[0] * i).toInt(), // alpha
                    startingRGB[1] + (gradientStep[1] * i).toInt(), // r
                    startingRGB[2] + (gradientStep[2] * i).toInt(), // g
                    startingRGB[3] + (gradientStep[3] * i).toInt()) // b
        }

        return colors
    }
}
