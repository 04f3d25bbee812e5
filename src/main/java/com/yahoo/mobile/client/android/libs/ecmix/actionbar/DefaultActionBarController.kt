/*
 * Applies action bar, toolbar and status bar changes for one activity by forwarding each call to
 * the activity's support action bar, its window or the toolbar passed in. The support action bar
 * is looked up on every call, so calls made while the activity has none change nothing. The
 * toolbar methods act on the given toolbar directly.
 */
package com.yahoo.mobile.client.android.libs.ecmix.actionbar

import android.graphics.drawable.Drawable

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Default [ActionBarController] delegation implementation.
 */
class DefaultActionBarController(private val activity: AppCompatActivity, private val toolbar: Toolbar) :
    ActionBarController {

    /**
     * This is the support action bar's elevation, kept apart from the toolbar elevation set
     * further down.
     */
    override fun setActionBarElevation(elevation: Float) {
        activity.supportActionBar?.setElevation(elevation)
    }

    override fun setBackgroundDrawable(drawable: Drawable) {
        activity.supportActionBar?.setBackgroundDrawable(drawable)
    }

    override fun setDisplayHomeAsUpEnabled(isEnabled: Boolean) {
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(isEnabled)
    }

    override fun setDisplayShowCustomEnabled(isEnabled: Boolean) {
        activity.supportActionBar?.setDisplayShowCustomEnabled(isEnabled)
    }

    override fun setDisplayShowTitleEnabled(isEnabled: Boolean) {
        activity.supportActionBar?.setDisplayShowTitleEnabled(isEnabled)
    }

    override fun setHomeAsUpIndicator(indicator: Drawable?) {
        activity.supportActionBar?.setHomeAsUpIndicator(indicator)
    }

    override fun setHomeButtonEnabled(isEnabled: Boolean) {
        activity.supportActionBar?.setHomeButtonEnabled(isEnabled)
    }

    /**
     * Writes straight to the activity window, so it works with or without an action bar.
     */
    override fun setStatusBarColor(color: Int) {
        activity.window.statusBarColor = color
    }

    override fun setToolbarElevation(elevation: Float) {
        toolbar.elevation = elevation
    }

    override fun getToolbarElevation(): Float {
        return toolbar.elevation
    }

    override fun setToolbarTitleTextColor(color: Int) {
        toolbar.setTitleTextColor(color)
    }
}
