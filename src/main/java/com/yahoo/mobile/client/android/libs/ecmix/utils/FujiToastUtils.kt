package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Dimension
import com.yahoo.widget.FujiSuperToast
import com.yahoo.widget.FujiSuperToastBuilder

/**
 * Shows [FujiSuperToast]s. The Int overloads take the raw toast style and the duration in ms and the
 * bottom margin in dp; the typed overloads take [ToastStyle], [ToastDuration] and [ToastBottomMargin].
 * A given anchor view is used as the root the toast is attached to.
 */
object FujiToastUtils {

    @JvmStatic
    @JvmOverloads
    fun showFujiToast(
        context: Context,
        resId: String,
        style: Int,
        duration: Int,
        @Dimension(unit = Dimension.DP) bottomMargin: Int,
        isDarkMode: Boolean,
        enableWorkaround: Boolean = false
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(resId)
            .setToastStyle(style)
            .setDuration(duration)
            .setExtraBottomMargin(bottomMargin)
            .setIsDarkMode(isDarkMode)
        show(context, builder, null, enableWorkaround)
    }

    @JvmStatic
    @JvmOverloads
    fun showFujiToastWithActionButton(
        context: Context,
        resId: String,
        buttonText: String,
        style: Int,
        duration: Int,
        @Dimension(unit = Dimension.DP) bottomMargin: Int,
        isDarkMode: Boolean,
        buttonCallback: View.OnClickListener?,
        enableWorkaround: Boolean = false
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(resId)
            .setButtonText(buttonText)
            .setButtonListener(buttonCallback)
            .setToastStyle(style)
            .setDuration(duration)
            .setExtraBottomMargin(bottomMargin)
            .setIsDarkMode(isDarkMode)
        show(context, builder, null, enableWorkaround)
    }

    /**
     * The right message and icon are shown on the toast's button, at its right side.
     */
    @JvmStatic
    fun showFujiToastWithRightIcon(
        context: Context,
        leftMessage: String,
        rightIcon: Drawable?,
        rightMessage: String,
        style: Int,
        duration: Int,
        @Dimension(unit = Dimension.DP) bottomMargin: Int,
        isDarkMode: Boolean
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(leftMessage)
            .setButtonText(rightMessage)
            .setToastStyle(style)
            .setDuration(duration)
            .setExtraBottomMargin(bottomMargin)
            .setIsDarkMode(isDarkMode)
        if (rightIcon != null) {
            builder.setButtonDrawable(rightIcon)
        }
        show(context, builder, null, false)
    }

    fun showFujiToast(
        context: Context,
        message: String,
        style: ToastStyle = ToastStyle.Success,
        duration: ToastDuration = ToastDuration.Long,
        bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
        anchorView: View? = null
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(message)
            .setToastStyle(style.value)
            .setDuration(duration.value)
            .setExtraBottomMargin(bottomMargin.calculateMargin())
        show(context, builder, anchorView, false)
    }

    fun showFujiToastWithActionButton(
        context: Context,
        message: String,
        buttonText: String,
        style: ToastStyle = ToastStyle.Success,
        duration: ToastDuration = ToastDuration.Long,
        bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
        anchorView: View? = null,
        onClick: (View) -> Unit
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(message)
            .setButtonText(buttonText)
            .setButtonListener { onClick(it) }
            .setToastStyle(style.value)
            .setDuration(duration.value)
            .setExtraBottomMargin(bottomMargin.calculateMargin())
        show(context, builder, anchorView, false)
    }

    /**
     * The toast stays until its dismiss icon is tapped or the duration ends; [id] lets
     * [isToastOpen] find it.
     */
    fun showFujiToastWithDismissIcon(
        context: Context,
        message: String,
        dismissIcon: Drawable?,
        style: ToastStyle = ToastStyle.Success,
        duration: ToastDuration = ToastDuration.NoDismissal,
        bottomMargin: ToastBottomMargin = ToastBottomMargin.AboveBottomBar(),
        id: Int = FujiSuperToast.SUPER_TOAST_VIEW_ID_INVALID,
        rootView: View? = null
    ) {
        val builder = FujiSuperToastBuilder(context)
            .setMessage(message)
            .setDismissButton(dismissIcon, null)
            .setToastStyle(style.value)
            .setDuration(duration.value)
            .setExtraBottomMargin(bottomMargin.calculateMargin())
            .setViewId(id)
        show(context, builder, rootView, false)
    }

    @JvmStatic
    fun isToastOpen(id: Int): Boolean = FujiSuperToast.getInstance().isShowingView(id)

    @JvmStatic
    fun hide() {
        FujiSuperToast.getInstance().dismiss()
    }

    /**
     * Keeps the toasts attached to the resumed activity, so a toast shown from any context lands on
     * the screen the user sees.
     */
    @JvmStatic
    fun provideActivityAttachmentHelper(): Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {
                FujiSuperToast.getInstance().attachToastsToActivity(activity, false)
            }

            override fun onActivityPaused(activity: Activity) {
                FujiSuperToast.getInstance().detachToastsFromActivity(activity)
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        }

    /**
     * With an anchor, the toast is attached to the anchor (or, if it is no ViewGroup, its parent)
     * in the anchor's activity. The workaround re-attaches the toasts to the caller's activity first,
     * for callers that show a toast before the activity was resumed.
     */
    private fun show(context: Context, builder: FujiSuperToastBuilder, anchor: View?, enableWorkaround: Boolean) {
        val toast = FujiSuperToast.getInstance()
        if (anchor != null) {
            val root = anchor as? ViewGroup ?: anchor.parent as? ViewGroup
            val activity = anchor.context.findActivityOrNull() ?: context.findActivityOrNull()
            if (activity != null) {
                toast.attachToastsToActivity(activity, true, root)
            }
        } else if (enableWorkaround) {
            val activity = context.findActivityOrNull()
            if (activity != null && activity != toast.activity) {
                toast.attachToastsToActivity(activity, true)
            }
        }
        builder.show()
    }

    private fun Context.findActivityOrNull(): Activity? {
        var current: Context? = this
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
