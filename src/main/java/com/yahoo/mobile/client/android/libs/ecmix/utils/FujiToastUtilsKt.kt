/*
 * Kotlin extensions that show a toast for a String receiver through FujiToastUtils, turning the
 * ToastStyle, ToastDuration and ToastBottomMargin wrappers into the raw values it takes. One
 * variant adds an action button with its text and click listener. Both default to the environment
 * context, the Success style, the Long duration and a margin above the bottom bar.
 */
@file:JvmName("FujiToastUtilsKt")

package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import android.view.View
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

/**
 * buttonCallback is nullable, and the margin comes from calculateMargin on each call; the receiver
 * text is passed under the resId parameter.
 */
fun String.showFujiToastWithActionButton(
    context: Context = ECSuperEnvironment.context,
    buttonText: String,
    style: ToastStyle = ToastStyle.Success,
    duration: ToastDuration = ToastDuration.Long,
    buttonCallback: View.OnClickListener?,
    bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
    isDarkMode: Boolean = false,
    isEnableWorkaround: Boolean = false
) = FujiToastUtils.showFujiToastWithActionButton(
    context = context,
    resId = this,
    buttonText = buttonText,
    style = style.value,
    duration = duration.value,
    bottomMargin = bottomMargin.calculateMargin(),
    isDarkMode = isDarkMode,
    buttonCallback = buttonCallback,
    enableWorkaround = isEnableWorkaround
)

/**
 * Works like the action-button variant, but has no button text or listener.
 */
fun String.showToast(
    context: Context = ECSuperEnvironment.context,
    style: ToastStyle = ToastStyle.Success,
    duration: ToastDuration = ToastDuration.Long,
    bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
    isDarkMode: Boolean = false,
    isEnableWorkaround: Boolean = false
) = FujiToastUtils.showFujiToast(
    context = context,
    resId = this,
    style = style.value,
    duration = duration.value,
    bottomMargin = bottomMargin.calculateMargin(),
    isDarkMode = isDarkMode,
    enableWorkaround = isEnableWorkaround
)
