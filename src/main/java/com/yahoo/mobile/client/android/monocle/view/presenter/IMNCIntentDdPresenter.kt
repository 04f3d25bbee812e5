package com.yahoo.mobile.client.android.monocle.view.presenter

import android.view.ViewGroup
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCIntentDdViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.uimodel.MNCIntentNativeAds
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * Builds and binds the intent DD card of the search result list; a host may supply its own.
 */
interface IMNCIntentDdPresenter {
    fun createHolder(
        parent: ViewGroup,
        conditionData: MNCSearchConditionData,
        displayMode: MNCDisplayMode
    ): MNCIntentDdViewHolder

    fun bindTo(
        holder: MNCIntentDdViewHolder,
        data: MNCIntentNativeAds,
        conditionData: MNCSearchConditionData,
        displayMode: MNCDisplayMode
    )
}
