package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

/**
 * Matcher over an Int value: only 100 means not busy, so any other value, including 0 or
 * negatives, reports busy.
 */
private class BusyCodeMatcher : BusyResourceConfig.Matcher<Int> {
    // Every value other than 100 counts as busy.
    override fun isBusy(value: Int): Boolean {
        return value != 100
    }
}
