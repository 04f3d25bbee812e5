/*
 * Treats a TDSB2bUser as inactive only when status is exactly INACTIVE.
 */
@file:JvmName("TDSB2bUserKt")

package com.yahoo.mobile.client.android.tripledots.model

val TDSB2bUser.isInactive get() = (status == "INACTIVE")
