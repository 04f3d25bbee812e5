/*
 * Plain code and message pair; unlike the Parcelable models, it cannot go into a Bundle.
 */
package com.dratemex.mobile.ad.client.model

data class Status(
    val code: Int = -1,
    val msg: String = ""
)
