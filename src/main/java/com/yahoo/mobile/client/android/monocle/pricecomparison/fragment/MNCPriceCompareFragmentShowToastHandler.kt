/*
 * Shows a toast of the given type through MonocleEnvironment, but only for a message that is
 * neither null nor empty.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.fragment

import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCToastType

private object MNCPriceCompareFragmentShowToastHandler: (String?, MNCToastType) -> Unit {

    override fun invoke(message: String?, type: MNCToastType) {
        message
            ?.takeIf { it.isNotEmpty() }
            ?.run { MonocleEnvironment.showToast(type, this) }
    }
}
