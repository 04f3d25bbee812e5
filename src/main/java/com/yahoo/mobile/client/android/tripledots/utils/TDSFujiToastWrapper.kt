/*
 * Shows a FujiSuperToast inside a FujiToastDialogFragment on the activity that FujiSuperToast
 * currently holds. The builder lambda is handed to the fragment unchanged, and if that activity is
 * null or not an AppCompatActivity, nothing is shown.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import androidx.appcompat.app.AppCompatActivity
import com.yahoo.mobile.client.android.tripledots.fragment.FujiToastDialogFragment
import com.yahoo.widget.FujiSuperToast
import com.yahoo.widget.FujiSuperToastBuilder

object TDSFujiToastWrapper {

    /**
     * FujiToastDialogFragment will work only when context is in AppCompatActivity
     * @param builder the builder of FujiSuperToast
     */
    @Suppress("unused")
    fun showToast(builder: (FujiSuperToastBuilder) -> Unit) {
        val activity = FujiSuperToast.getInstance().activity as? AppCompatActivity
            ?: return
        val fragment = FujiToastDialogFragment().apply {
            this.builder = builder
        }
        fragment.show(activity.supportFragmentManager, "FujiToastDialogFragment")
    }
}
