/*
 * Makes the media route controller fragment create CustomMediaRouteControllerDialog. As a result,
 * the framework shows the custom play and pause controls instead of the default dialog.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import android.content.Context
import android.os.Bundle

import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

/**
 * Subclass of MediaRouteControllerDialogFragment specific to our custom
 * MediaRouteControllerDialog.
 */
internal class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    /**
     * Called by the base fragment to build its dialog; it ignores the saved state.
     */
    override fun onCreateControllerDialog(
        context: Context,
        savedInstanceState: Bundle?
    ): MediaRouteControllerDialog {
        return CustomMediaRouteControllerDialog(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
