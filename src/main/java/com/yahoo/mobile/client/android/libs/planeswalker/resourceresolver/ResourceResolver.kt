/*
 * Provides extension helpers for resources, formatted strings, toasts, dp and sp conversion, and
 * color alpha. Apart from drawable, which takes an optional context, every helper reads from the
 * application context that ContextRegistry supplies. Values therefore follow the application's
 * configuration and theme, not any activity's.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import kotlin.ReplaceWith
import kotlin.jvm.JvmOverloads

fun applicationContext(): Context = ContextRegistry.getApplicationContext()

fun applicationResources(): Resources = applicationContext().resources

/**
 * getDimensionPixelOffset truncates the scaled value, while pixelSize below rounds it and keeps
 * any nonzero size at one pixel or more.
 */
@Dimension(unit = Dimension.PX)
fun @receiver:DimenRes Int.pixelOffset(): Int = applicationResources().getDimensionPixelOffset(this)

@Dimension(unit = Dimension.PX)
fun @receiver:DimenRes Int.pixelSize(): Int = applicationResources().getDimensionPixelSize(this)

fun @receiver:ArrayRes Int.intArray(): IntArray = applicationResources().getIntArray(this)

fun @receiver:ArrayRes Int.stringArray(): Array<out String> = applicationResources().getStringArray(this)

fun @receiver:IntegerRes Int.integer(): Int = applicationResources().getInteger(this)

@ColorInt
fun @receiver:ColorRes Int.color(): Int = ContextCompat.getColor(applicationContext(), this)

@JvmOverloads
fun @receiver:DrawableRes Int.drawable(context: Context = applicationContext()): Drawable {
    // A missing drawable throws IllegalStateException with this message instead of returning null.
    return checkNotNull(
            AppCompatResources.getDrawable(context, this)) { "drawable not found" }
}

/**
 * With no formatArgs this returns the plain string, and otherwise the arguments fill its format
 * specifiers.
 */
fun @receiver:StringRes Int.string(vararg formatArgs: Any?): String = applicationContext().getString(this, *formatArgs)


fun String.showToast() {
    val context = applicationContext()
    val toast = Toast.makeText(context, this, Toast.LENGTH_SHORT)

    toast.show()
}

fun @receiver:StringRes Int.showToast(vararg formatArgs: Any) {
    Toast.makeText(applicationContext(), string(*formatArgs), Toast.LENGTH_SHORT).show()
}

/**
 * This scales by display density; for example, at density 2.0, 16.dp gives 32f.
 */
val Int.dp: Float
    get() {
        val resources = applicationResources()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics)
    }

val Float.dp: Float
    get() {
        val resources = applicationResources()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
    }

/**
 * toInt truncates: at density 1.5, 3.dp is 4.5f, so 3.dpInt is 4.
 */
val Int.dpInt: Int get() = dp.toInt()

val Float.dpInt: Int get() = dp.toInt()

@Deprecated(message = "Use dp instead", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("dp", imports = arrayOf()))
/**
 * The bare dp refers to the extension property, so this function forwards to it and does not call
 * itself.
 */
fun Int.dp(): Float {
    return dp
}

@Deprecated(message = "Use dpInt instead", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("dpInt", imports = arrayOf()))
fun Int.dpInt(): Int {
    return dpInt
}

/**
 * SP conversion also applies the user's font scale, so the result can differ from dp at the same
 * density.
 */
val Int.sp: Float
    get() {
        val resources = applicationResources()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), resources.displayMetrics)
    }

val Int.spInt: Int get() = sp.toInt()

@Deprecated(message = "Use sp instead", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("sp", imports = arrayOf()))
fun Int.sp(): Float = sp

@Deprecated(message = "Use spInt instead", level = DeprecationLevel.WARNING, replaceWith = ReplaceWith("spInt", imports = arrayOf()))
fun Int.spInt(): Int = spInt

// Keeps the RGB channels of this color and replaces its alpha
@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Int): Int {
    // Each channel is shifted down and masked to 0..255 before being repacked; for example,
    // 0x80FF0000.toInt().withAlpha(255) gives 0xFFFF0000.
    return Color.argb(alpha, this shr 16 and 0xff, this shr 8 and 0xff, this and 0xff)
}
