/*
 * Creates a TDSToastPresenter bound to a given parent ViewGroup.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.view.ViewGroup

interface TDSToastPresenterFactory {
    fun create(parent: ViewGroup): TDSToastPresenter
}
