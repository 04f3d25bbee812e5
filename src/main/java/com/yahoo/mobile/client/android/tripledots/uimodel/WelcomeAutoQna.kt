/*
 * Holds a welcome message and a TDSAutoQna list, and reports whether either has content.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.model.TDSAutoQna

internal data class WelcomeAutoQna(
    var welcomeMessage: String? = null,
    var autoQnaList: List<TDSAutoQna>? = null
) {

    fun isAutoQnaValid(): Boolean {
        return when {
            // False only when both are null or empty, so one entry alone is enough to make it
            // true.
            welcomeMessage.isNullOrEmpty() && autoQnaList.isNullOrEmpty() -> false
            else -> true
        }
    }
}
