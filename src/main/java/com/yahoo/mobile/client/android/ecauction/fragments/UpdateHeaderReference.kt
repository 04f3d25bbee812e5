/*
 * Passes non-null booth info to the fragment's updateHeader, serving as a function-typed callback.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.BoothInfo

private class UpdateHeaderReference(
    private val fragment: AucBoothFragment
) : (BoothInfo) -> Unit {
    override fun invoke(p1: BoothInfo) {
        fragment.updateHeader(p1)
    }
}
