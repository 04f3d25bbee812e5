/*
 * Empty class; instances hold no data and differ only by identity.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class NotifyProgressUpdatePayload
