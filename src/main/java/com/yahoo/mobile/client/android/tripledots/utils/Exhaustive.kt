@file:JvmName("Exhaustive")

package com.yahoo.mobile.client.android.tripledots.utils

/**
 * Called on the value of a `when` to make the compiler require every branch of it, as for an
 * expression; returns the value.
 */
fun <T> T.getExhaustive(): T = this
