@file:JvmName("FragmentWindowUtils")

package com.yahoo.mobile.client.android.tripledots.utils

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.activity.ComponentDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.enableEdgeToEdge as enableWindowEdgeToEdge

/**
 * Scrim behind the status bar where its icons cannot be switched to dark (before API 23).
 */
private const val STATUS_BAR_SCRIM = 0x66000000

private val Fragment.isNightMode: Boolean
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * The window this fragment draws in: its own dialog's window for a dialog fragment, else the
 * activity's.
 */
private val Fragment.hostWindow: Window?
    get() = (this as? DialogFragment)?.dialog?.window ?: activity?.window

/**
 * Lets [window] draw behind the system bars and picks the status bar icon color from the
 * fragment's day/night mode.
 */
fun Fragment.enableEdgeToEdge(window: Window?) {
    window ?: return
    window.enableWindowEdgeToEdge()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !isNightMode
    }
}

@JvmName("enableEdgeToEdgeOf")
fun enableEdgeToEdge(fragment: Fragment, window: Window?) = fragment.enableEdgeToEdge(window)

/**
 * Colors the status bar of the fragment's window. [isAppearanceLightStatusBars] null follows the
 * day/night mode. Where dark icons are not available a scrim keeps the light icons readable.
 */
fun Fragment.applyStatusBarColor(isAppearanceLightStatusBars: Boolean? = null) {
    val window = hostWindow ?: return
    val isLight = isAppearanceLightStatusBars ?: !isNightMode
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        window.statusBarColor = if (isLight) STATUS_BAR_SCRIM else Color.TRANSPARENT
    } else {
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = isLight
    }
}

/**
 * Moves [guideline] down by the top system bar inset, on top of the begin offset it has in the
 * layout. Every new inset replaces the previous one.
 */
fun adjustHeaderGuideline(guideline: Guideline) {
    val originValue = (guideline.layoutParams as ConstraintLayout.LayoutParams).guideBegin
    ViewCompat.setOnApplyWindowInsetsListener(guideline) { view: View, insets: WindowInsetsCompat ->
        val statusBarInsetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val guidelineLayoutParams = view.layoutParams as ConstraintLayout.LayoutParams
        guidelineLayoutParams.guideBegin = originValue + statusBarInsetTop
        view.layoutParams = guidelineLayoutParams
        insets
    }
    ViewCompat.requestApplyInsets(guideline)
}

/**
 * The [ComponentDialog] that shows this fragment: its own dialog, or that of the nearest dialog
 * fragment it is nested in; null when it is not shown in one.
 */
fun Fragment.getComponentDialog(): ComponentDialog? {
    var fragment: Fragment? = this
    while (fragment != null) {
        if (fragment is DialogFragment) {
            (fragment.dialog as? ComponentDialog)?.let { return it }
        }
        fragment = fragment.parentFragment
    }
    return null
}

/**
 * Same as [getComponentDialog].
 */
@get:JvmName("componentDialogOf")
val Fragment.componentDialog: ComponentDialog?
    get() = getComponentDialog()

/**
 * Aligns the helper, error and counter texts below the box with the text inside it.
 */
fun TextInputLayout.setCaptionPadding() {
    val start = editText?.paddingStart ?: return
    listOf(
        com.google.android.material.R.id.textinput_helper_text,
        com.google.android.material.R.id.textinput_error,
        com.google.android.material.R.id.textinput_counter,
    ).forEach { id ->
        findViewById<TextView>(id)?.updatePadding(left = start)
    }
}
