/*
 * Forced back, or back on the spec page, sets the exit flag. Back on price-and-amount returns to
 * the spec page, and other states do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

internal suspend fun AucPostSpecEditorFragmentViewModel.handleBackPressed(
    isForceBack: Boolean
) {
    if (isForceBack) {
        _backState.value = true
        return
    }

    when (pageStateFlow.value) {
        SpecEditPageType.EditSpec -> {
            _backState.value = true
        }
        SpecEditPageType.EditPriceAndAmount -> {
            _pageStateFlow.emit(SpecEditPageType.EditSpec)
        }
        else -> {}
    }
}
