/*
 * Shows a long toast for a push error, picking the busy-system hint when a network is available
 * and the no-internet hint otherwise.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import android.widget.Toast
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import kotlinx.coroutines.flow.FlowCollector

@Suppress("ThrowableNotThrown")
internal suspend fun FlowCollector<String>.showPushATosError(t: Throwable) {
    // Connectivity is checked when the toast is shown.
    ShpViewUtils.showFujiToast(if (ShpNetworkUtils.isNetworkAvailable()) {
        R.string.shp_error_hint_system_is_busy
    } else {
        R.string.shp_error_hint_no_internet
    }, Toast.LENGTH_LONG)
}
