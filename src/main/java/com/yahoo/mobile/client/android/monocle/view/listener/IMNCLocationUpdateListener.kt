package com.yahoo.mobile.client.android.monocle.view.listener

import android.location.Location
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation

/** Told when the filter dialog updates the metro location and the GPS location of the search. */
interface IMNCLocationUpdateListener {
    fun onLocationUpdate(metroLocation: MNCMetroLocation?, gpsLocation: Location?)
}
