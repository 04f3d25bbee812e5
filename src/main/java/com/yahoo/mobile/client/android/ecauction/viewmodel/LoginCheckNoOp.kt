/*
 * Single shared callback that accepts a nullable string and ignores it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * ログインチェック用の何もしないコールバック
 */
internal object LoginCheckNoOp : (String?) -> Unit {
    override fun invoke(value: String?) {}
}
