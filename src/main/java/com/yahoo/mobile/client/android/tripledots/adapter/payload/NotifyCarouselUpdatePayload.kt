/*
 * Stateless singleton object whose only information is its type and identity.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

object NotifyCarouselUpdatePayload
