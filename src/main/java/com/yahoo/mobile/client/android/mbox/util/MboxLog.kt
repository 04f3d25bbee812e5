/*
 * Level-filtered wrapper over android.util.Log that writes every message under one tag, with the
 * caller's tag in brackets. A call logs only when the configured level is at or below its own. For
 * example, setLevel(WARN) lets w and e through and drops v, d and i.
 */
package com.yahoo.mobile.client.android.mbox.util

import android.util.Log

internal object MboxLog {

    const val VERBOSE = 1
    const val DEBUG = 2
    const val INFO = 3
    const val WARN = 4
    const val ERROR = 5
    const val NONE = 65535

    private const val TAG = "mbox"
    /**
     * Starts at NONE, above every level, so nothing is logged until setLevel lowers it.
     */
    private var sLevel = NONE

    fun d(tag: String, log: String?) {
        if (sLevel <= DEBUG) {
            Log.d(TAG, "[" + tag + "]" + ":" + log)
        }
    }

    fun e(tag: String, log: String) {
        if (sLevel <= ERROR) {
            Log.e(TAG, "[" + tag + "]" + ":" + log)
        }
    }

    fun i(tag: String, log: String?) {
        if (sLevel <= INFO) {
            Log.i(TAG, "[" + tag + "]" + ":" + log)
        }
    }

    fun v(tag: String, log: String?) {
        if (sLevel <= VERBOSE) {
            Log.v(TAG, "[" + tag + "]" + ":" + log)
        }
    }

    fun w(tag: String, log: String?) {
        if (sLevel <= WARN) {
            Log.w(TAG, "[" + tag + "]" + ":" + log)
        }
    }

    fun setLevel(level: Int) {
        sLevel = level
    }
}
