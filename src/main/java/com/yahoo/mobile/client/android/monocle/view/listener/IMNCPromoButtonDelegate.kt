package com.yahoo.mobile.client.android.monocle.view.listener

import android.view.ViewStub
import android.widget.Button
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Supplies the promotion button of the filter bar: whether it is shown for a search, the button
 * itself, its state and what a click does.
 */
interface IMNCPromoButtonDelegate {
    fun shouldDisplay(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?): Boolean

    fun inflate(viewStub: ViewStub): Button

    fun applyState(button: Button, conditionData: MNCSearchConditionData)

    fun onClick(button: Button, conditionData: MNCSearchConditionData)
}
