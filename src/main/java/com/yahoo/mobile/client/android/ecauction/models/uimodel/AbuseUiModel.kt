/*
 * Wraps the id of either a seller or a buyer in one UI model, so both kinds of party can be passed
 * on as the same type.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECSeller

data class AbuseUiModel(
    val ecid: String?
) {
    companion object {
        fun from(data: ECSeller): AbuseUiModel = AbuseUiModel(ecid = data.id)
        fun from(data: ECBuyer): AbuseUiModel = AbuseUiModel(ecid = data.id)
    }
}
