/*
 * Wraps one nullable CheckInPoints, read from a checkIn field.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class CheckInPointsData(@JvmField val checkIn: CheckInPoints? = null)
