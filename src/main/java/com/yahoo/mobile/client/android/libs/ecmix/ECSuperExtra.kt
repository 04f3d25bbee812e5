/*
 * Holds the intent extra key for a large-arguments id.
 */
package com.yahoo.mobile.client.android.libs.ecmix

object ECSuperExtra {
    const val LARGE_ARGS_ID = "large_args_id"
}
