/*
 * Boolean callback for dropdown attribute items that ignores its argument.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal val DropdownMenuAttributeItemNoop: (Boolean) -> Unit = {
    /* No-op */
}
