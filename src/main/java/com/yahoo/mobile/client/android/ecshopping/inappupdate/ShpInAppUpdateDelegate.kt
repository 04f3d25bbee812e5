/*
 * Connects the controller to the update library's delegate contract. It returns the config that
 * attach computed and, when the library reports an available update, opens the controller's
 * upgrade dialog with the stored versions and listener.
 */
package com.yahoo.mobile.client.android.ecshopping.inappupdate

import androidx.fragment.app.FragmentActivity

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpAppVersions
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateConfig
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateDelegate
import com.yahoo.mobile.client.android.libs.ecmix.update.InAppUpdateManager

class ShpInAppUpdateDelegate(
    private val inAppUpdateConfig: InAppUpdateConfig,
    private val controller: ShpInAppUpdateController,
    private val appVersions: ShpAppVersions,
    private val listener: ShpInAppUpdateController.Listener,
    activity: FragmentActivity
) : InAppUpdateDelegate(activity) {

    override fun getInAppUpdateConfig() = inAppUpdateConfig

    /**
     * Returns a lambda rather than acting directly. The library invokes it with its own delegate,
     * config and update info, and a fixed current-version string is passed for display.
     */
    override fun customActionWhenUpdateAvailable() = { delegate: InAppUpdateManager.InAppUpdateDelegate, config: InAppUpdateConfig, info: AppUpdateInfo ->
        controller.showUpgradeDialog(
            "6.16.0",
            delegate,
            config,
            info,
            appVersions,
            listener
        )
    }
}
