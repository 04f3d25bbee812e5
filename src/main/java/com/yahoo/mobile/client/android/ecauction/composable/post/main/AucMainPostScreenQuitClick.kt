/*
 * Builds a no-argument callback that closes the exit dialog and then runs the quit action supplied
 * at construction.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentV2ViewModel

class AucMainPostScreenQuitClick(private val viewModel: AucMainPostFragmentV2ViewModel, private val onQuitButtonClick: () -> Unit) :
    () -> Unit {
    /**
     * Each call makes the dismissal request first, so the quit action always runs after it.
     */
    override fun invoke() {
        // Dismiss exit dialog
        viewModel.dismissExitAlertDialog()
        // Forward the quit click
        onQuitButtonClick()
    }
}
