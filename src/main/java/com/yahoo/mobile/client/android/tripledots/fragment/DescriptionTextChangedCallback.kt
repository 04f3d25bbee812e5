/*
 * Keeps the fragment's cached description and the view model in step with the self-introduction
 * text, and writes the cached text back when the view asks for it to be restored.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import androidx.lifecycle.Lifecycle

import com.yahoo.mobile.client.android.tripledots.ui.C2cProfileIntroductionView

internal class DescriptionTextChangedCallback(private val fragment: C2cProfileFragment) :
    C2cProfileIntroductionView.TextChangedCallback {
    override fun onTextChanged(text: String) {
        // Edits are dropped while self-introduction input is pending.
        if (fragment.isSelfIntroductionInputPending) return
        // Unchanged text does not trigger a view model update.
        if (text != fragment.currentDescription) {
            fragment.currentDescription = text
            fragment.viewModel.updateDescription(text)
        }
    }

    override fun onTextRestored() {
        if (fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            // A null description is restored as empty text.
            fragment.binding.tdsSelfIntroduction.setText(fragment.currentDescription ?: "")
        }
    }
}
