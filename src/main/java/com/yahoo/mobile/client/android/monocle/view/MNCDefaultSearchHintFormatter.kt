/*
 * Turns condition data into a search view hint. Search condition data yields its HTML-decoded hint
 * text, and any other kind yields null.
 */
package com.yahoo.mobile.client.android.monocle.view

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils

@StabilityInferred(parameters = 0)
internal object MNCDefaultSearchHintFormatter : MNCSearchView.IMNCSearchViewHintFormatter {

    override fun formatHint(conditionData: MNCConditionData): String? {
        return if (conditionData is MNCSearchConditionData) {
            StringUtils.decodeHtmlText(conditionData.hintText)
        } else {
            null
        }
    }

}
