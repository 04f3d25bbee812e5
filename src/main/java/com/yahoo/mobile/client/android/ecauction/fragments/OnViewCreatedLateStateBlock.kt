/*
 * A function object of type () -> Unit whose invoke does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

// 等待 RESUME 狀態時所用的空區塊
internal class OnViewCreatedLateStateBlock : () -> Unit {
    override fun invoke() {
    }
}
