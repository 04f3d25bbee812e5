package com.yahoo.mobile.client.android.tripledots.model

import android.util.Log

/**
 * The stack trace of this throwable as text, for the log.
 */
fun Throwable.getStackTraceString(): String = Log.getStackTraceString(this)

/**
 * The stack trace of [throwable] as text, for the log; empty for null.
 */
@JvmName("getStackTraceStringOf")
fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)
