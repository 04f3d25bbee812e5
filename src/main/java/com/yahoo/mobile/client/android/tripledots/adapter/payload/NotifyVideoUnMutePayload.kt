/*
 * Empty class holding no data, identified only by its type.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

class NotifyVideoUnMutePayload
