/*
 * A file-private String callback that does nothing with its input.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object PreviewStringCallback6 : (String) -> Unit {
    override fun invoke(p1: String)  = Unit
}
