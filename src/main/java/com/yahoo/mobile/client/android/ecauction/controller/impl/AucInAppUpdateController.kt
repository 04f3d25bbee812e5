/*
 * Offers a restart into an available app update through an indefinite snackbar, but only when the
 * in-app update feature flag is on. attach builds an InAppUpdateManager with a delegate that
 * supplies the update config from FeatureControlUtils. It also passes a callback that receives a
 * start function, which the snackbar's restart action invokes.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.google.android.material.snackbar.Snackbar
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.sendAccessibilityEvent
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateDelegate
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

@StabilityInferred(parameters = 0)
class AucInAppUpdateController(
    private val activity: FragmentActivity,
    private val getSnackBarAnchor: () -> View
) {
    fun attach() {
        // When the flag is off nothing is created, so attach does nothing.
        if (FeatureControlUtils.isEnableInAppUpdate) {
            InAppUpdateManager(
                object : InAppUpdateDelegate(activity) {
                    override fun getInAppUpdateConfig() = FeatureControlUtils.inAppUpdateConfig
                },
                { start ->
                    val anchor = getSnackBarAnchor()
                    // The anchor is fetched each time the callback fires, and the action colour
                    // comes from the aucLinkActive attribute of that anchor's theme.
                    val linkActive = anchor.context.styledAttrs.getColor(
                        com.yahoo.mobile.client.android.ecauction.core.R.attr.aucLinkActive
                    )

                    Snackbar.make(
                        anchor,
                        com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecmix_update_available_to_install,
                        Snackbar.LENGTH_INDEFINITE
                    )
                        .apply { sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT) }
                        .setActionTextColor(linkActive)
                        .setAction(com.yahoo.mobile.client.android.libs.ecmix.base.R.string.ecmix_restart_app) {
                            // The manager supplies start, and it runs only when the user taps the
                            // restart action.
                            start()
                        }
                        .show()
                }
            )
        }
    }
}
