/*
 * Runs the block with the condition's uiSpec as receiver, so callers edit that spec directly.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

fun MNCSearchConditionData.updateUiSpec(block: MNCSearchUiSpec.() -> Unit) = block.invoke(uiSpec)
