package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcelable

/**
 * The ad event mediator a break item carries: it follows the phases of the item's ad playback and
 * travels with the item when the item is parceled.
 */
interface AdEventMediatorI : Parcelable
