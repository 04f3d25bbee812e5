/*
 * Derives theme colors from bitmaps and loads images at one or two sizes through the configured
 * image loader. The color helpers run the bitmap through Palette and keep only the hue of a muted
 * swatch. They then force a fixed saturation and value, so results differ only in hue. The loading
 * helpers pick a thumbnail and a larger rendition and show a placeholder when neither exists.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.WorkerThread
import androidx.palette.graphics.Palette
import com.yahoo.mobile.client.android.ecshopping.ShpEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpImages
import com.yahoo.mobile.client.android.libs.ecmix.base.R

object ShpBitmapUtils {

    /**
     * Averages RGB, ignoring alpha, over every pixelSpacing-th pixel in row-major order; e.g.
     * spacing 2 over 4 pixels samples indices 0 and 2 and divides by 2.
     */
    @WorkerThread
    private fun calculateAverageColor(bitmap: Bitmap, pixelSpacing: Int = 1): Int {
        val pixels = IntArray(bitmap.height * bitmap.width)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        require(pixelSpacing > 0) { "Step must be positive, was: $pixelSpacing." }

        var r = 0
        var g = 0
        var b = 0
        var count = 0

        var i = 0
        while (i < pixels.size) {
            val color = pixels[i]

            r += Color.red(color)
            g += Color.green(color)
            b += Color.blue(color)
            ++count

            i+=pixelSpacing
        }

        r /= count
        g /= count
        b /= count

        return Color.rgb(r, g, b)
    }

    /**
     * Returns (0, 0) for a null or recycled bitmap. When Palette finds no light muted swatch, the
     * default 0 converts to hue 0. The toolbar color is pale (S 0.05, V 0.9), and the status bar
     * color is slightly deeper (S 0.1, V 0.8).
     */
    fun getMiniDetailThemeColors(image: Bitmap?): Pair<Int, Int> {
        if (image == null || image.isRecycled) {
            return Pair(0, 0)
        }
        val palette = Palette.from(image).generate()
        val colorLightMuted = palette.getLightMutedColor(0)
        val hsv = FloatArray(3)
        Color.colorToHSV(colorLightMuted, hsv)

        hsv[1] = 0.05f
        hsv[2] = 0.9f
        val toolbarColor = Color.HSVToColor(hsv)

        hsv[1] = 0.1f
        hsv[2] = 0.8f
        val statusBarColor = Color.HSVToColor(hsv)
        return Pair(toolbarColor, statusBarColor)
    }

    /**
     * Uses the hue of the dark muted swatch at S 0.2 and V 0.7. HSVToColor gives alpha 255, which
     * becomes (255 × 0.95).toInt() = 242. Returns 0 for a null or recycled bitmap.
     */
    @ColorInt
    fun getThemeColor(image: Bitmap?): Int {
        if (image == null || image.isRecycled) {
            return 0
        }
        val palette = Palette.from(image).generate()
        val colorLightMuted = palette.getDarkMutedColor(0)
        val hsv = FloatArray(3)
        Color.colorToHSV(colorLightMuted, hsv)
        hsv[1] = 0.2f
        hsv[2] = 0.7f
        val result = Color.HSVToColor(hsv)
        return Color.argb(
            (Color.alpha(result) * 0.95f).toInt(),
            Color.red(result),
            Color.green(result),
            Color.blue(result)
        )
    }

    /**
     * The two ranges passed to getHighestResolution, 0–400 and 401 up, do not overlap; either
     * lookup may yield null, which the overload below handles.
     */
    fun loadMultiSizeImages(view: ImageView, image: ShpImages.Image) {
        val thumbImage = image.getHighestResolution(0, 400)
        val largeImage = image.getHighestResolution(401, Int.MAX_VALUE)
        loadMultiSizeImages(view, thumbImage?.url, largeImage?.url)
    }

    /**
     * With sync true, the drawable is loaded and returned, and any exception is printed and
     * swallowed, giving null. With sync false, the loader is only asked to preload, and null is
     * returned. A null or empty URL does nothing.
     */
    @WorkerThread
    fun preloadImage(imageUrl: String?, sync: Boolean): Drawable? {
        var ret: Drawable? = null
        if (!imageUrl.isNullOrEmpty()) {
            if (sync) {
                try {
                    ret = ShpEnvironment.config.imageLoader.loadAsDrawable(imageUrl)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ShpEnvironment.config.imageLoader.preload(imageUrl)
            }
        }
        return ret
    }

    /**
     * With both URLs null, the placeholder is set directly. With both present, the high URL is
     * passed first and the low one second. With exactly one present, it is passed alone with null
     * in the second slot.
     */
    fun loadMultiSizeImages(view: ImageView, lowSizeImage: String?, highSizeImage: String?) {
        var mainImage: String? = null
        if (lowSizeImage == null && highSizeImage == null) {
            view.setImageResource(R.drawable.ecsuper_ic_placeholder)
        } else if (lowSizeImage != null && highSizeImage != null) {
            ShpEnvironment.config.imageLoader.loadMultiSizeImages(
                view, highSizeImage, lowSizeImage,
                android.R.color.transparent, R.drawable.ecsuper_ic_placeholder, R.drawable.ecsuper_ic_placeholder
            )
        } else {
            mainImage = lowSizeImage ?: highSizeImage
            mainImage?.let {
                ShpEnvironment.config.imageLoader.loadMultiSizeImages(
                    view, it, null,
                    android.R.color.transparent, R.drawable.ecsuper_ic_placeholder, R.drawable.ecsuper_ic_placeholder
                )
            }
        }
    }
}
