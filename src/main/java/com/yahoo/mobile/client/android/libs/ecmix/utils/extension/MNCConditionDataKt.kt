package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

/**
 * Mutates the existing uiSpec in place and returns whatever the block returns.
 */
fun MNCSearchConditionData.updateUiSpec(block: MNCSearchUiSpec.() -> Unit) = block.invoke(uiSpec)

/**
 * Returns a copy of this condition whose search result shows no "next tab" button; the receiver is
 * left unchanged.
 */
fun MNCConditionData.removeNextTabButton(): MNCConditionData = cloneData().also { copy ->
    if (copy is MNCSearchConditionData) {
        copy.updateUiSpec { isNextButtonVisible = false }
    }
}
