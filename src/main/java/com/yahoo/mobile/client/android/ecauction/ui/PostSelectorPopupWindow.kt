/*
 * Shows a popup menu with a post button and a live button, and the popup itself is the click
 * listener for both. Post opens the post flow through the activity's post controller. Live logs a
 * tracking event and hands hostStatus to LiveRegStatusCheckDelegate.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.controller.findPostController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.LiveRegStatusCheckDelegate
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class PostSelectorPopupWindow(private val activity: FragmentActivity) : PopupWindow(), View.OnClickListener {

    /**
     * Must be set before the live button is clicked, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hostStatus: String

    private val delegate: LiveRegStatusCheckDelegate

    init {
        initUI()
        delegate = LiveRegStatusCheckDelegate(activity)
    }

    private fun initUI() {
        val view = LayoutInflater.from(activity).inflate(R.layout.auc_popupwindow_post_live, null)
        view.findViewById<View>(R.id.btn_live).setOnClickListener(this)
        view.findViewById<View>(R.id.btn_post).setOnClickListener(this)
        contentView = view
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = pixelSize(R.dimen.auc_popup_menu_width)
        // Transparent background drawable, while the width comes from a dimension resource and the
        // height wraps the content.
        setBackgroundDrawable(ColorDrawable(0))

    }

    override fun onClick(view: View) {
        when (view.id) {
            // When no post controller is found, the click only dismisses the popup.
            R.id.btn_post -> activity.findPostController()?.showPostFragmentOnPermissionGranted(null)
            R.id.btn_live -> {
                FlurryTracker.logEvent("common_postlive_click", ECEventParams().setCurrentScreenName())
                // The callback also dismisses, but the dismiss below runs right after check
                // returns, for every click.
                delegate.check(hostStatus) {
                    dismiss()
                }
            }
        }
        dismiss()
    }
}
