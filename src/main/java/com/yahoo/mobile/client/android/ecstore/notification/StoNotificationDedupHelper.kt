/*
 * Decides whether this host app should post a notification itself or leave it to a sibling app on
 * the device. shouldSendNotification reads the host property from ECSuperEnvironment. For an
 * Auction or Shopping host, it asks PackageUtils whether the Store package, and for Auction also
 * the Shopping package, is installed. A Store host always posts.
 */
package com.yahoo.mobile.client.android.ecstore.notification

import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.PackageUtils

class StoNotificationDedupHelper {
    private fun isShoppingAppInstalled(): Boolean {
        return PackageUtils.isPackageInstalled(ECSuperEnvironment.context, ECSuperProperty.Shopping)
    }

    private fun isStoreAppInstalled(): Boolean {
        return PackageUtils.isPackageInstalled(ECSuperEnvironment.context, ECSuperProperty.Store)
    }

    /**
     * An Auction host posts only when neither Store nor Shopping is installed. A Shopping host
     * checks only Store, because its Shopping flag is forced to false. A Store host returns true
     * with no package checks.
     */
    fun shouldSendNotification(): Boolean {
        return when (val hostProperty = ECSuperEnvironment.hostProperty) {
            is ECSuperProperty.Auction,
            is ECSuperProperty.Shopping -> {
                val isStoreAppInstalled = isStoreAppInstalled()
                // The && short-circuits, so the Shopping package is only queried for an Auction
                // host, and a Shopping host never defers to its own package.
                val isShoppingAppInstalled =
                    hostProperty is ECSuperProperty.Auction && isShoppingAppInstalled()
                StringBuilder().append("isStoreAppInstalled: ").append(isStoreAppInstalled)
                if (hostProperty is ECSuperProperty.Auction) {
                    StringBuilder().append(", isShoppingAppInstalled: ").append(
                        isShoppingAppInstalled
                    )
                }
                // Leave the notification to the Store or Shopping app when one of them is installed.
                !isStoreAppInstalled && !isShoppingAppInstalled
            }

            is ECSuperProperty.Store -> {
                true
            }
        }
    }

    companion object {
        private const val TAG = "StoNotificationDedupHelper"
    }
}
