/*
 * Shared Boolean callback that ignores its argument and does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.composable

internal val CheckboxAttributeItemNoop: (Boolean) -> Unit = {
    /* No-op */
}
