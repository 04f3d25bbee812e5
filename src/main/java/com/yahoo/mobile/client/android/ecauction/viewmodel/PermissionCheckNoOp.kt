/*
 * Single shared callback that takes a non-null string and ignores it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * 権限チェック用の何もしないコールバック
 */
internal object PermissionCheckNoOp : (String) -> Unit {
    override fun invoke(string: String) {}
}
