/*
 * Creates a TDSPlayerView for the given parent ViewGroup.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.video

import android.view.ViewGroup

interface TDSPlayerViewFactory {
    fun inflate(parent: ViewGroup): TDSPlayerView
}
