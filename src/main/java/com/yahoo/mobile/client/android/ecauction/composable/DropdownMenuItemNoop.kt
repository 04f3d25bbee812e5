/*
 * String callback for dropdown menu items that ignores the chosen string.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal val DropdownMenuItemNoop: (String) -> Unit = {
    /* No-op */
}
