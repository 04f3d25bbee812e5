/*
 * Declares the allowed action strings and a source-only annotation that lint uses to check
 * arguments against them.
 */
package com.yahoo.mobile.client.android.ecshopping.models.membership

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

const val ACTION_CHECK_IN = "checkin_shp"

@Retention(AnnotationRetention.SOURCE)
@StringDef(ACTION_CHECK_IN)
annotation class ShpActionType
