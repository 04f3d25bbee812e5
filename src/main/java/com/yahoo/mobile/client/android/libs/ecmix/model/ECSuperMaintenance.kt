package com.yahoo.mobile.client.android.libs.ecmix.model

import androidx.annotation.Keep

/**
 * Model for an app maintenance schedule
 */
@Keep
data class ECSuperMaintenance(
    var title: String? = null,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var desc: String? = null
)
