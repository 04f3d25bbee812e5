package com.yahoo.mobile.client.android.libs.ecmix.model

import androidx.annotation.Keep

/**
 * Model holding the app maintenance schedule
 */
@Keep
data class ECSuperMaintenanceSchedule(
    var maintenanceSchedule: ECSuperMaintenance? = null
)
