package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.graphics.Color

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.ColorUtils

import kotlin.math.max
import kotlin.math.min

object ShpColorUtils {
    private const val DEFAULT_LIGHTNESS_ADJUST_PERCENTAGE = 0.2f

    /**
     * convert the given color into ARGB values
     *
     * @param color the color int to split
     * @return     return a array in the form of (A, R, G, B)
     */
    fun colorToARGB(@ColorInt color: Int): IntArray {
        return intArrayOf(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Weighted luma on a 0..255 scale. For example, white gives 255 and pure red (255,0,0) gives
     * 76.245.
     */
    @FloatRange(from = 0.0, to = 255.0)
    @Deprecated("use getLightness(@ColorInt int color) instead")
    @VisibleForTesting
    fun getBrightness(@ColorInt color: Int): Float {
        // (299 * Red + 587 * Green + 114 * Blue) / 1000
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000f
    }

    /**
     * step is the total array length, including both ends. For step <= 2, including 0 or 1, only
     * the two endpoints are returned.
     */
    fun getGradientARGB(@ColorInt start: Int, @ColorInt end: Int, @IntRange(from = 2) step: Int): IntArray {
        // If step <= 2, just return 2 colors, no need to make gradient color.
        if (step <= 2) {
            val colorsAndIntermediate = IntArray(2)
            colorsAndIntermediate[0] = start
            colorsAndIntermediate[1] = end
            return colorsAndIntermediate
        }

        val colorsAndIntermediate = IntArray(step)
        colorsAndIntermediate[0] = start
        colorsAndIntermediate[step - 1] = end

        val startARGB = colorToARGB(start)

        val endARGB = colorToARGB(end)

        val deltaARGB = floatArrayOf(
            (endARGB[0] - startARGB[0]).toFloat() / (step - 1),
            (endARGB[1] - startARGB[1]).toFloat() / (step - 1),
            (endARGB[2] - startARGB[2]).toFloat() / (step - 1),
            (endARGB[3] - startARGB[3]).toFloat() / (step - 1)
        )

        for (i in 1 until step - 1) {
            // toInt truncates, so the in-between channels lean toward start. For example, black to
            // white with step 3 gives a middle channel of 127, not 128.
            colorsAndIntermediate[i] = Color.argb(startARGB[0] + (deltaARGB[0] * i).toInt(),
                startARGB[1] + (deltaARGB[1] * i).toInt(),
                startARGB[2] + (deltaARGB[2] * i).toInt(),
                startARGB[3] + (deltaARGB[3] * i).toInt())
        }

        return colorsAndIntermediate
    }

    @FloatRange(from = 0.0, to = 1.0)
    fun getLightness(@ColorInt color: Int): Float {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        return hsl[2]
    }

    fun isAlmostWhite(@ColorInt color: Int): Boolean {
        // It's almost white if brightness >= 239
        return getBrightness(color) >= 239f
    }

    fun isLight(@ColorInt color: Int): Boolean {
        // It's light if brightness >= 0.8f
        return getBrightness(color) >= 0.8f * 255
    }

    fun lightenOrDarken(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) percentage: Float = DEFAULT_LIGHTNESS_ADJUST_PERCENTAGE): Int {
        // Lightness above 0.5 darkens. Exactly 0.5 or below lightens, by 0.2 by default.
        return when {
            (getLightness(color) > 0.5F) -> darken(color, percentage)
            else -> lighten(color, percentage)
        }
    }

    @ColorInt
    fun parseColorSafely(
        colorString: String?,
        @ColorInt defaultColor: Int
    ): Int {
        return ShpColorParser.instance.parseColorSafely(colorString, defaultColor)
    }

    @ColorInt
    fun parseColorSafely(
        colorString: String?,
        context: Context,
        @ColorRes defaultColorRes: Int
    ): Int {
        return ShpColorParser.instance.parseColorSafely(colorString, context, defaultColorRes)
    }

    /**
     * Adjusts the saturation and brightness of input color as per required.
     *
     * @param colorInt Color whose saturation and brightness need to be adjusted.
     * @param saturation Hue saturation of the color.
     * @param brightness Brightness of the color.
     * @return Color int stripped off alpha with adjusted saturation and brightness of input color.
     */
    @ColorInt
    fun adjustSaturationAndBrightness(colorInt: Int,
                                      @IntRange(from = 0, to = 100) saturation: Int?,
                                      @IntRange(from = 0, to = 100) brightness: Int?): Int {

        val color = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(colorInt, color)

        // HSVToColor returns a fully opaque colour, so the input alpha is lost.
        return Color.HSVToColor(floatArrayOf(

            // Hue needs to be unchanged ...
            color[0],

            // if saturation is valid value between 0 to 100
            // Change the saturation to percentage scale.
            if (saturation != null && saturation in 0..100)  saturation.toFloat() / 100
            else color[1],

            // if brightness value is valid value between 0 to 100
            // Change brightness to percentage scale.
            if (brightness != null && brightness in 0..100) brightness.toFloat() / 100
            else color[2]))
    }

    @ColorInt
    fun setLightness(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) lightness: Float): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Set lightness between range 0..1
        hsl[2] = min(max(lightness, 0f), 1f)
        return ColorUtils.HSLToColor(hsl)
    }

    @ColorInt
    private fun darken(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) percentage: Float): Int {
        return setLightness(color, getLightness(color) - percentage)
    }

    @ColorInt
    private fun lighten(@ColorInt color: Int, @FloatRange(from = 0.0, to = 1.0) percentage: Float): Int {
        return setLightness(color, getLightness(color) + percentage)
    }
}
