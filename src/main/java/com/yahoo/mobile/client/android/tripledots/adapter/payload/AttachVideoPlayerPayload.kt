/*
 * Immutable holder for one TDSPlayer reference, with no behavior of its own.
 */
package com.yahoo.mobile.client.android.tripledots.adapter.payload

import com.yahoo.mobile.client.android.tripledots.delegation.video.TDSPlayer

class AttachVideoPlayerPayload(val player: TDSPlayer)
