/*
 * No-op zero-argument callback; invoking it has no effect.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

private object ShpRemoveSpecChooserPreviewEmptyAction : () -> Unit {
    override fun invoke() {
    }
}
