/*
 * Single back-press callback; @Keep keeps it from being removed by code shrinking.
 */
package com.yahoo.mobile.client.android.tripledots.listener

import androidx.annotation.Keep

@Keep
interface TDSBackEventListener {

    fun onBackPressed()
}
