/*
 * Receives the chat library's validation result and ignores it, whether valid or not.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import com.yahoo.mobile.client.android.tripledots.listener.TDSValidationCallback

/**
 * TDS Validation Callback
 */
internal class TripleDotsValidationCallback : TDSValidationCallback {
    override fun onVerified(isValid: Boolean) {
    }
}
