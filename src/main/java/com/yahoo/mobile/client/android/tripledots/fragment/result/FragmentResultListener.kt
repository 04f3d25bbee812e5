/*
 * Callback that receives a Bundle result together with its request key.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.result

import android.os.Bundle

fun interface FragmentResultListener {
    fun onFragmentResult(requestKey: String, result: Bundle)
}
