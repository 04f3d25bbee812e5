/*
 * Base class for showing a toast message of a given TDSToastType, constructed with a parent
 * ViewGroup.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.view.ViewGroup
import com.yahoo.mobile.client.android.tripledots.TDSToastType

abstract class TDSToastPresenter(private val parent: ViewGroup) {
    abstract fun showToast(type: TDSToastType, message: String)
}
