/*
 * Each time the activity starts, this checks whether the store is under maintenance and, if so,
 * opens MaintenanceActivity with the maintenance description. Once attach is called, ON_START
 * triggers loadMaintenance. It fetches the record on the IO dispatcher within the activity's
 * lifecycle scope and passes it to showMaintenance. There, a debug preference can force a test
 * record; otherwise the screen opens only when the current time falls inside the record's window.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity
import com.yahoo.mobile.client.android.libs.ecmix.devtool.DevtoolProvider
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class StoMaintenanceController(
    private val activity: FragmentActivity
) {

    /**
     * Holds the running fetch, so a repeated ON_START cancels the previous one before starting
     * another.
     */
    private var loadingMaintenanceJob: Job? = null

    fun attach() {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {

            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> {
                        loadMaintenance()
                    }
                    else -> {}
                }
            }
        })
    }

    private fun executeShowMaintenance(maintenance: ECSuperMaintenance) {
        // Skips navigation when the host is already MaintenanceActivity, so the screen never opens
        // on top of itself.
        if (activity !is MaintenanceActivity) {
            activity.startActivity(Intent(activity, MaintenanceActivity::class.java).apply {
                putExtra("ARG_SYSTEM_MAINTENANCE_DESC", maintenance.desc)
                putExtra(
                    "ARG_SYSTEM_MAINTENANCE_PROPERTY",
                    ECSuperProperty.Store.propertyName
                )
            })
        }
    }

    private fun loadMaintenance() {
        loadingMaintenanceJob?.cancel()
        loadingMaintenanceJob = activity.lifecycleScope.launchWhenStarted {
            val maintenance = withContext(Dispatchers.IO) {
                // Any exception from the fetch becomes null, and showMaintenance then shows
                // nothing.
                runCatching { ECStoreClient.getMaintenance() }.getOrNull()
            }
            showMaintenance(maintenance)
        }
    }

    private fun showMaintenance(maintenance: ECSuperMaintenance?) {
        if (PreferenceUtil.isEnableDebugShowMaintenance(ECSuperProperty.Store)) {
            val forShowMaintenance = DevtoolProvider.getTestMaintenance(ECSuperProperty.Store)
            executeShowMaintenance(forShowMaintenance)
            // Clearing the flag means the forced test screen appears on only one start.
            PreferenceUtil.setEnableDebugShowMaintenance(ECSuperProperty.Store, false)
        } else {
            val currentTimeMills = System.currentTimeMillis()
            if (maintenance != null) {
                // Both ends are inclusive: with startTime 1000 and endTime 2000, times 1000 and
                // 2000 show the screen and 2001 does not.
                if (currentTimeMills in maintenance.startTime..maintenance.endTime) {
                    executeShowMaintenance(maintenance)
                }
            }
        }
    }
}
