@file:JvmName("ECDialogBuilderKt")

package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context

import androidx.appcompat.app.AlertDialog

/**
 * Creates an [AlertDialog] with the arguments supplied to this builder and
 * immediately displays the dialog.
 *
 * Calling this method is functionally identical to:
 * ```
 *     val builder = ECDialogBuilder(context)
 *     builder.builderAction()
 *     builder.show()
 * ```
 *
 * @return [AlertDialog] created with the arguments supplied to this builder
 */
fun showAlertDialog(
    context: Context,
    builderAction: ECDialogBuilder.() -> Unit
): AlertDialog {
    // Uses ECDialogBuilder.show, so the styled show runs and the returned dialog is already
    // visible.
    return ECDialogBuilder(context)
        .apply(builderAction)
        .show()
}
