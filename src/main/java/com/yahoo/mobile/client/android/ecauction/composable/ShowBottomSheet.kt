package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

/**
 * Shows the content built by sheetContent in a bottom sheet dialog over this fragment. The content
 * gets a callback that hides the sheet. Nothing is shown while the fragment is not attached.
 */
fun Fragment.showBottomSheet(
    sheetContent: () -> @Composable (hideBottomSheet: () -> Unit) -> Unit
) {
    val context = context ?: return
    val content = sheetContent()
    val dialog = BottomSheetDialog(context)
    val composeView = ComposeView(context).apply {
        // The sheet follows the fragment, so it is released with the fragment rather than with
        // the dialog window alone.
        setViewTreeLifecycleOwner(this@showBottomSheet)
        setViewTreeSavedStateRegistryOwner(this@showBottomSheet)
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
        setContent {
            AuctionTheme {
                content { dialog.dismiss() }
            }
        }
    }
    dialog.setContentView(composeView)
    dialog.show()
}
