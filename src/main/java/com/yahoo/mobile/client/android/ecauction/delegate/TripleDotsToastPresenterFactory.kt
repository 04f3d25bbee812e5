/*
 * Plugs the triple-dots library's toast requests into the app's own ToastUtils, so every library
 * toast appears as an ordinary app toast.
 */
package com.yahoo.mobile.client.android.ecauction.delegate

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenter
import com.yahoo.mobile.client.android.tripledots.listener.TDSToastPresenterFactory

class TripleDotsToastPresenterFactory : TDSToastPresenterFactory {
    override fun create(parent: ViewGroup): TDSToastPresenter {
        return object : TDSToastPresenter(parent) {
            /**
             * The toast type and the parent view are not used; every type shows the same plain
             * toast carrying only the message.
             */
            override fun showToast(type: TDSToastType, message: String) {
                ToastUtils.showToast(message)
            }
        }
    }
}
