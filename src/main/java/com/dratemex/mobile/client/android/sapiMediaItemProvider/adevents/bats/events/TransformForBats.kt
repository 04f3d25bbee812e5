/*
 * Contract for events that map to a named beacon's parameters; user-interaction defaults to false.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.bats.events

interface TransformForBats {
    val beaconName: String
    fun transformForBats(): Map<String, Any?>
    fun isFromUserInteraction(): Boolean = false
}
