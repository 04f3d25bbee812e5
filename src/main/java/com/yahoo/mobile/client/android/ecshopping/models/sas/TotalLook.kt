/*
 * Holds an image url, a link and a group, plus an optional private Extra that feeds the model and
 * isP13n properties.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class TotalLook(
    @JvmField val imgUrl: String? = null,
    @JvmField val url: String? = null,
    private val extra: Extra? = null,
    val group: String? = null
) {
    data class Extra(
        val model: String? = null
    )

    val model: String?
        get() = extra?.model

    /**
     * True whenever extra is present, even if its model is null.
     */
    val isP13n: Boolean
        get() = extra != null
}
