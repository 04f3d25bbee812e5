/*
 * Empty class with no fields, so each instance carries only its type.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class DetachVideoPlayerPayload
