/*
 * Holds optional push and email flags with a title for one notification preference.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class NotificationPreference(
    val push: Boolean? = null,
    val email: Boolean? = null,
    val title: String? = null,
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy ignore it.
     */
    var key: String? = null
}
