/*
 * Factory that builds a DefaultToastPresenter for the given parent ViewGroup.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import android.view.ViewGroup

class DefaultToastPresenterFactory : TDSToastPresenterFactory {
    override fun create(parent: ViewGroup): TDSToastPresenter {
        return DefaultToastPresenter(parent)
    }
}
