/*
 * Factory that lets ViewModelProvider build a LotteryEditViewModel with the given tracker; a
 * request for any other ViewModel class throws IllegalStateException.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker

class LotteryEditViewModelProvider(private val tracker: TelemetryTracker) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(LotteryEditViewModel::class.java)) {
            throw IllegalStateException("Unsupported view model class: $modelClass")
        }

        // The unchecked cast holds because the check above only admits classes assignable from
        // LotteryEditViewModel.
        return LotteryEditViewModel(tracker) as T
    }
}
