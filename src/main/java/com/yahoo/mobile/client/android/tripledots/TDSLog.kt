/*
 * A level-gated wrapper around android.util.Log that writes every message under the single tag
 * "tripledots", prefixed with the caller's tag in brackets and, when showThreadName is set, the
 * current thread's name in parentheses. Each of v, d, i, w and e writes only when level is at or
 * below its own constant, so with the default NONE nothing is written.
 */
package com.yahoo.mobile.client.android.tripledots

import android.util.Log

object TDSLog {

    private const val TAG = "tripledots"

    // The same values as TDSEnvironment.LogLevel.
    private const val VERBOSE = 1
    private const val DEBUG = 2
    private const val INFO = 3
    private const val WARN = 4
    private const val ERROR = 5
    private const val NONE = 65535

    /**
     * One of the TDSEnvironment.LogLevel values; NONE (65535) is above every level, so nothing
     * is logged until the environment lowers it.
     */
    @JvmStatic
    var level: Int = NONE

    @JvmStatic
    var showThreadName: Boolean = false

    private fun format(tag: String, msg: String?): String {
        // For tag "Chat", message "hi" and thread "main" the result is "[Chat](main):hi"; a null
        // msg is printed as "null".
        val thread = if (showThreadName) "(" + Thread.currentThread().name + ")" else ""
        return "[$tag]$thread:$msg"
    }

    @JvmStatic
    fun v(tag: String, msg: String?) {
        if (level <= VERBOSE) Log.v(TAG, format(tag, msg))
    }

    @JvmStatic
    fun d(tag: String, msg: String?) {
        if (level <= DEBUG) Log.d(TAG, format(tag, msg))
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        if (level <= INFO) Log.i(TAG, format(tag, msg))
    }

    @JvmStatic
    fun w(tag: String, msg: String?) {
        if (level <= WARN) Log.w(TAG, format(tag, msg))
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        if (level <= ERROR) Log.e(TAG, format(tag, msg))
    }
}
