package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

/*
 * Call forms of the resource helpers: string(R.string.x) is the same as R.string.x.string().
 */

@JvmName("stringOf")
fun string(@StringRes id: Int, vararg formatArgs: Any?): String = id.string(*formatArgs)

@ColorInt
@JvmName("colorOf")
fun color(@ColorRes id: Int): Int = id.color()

@JvmName("drawableOf")
fun drawable(@DrawableRes id: Int, context: Context = applicationContext()): Drawable = id.drawable(context)

@Dimension(unit = Dimension.PX)
@JvmName("pixelSizeOf")
fun pixelSize(@DimenRes id: Int): Int = id.pixelSize()

@Dimension(unit = Dimension.PX)
@JvmName("pixelOffsetOf")
fun pixelOffset(@DimenRes id: Int): Int = id.pixelOffset()

@JvmName("integerOf")
fun integer(@IntegerRes id: Int): Int = id.integer()

@JvmName("stringArrayOf")
fun stringArray(@ArrayRes id: Int): Array<out String> = id.stringArray()

@JvmName("intArrayOf")
fun intArray(@ArrayRes id: Int): IntArray = id.intArray()

@JvmName("inflateOf")
fun inflate(@LayoutRes id: Int, parent: ViewGroup): View = id.inflate(parent)

@JvmName("showToastOf")
fun showToast(text: String) = text.showToast()
