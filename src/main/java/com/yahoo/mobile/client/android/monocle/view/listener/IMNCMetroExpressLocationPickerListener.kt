package com.yahoo.mobile.client.android.monocle.view.listener

import android.location.Location
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation

/** Host of the metro express location picker: receives the picked location and loading state. */
interface IMNCMetroExpressLocationPickerListener {
    /** Both are null when the metro express filter is switched off. */
    fun setLocation(metroLocation: MNCMetroLocation?, gpsLocation: Location?)

    fun showFeeDetails()

    fun shouldOpenPickerFromSection(): Boolean

    fun setIsLoading(isLoading: Boolean)
}
