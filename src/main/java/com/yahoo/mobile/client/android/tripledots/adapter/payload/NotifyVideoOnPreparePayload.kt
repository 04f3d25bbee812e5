/*
 * Empty class without state; instances differ only by identity.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class NotifyVideoOnPreparePayload
