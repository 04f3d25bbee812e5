package com.yahoo.mobile.client.android.libs.feedback.network

import com.yahoo.mobile.client.android.libs.feedback.data.Feedback

/**
 * Lets the app change a feedback before it is sent; returning null sends it unchanged.
 */
interface AppInterceptCallback {
    fun onIntercept(feedback: Feedback): Feedback?
}
