package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

/**
 * @suppress
 * Assist suggestion data request
 */
data class MNCAssistRequest(
    val keyword: String?,
    val conditionData: MNCConditionData,
)
