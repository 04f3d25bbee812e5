/*
 * Click callback that passes its stored spec index to onDeleteButtonClick, and does nothing when
 * deletion was disabled at construction.
 */
package com.yahoo.mobile.client.android.ecauction.composable

private class DeleteSpecClickHandler(
    private val isDeleteEnable: Boolean,
    private val onDeleteButtonClick: (Int) -> Unit,
    private val specIndex: Int,
) : () -> Unit {
    override fun invoke() {
        if (isDeleteEnable) {
            onDeleteButtonClick(specIndex)
        }
    }
}
