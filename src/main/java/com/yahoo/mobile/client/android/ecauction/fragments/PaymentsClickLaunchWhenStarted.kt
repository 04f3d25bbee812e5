/*
 * Supplies a () -> Unit callback whose invoke returns without side effects.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

class PaymentsClickLaunchWhenStarted : () -> Unit {
    override fun invoke() {
        // 不需執行任何動作
    }
}
