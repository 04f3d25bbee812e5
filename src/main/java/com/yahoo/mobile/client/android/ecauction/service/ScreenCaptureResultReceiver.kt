/*
 * Returns a screen capture's file path to the caller; its handler uses the main looper, so the
 * callback runs on the main thread.
 */
package com.yahoo.mobile.client.android.ecauction.service

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.os.ResultReceiver

@SuppressLint("RestrictedApi")
class ScreenCaptureResultReceiver(
    val callback: (filePath: String?) -> Unit
) : ResultReceiver(Handler(Looper.getMainLooper())) {
    companion object {
        const val ARG_FILE_PATH = "arg_file_path"
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // The result code is ignored; a missing bundle or key gives the callback null.
        callback.invoke(resultData?.getString(ARG_FILE_PATH))
    }
}
