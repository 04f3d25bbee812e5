/*
 * Stateless singleton object; every use refers to one shared instance.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

object NotifyIndicatorUpdatedPayload
