package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.util.Log

/** Writes an error line to the Android log under the given tag. */
internal fun logE(tag: String, message: String) {
    Log.e(tag, message)
}
