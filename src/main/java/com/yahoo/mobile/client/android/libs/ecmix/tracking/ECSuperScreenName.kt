/*
 * Holds a screen's name, plus an optional space id (default 0) and type.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

open class ECSuperScreenName(
    val name: String,
    val spaceId: Long = 0,
    val type: String? = null
)
