/*
 * Handles one checkbox value's toggle by updating the attribute record first and then the Compose
 * state map that the UI reads.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPostCategoryPickerFragmentViewModel
import kotlin.jvm.functions.Function1

internal class CheckboxCheckedChanged(
    private val attrRecord: AucPostCategoryPickerFragmentViewModel.AttributeRecord.Checkbox,
    private val attrValue: String,
    private val checkedStates: SnapshotStateMap<String, State<Boolean>>
) : Function1<Boolean, Unit> {

    override fun invoke(desiredChecked: Boolean) {
        attrRecord.setCheckState(attrValue, desiredChecked)
        // Storing a new State object writes to the snapshot map itself, so composables reading
        // this key recompose.
        checkedStates[attrValue] = mutableStateOf(desiredChecked)
    }
}
