/*
 * Holds one verification entry; only its tracking list can be reassigned.
 */
package com.valsatec.mobile.vrm.redux.state

data class Verification(
    val url: String,
    val vendorKey: String?,
    val params: String?,
    var verificationNotExecutedTracking: List<String>
)
