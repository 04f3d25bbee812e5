/*
 * Forwards optional booth info, null included, to the fragment's adjustActionBarStyle, so this
 * object can serve as a function-typed callback.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

private class AdjustActionBarStyleReference(
    private val fragment: AucBoothFragment
) : (BoothInfo?) -> Unit {
    override fun invoke(boothInfo: BoothInfo?) {
        fragment.adjustActionBarStyle(boothInfo)
    }
}
