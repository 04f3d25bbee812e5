/*
 * Forwards each MNCConditionData to the fragment's setSearchConditionData, so this object can
 * serve wherever a function of that type is expected.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

private class SetSearchConditionDataReference(
    private val fragment: AucBoothFragment
) : (MNCConditionData) -> Unit {
    override fun invoke(p1: MNCConditionData) {
        fragment.setSearchConditionData(p1)
    }
}
