package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.app.Activity
import android.view.Window
import android.widget.EditText
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Pops up and focus on the keyboard.
 */
fun EditText.showKeyboard(window: Window) {
    // Focus comes first so the keyboard attaches to this field.
    requestFocus()
    WindowCompat.getInsetsController(window, this).show(WindowInsetsCompat.Type.ime())
}

/**
 * Hides the keyboard within the activity.
 */
fun Activity.hideKeyboard() {
    // This acts on the window, so it needs no focused view.
    WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.ime())
}
