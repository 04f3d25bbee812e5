/*
 * Fills an EmptyView with an icon, a message and an optional action button. By default these are a
 * fill icon and the channel-list empty message. Whether the button shows depends on the login
 * state from UserProfileRegistry, which is read again on each setup call.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.view.View
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView

class TDSEmptyViewConfig(
    private val imageResId: Int = R.drawable.tds_vt_ic_im_fill,
    private val message: String = string(R.string.tds_channel_list_empty_view_message),
    private val buttonText: String? = null,
    private val buttonClickCallback: ((View) -> Unit)? = null
) {
    /**
     * True when no user is logged in, or when the caller forces the action.
     */
    private fun isShowActionButton(forceShowAction: Boolean): Boolean {
        return !UserProfileRegistry.isLoggedIn() || forceShowAction
    }

    /**
     * Set up the icon, description and action button.
     * The action button will be shown only when
     * - not logged in; or
     * - forceShowAction=true.
     */
    internal fun setup(
        view: EmptyView,
        forceShowAction: Boolean = false
    ) {
        with(view) {
            setIcon(imageResId)
            setDescription(message)
            setActionIsActivated(true)
            // The button needs all three conditions. For example, a logged-in user with
            // forceShowAction false gets the button hidden even when both text and callback are
            // set.
            if (isShowActionButton(forceShowAction) &&
                buttonText != null &&
                buttonClickCallback != null) {
                setAction(buttonText)
                setActionListener(buttonClickCallback)
            } else {
                setActionIsVisible(false)
            }
        }
    }
}
