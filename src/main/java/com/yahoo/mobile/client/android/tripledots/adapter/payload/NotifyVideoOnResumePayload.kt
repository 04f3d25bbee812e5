/*
 * Empty class with no fields; its type is all it conveys.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class NotifyVideoOnResumePayload
