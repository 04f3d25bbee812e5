/*
 * Adapts the view model's exit-dialog dismissal into a plain no-argument callback object that
 * keeps the view model it was built with.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import com.yahoo.mobile.client.android.ecauction.viewmodel.AucMainPostFragmentV2ViewModel

class AucMainPostScreenDismissClick(private val viewModel: AucMainPostFragmentV2ViewModel) :
    () -> Unit {
    override fun invoke() {
        // Dismiss exit dialog
        viewModel.dismissExitAlertDialog()
    }
}
