/*
 * Reads the platform short animation duration through integer() as a Long.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.integer

object ECSuperAnimationUtils {
    fun getShortAnimTime() = integer(android.R.integer.config_shortAnimTime).toLong()
}
