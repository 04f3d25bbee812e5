package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

internal class ProductItemPresenterBusyMatcher : BusyResourceConfig.Matcher<Int> {

    // Every state other than 100 counts as busy
    override fun isBusy(value: Int): Boolean {
        // Only 100 means idle; for example, 0 or 99 counts as busy.
        return value != 100
    }
}
