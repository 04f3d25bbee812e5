/*
 * Reports the build type, login state and network availability as "true" or "false" strings under
 * fixed keys. The values are read fresh on each call.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

fun buildColdStartParams(): Map<String, String> {
    return mapOf(
        "is_release" to (if (ECSuperEnvironment.buildType.isRelease()) "true" else "false"),
        "login_status" to (if (ShpAccountManager.getInstance().isLogin) "true" else "false"),
        "network_available" to (if (ShpNetworkUtils.isNetworkAvailable()) "true" else "false")
    )
}
