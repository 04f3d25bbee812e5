/*
 * Lazily attaches one AdEventMediator to a SapiBreakItem, so repeated calls on the same break item
 * share a single mediator.
 */
package com.yahoo.mobile.client.android

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.yahoo.mobile.client.android.mediator.AdEventMediator

fun SapiBreakItem.getOrCreateAdEventMediator() : AdEventMediator {
    val existingAdEventMediator = getAdEventMediator()
    if (existingAdEventMediator != null) {
        // The stored value is cast, so anything else stored there throws.
        return existingAdEventMediator as AdEventMediator
    } else {
        val newAdEventMediator = AdEventMediator.create()
        // Storing before returning makes later calls reuse this instance.
        setAdEventMediator(newAdEventMediator)
        return newAdEventMediator
    }
}
