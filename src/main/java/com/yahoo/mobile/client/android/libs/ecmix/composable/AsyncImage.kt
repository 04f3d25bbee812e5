package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalInspectionMode

/**
 * Returns [previewResId] while rendered in IDE inspection mode, otherwise [resId].
 */
@Composable
fun placeholder(@DrawableRes resId: Int = 0, @DrawableRes previewResId: Int = resId) =
    if (LocalInspectionMode.current) previewResId else resId

/**
 * Returns [previewPainter] while rendered in IDE inspection mode, otherwise [painter].
 */
@Composable
fun placeholder(painter: Painter? = null, previewPainter: Painter? = painter) =
    if (LocalInspectionMode.current) previewPainter else painter
