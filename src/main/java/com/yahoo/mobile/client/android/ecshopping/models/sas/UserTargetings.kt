/*
 * Wrapper around one optional user targeting object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.annotation.Keep

@Keep
data class UserTargetings(val userTargeting: UserTargeting? = null)
