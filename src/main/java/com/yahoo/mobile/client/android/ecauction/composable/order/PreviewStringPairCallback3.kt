/*
 * A two-String callback that ignores both arguments and returns Unit.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

private object PreviewStringPairCallback3 : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String)  = Unit
}
