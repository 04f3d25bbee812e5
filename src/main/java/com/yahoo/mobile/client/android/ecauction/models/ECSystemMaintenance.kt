/*
 * Holds a maintenance notice parsed by Jackson, with a title, a description and start and end
 * times; unknown JSON fields are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
class ECSystemMaintenance : ECDataModel() {
    var title: String? = null
    var desc: String? = null
    var startTime: Long = 0L
    var endTime: Long = 0L
}
