/*
 * Holds one optional CheckInPoints, null by default, inside a wrapper object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class CheckInPointsData(@JvmField val checkIn: CheckInPoints? = null)
