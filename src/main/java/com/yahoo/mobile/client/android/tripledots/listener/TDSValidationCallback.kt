/*
 * Delivers a validation outcome as a single boolean, true when valid.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep

@Keep
interface TDSValidationCallback {

    fun onVerified(isValid: Boolean)
}
