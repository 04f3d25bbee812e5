/*
 * Contract for passing Bundle results by request key: set or clear a result, and register or clear
 * a listener tied to a LifecycleOwner.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.result

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

interface FragmentResultOwner {

    fun setFragmentResult(requestKey: String, result: Bundle)

    fun setFragmentResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener)

    fun clearFragmentResult(requestKey: String)

    fun clearFragmentResultListener(requestKey: String)
}
