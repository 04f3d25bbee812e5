/*
 * Models an HTTP error payload with a numeric code, a message and an optional maintenance
 * schedule, and can open the maintenance screen from that schedule. MaintenanceSchedule.of copies
 * only the title and description from an ECSuperMaintenance, so its times, app links and
 * announcements stay at their defaults. showMaintenanceSchedulePage passes just those two strings
 * into MaintenanceActivity's intent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.content.Intent
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.activity.MaintenanceActivity
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

class ShpHttpError : GsonDataModel() {

    class MaintenanceSchedule {
        class AndroidApp {
            var appLinks: List<String>? = null
        }

        class IOSApp {
            var appLinks: List<String>? = null
        }

        var title: String? = null
        var desc: String? = null
        var startTime: Long = 0
        var endTime: Long = 0
        var androidApp: AndroidApp? = null
        var iOSApp: IOSApp? = null
        var announcements: List<String>? = null

        companion object {
            fun of(data: ECSuperMaintenance): MaintenanceSchedule {
                val schedule = MaintenanceSchedule()
                schedule.title = data.title
                schedule.desc = data.desc
                return schedule
            }
        }
    }

    var code: Int = 0
    var message: String? = null
    var maintenanceSchedule: MaintenanceSchedule? = null

    fun showMaintenanceSchedulePage() {
        // Does nothing when no schedule was set, so callers need no null check first.
        maintenanceSchedule?.let {
            val context = ECSuperEnvironment.context
            val intent = MaintenanceActivity.createIntent(
                    context, ECSuperProperty.Shopping, it.title, it.desc)
            // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context
            // that is not an Activity, which this environment-wide context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
