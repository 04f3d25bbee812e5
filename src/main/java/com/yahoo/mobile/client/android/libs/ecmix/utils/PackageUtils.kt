/*
 * Checks whether any package name listed for a property is installed on the device.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.content.Context
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

object PackageUtils {
    fun isPackageInstalled(context: Context, property: ECSuperProperty): Boolean {
        return property.getPossiblePackageNames().any { isPackageInstalled(context, it) }
    }

    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Installed means getPackageInfo returns without throwing; a missing package throws and
        // counts as false.
        return runCatching {
            context.packageManager.getPackageInfo(packageName, 0)
        }.isSuccess
    }
}
