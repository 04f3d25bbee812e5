/*
 * Member-less marker type that TDSPlayer.prepare accepts as its source.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

interface TDSMediaSource
