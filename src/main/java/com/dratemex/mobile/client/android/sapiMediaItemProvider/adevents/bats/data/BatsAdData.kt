/*
 * Common contract that lets each ad event payload flatten itself into named parameters.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.data

interface BatsAdData {
    fun toParamsMap(): Map<String, Any?>
}
