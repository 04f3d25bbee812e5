/*
 * Holds a contact's id, name and mobile number, with @Keep set.
 */
package com.yahoo.mobile.client.android.tripledots.model

import androidx.annotation.Keep

@Keep
data class TDSContact(
    val id: Long,
    val name: String,
    val mobileNumber: String
)
