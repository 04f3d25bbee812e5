/*
 * Each constructor runs the check after the PopupWindow constructor has finished, so a background
 * that a caller sets later replaces the transparent default. Subclasses get the same default
 * because the class is open. The no-argument form leaves content and size to be set afterwards.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.widget.PopupWindow

/**
 * A PopupWindow that sets a transparent background on Android API 22 and earlier when none is set
 */
open class PopupWindowCompact : PopupWindow {

    constructor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && background == null) {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    constructor(
        contentView: View,
        width: Int,
        height: Int,
        focusable: Boolean
    ) : super(contentView, width, height, focusable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && background == null) {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
