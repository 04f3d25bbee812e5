/*
 * Supplies the chat library with toast presenters attached to a given parent view.
 */
package com.yahoo.mobile.client.android.ecstore.chat

import android.view.ViewGroup

import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenter
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenterFactory

class TDSToastPresenterFactoryImpl: TDSToastPresenterFactory {
    /**
     * Builds a new presenter on every call.
     */
    override fun create(parent: ViewGroup): TDSToastPresenter {
        return TDSToastPresenterImpl(parent)
    }
}
