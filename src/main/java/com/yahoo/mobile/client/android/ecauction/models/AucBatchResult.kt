/*
 * Holds an integer code and an id alongside a nullable AucError and a nullable result of type T.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
class AucBatchResult<T> (
    val code: Int,
    val id: String,
    val error: AucError?,
    val result: T?
)
