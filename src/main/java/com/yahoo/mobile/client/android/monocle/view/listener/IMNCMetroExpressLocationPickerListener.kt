package com.yahoo.mobile.client.android.monocle.view.listener

import android.location.Location
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCMetroLocation

/** Host of the metro express location picker: receives the picked location and loading state. */
interface IMNCMetroExpressLocationPickerListener {
    /** Both are null when the metro express filter is switched off. */
    fun setLocation(metroLocation: MNCMetroLocation?, gpsLocation: Location?)

    fun showFeeDetails()

    fun shouldOpenPickerFromSection(): Boolean

    fun setIsLoading(isLoading: Boolean)

    /** Looks up the user's metro location; the result (or error) goes to the callback. */
    fun loadUserLocation(callback: MonocleEnvironment.IMNCMetroLocationCallback)

    /** Title of the filter section the user has open, null when none is open. */
    val currentFilterSectionTitle: String?
}
