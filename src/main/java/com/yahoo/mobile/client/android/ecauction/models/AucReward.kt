/*
 * Gson-mapped reward whose values, amount included, stay strings; data class gives equality and
 * copy().
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class AucReward(
    val code: String? = null,
    val name: String? = null,
    val unit: String? = null,
    val unitValue: String? = null,
    val amount: String? = null
)
