package com.dratemex.mobile.client.android.om

import com.dratemex.mobile.ad.client.model.Resource
import com.dratemex.mobile.ad.client.model.Verification
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem

/**
 * Get the reference id to report to Open Measurement from the break item
 */
fun SapiBreakItem.getCustomOMRefId(): String {
    // Returns an empty string, never null, when there is no verification or no refId.
    return getVerification()?.refId ?: ""
}

/**
 * Get the Verification Object from the break item.
 * Will return null if there is no ad set or the ad has no verification
 */
fun SapiBreakItem.getVerification(): Verification? = this.ad?.verification

/**
 * Get the Verification scripts Resources from the break item.
 * Will return list contains element(s) or empty list.
 */
fun SapiBreakItem.getVerificationScriptResources(): List<Resource> = this.ad?.verification?.resources ?: listOf()

/**
 * Used to determine if the break item has Verification Resources which are required for creating
 * Open Measurement Ad Sessions.
 */
fun SapiBreakItem.hasVerificationResources(): Boolean  = getVerification()?.resources?.isNotEmpty() ?: false
