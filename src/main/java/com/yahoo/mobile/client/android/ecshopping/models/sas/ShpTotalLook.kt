/*
 * Total-look entry; isP13n is true for any extra, even one with a null model.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpTotalLook(
        val imgUrl: String? = null,
        val url: String? = null,
        private val extra: Extra? = null,
        val group: String? = null) {

    data class Extra(val model: String? = null)

    fun getModel() = extra?.model

    fun isP13n() = extra != null
}
