package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString

/**
 * The validation callback of an upload whose result is delivered through a continuation
 * (see [MediaUploaderStateListener]): it only logs the outcome.
 */
internal class UploadStateUpdaterCallback : TDSCallback<Uri> {
    override fun onSuccess(response: Uri) {
        TDSLog.d("ChannelViewModel", "video upload validated: $response")
    }

    override fun onFailure(throwable: Throwable) {
        TDSLog.e("ChannelViewModel", "video upload failed: ${throwable.getStackTraceString()}")
    }
}
