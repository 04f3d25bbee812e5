package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * Before a batch update, checks the text attribute values and only asks for confirmation when some
 * text would be affected.
 */
class CategoryAttributeSubmitAction(
    private val textAttrValueMap: SnapshotStateMap<String, MutableState<String>>,
    private val onBatchUpdateButtonClicked: () -> Unit,
    private val openDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        /**
         * If every text attribute is empty, run the batch update directly;
         * otherwise open the dialog first.
         */
        val emptyMap = textAttrValueMap.all {
            // An empty map also counts as all-empty, so with no text attributes the update runs
            // directly.
            it.value.value.isEmpty()
        }
        if (emptyMap) {
            onBatchUpdateButtonClicked()
        } else {
            openDialog.value = true
        }
    }
}
