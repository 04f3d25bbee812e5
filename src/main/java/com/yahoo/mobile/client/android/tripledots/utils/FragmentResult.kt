package com.yahoo.mobile.client.android.tripledots.utils

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.LifecycleOwner

/**
 * Fragment results of the chat screens go through the fragment manager of the activity, so a
 * result reaches its listener whichever (child) fragment manager the two fragments live in.
 */
private val Fragment.resultFragmentManager: FragmentManager
    get() = requireActivity().supportFragmentManager

fun Fragment.setFragmentResult(requestKey: String, bundle: Bundle) {
    resultFragmentManager.setFragmentResult(requestKey, bundle)
}

@JvmName("setFragmentResultOf")
fun setFragmentResult(fragment: Fragment, requestKey: String, bundle: Bundle) {
    fragment.setFragmentResult(requestKey, bundle)
}

/**
 * The listener is called while [lifecycleOwner] is at least STARTED, and removed when it is
 * destroyed.
 */
fun Fragment.setFragmentResultListener(
    requestKey: String,
    lifecycleOwner: LifecycleOwner,
    listener: FragmentResultListener
) {
    resultFragmentManager.setFragmentResultListener(requestKey, lifecycleOwner, listener)
}

@JvmName("setFragmentResultListenerOf")
fun setFragmentResultListener(
    fragment: Fragment,
    requestKey: String,
    lifecycleOwner: LifecycleOwner,
    listener: FragmentResultListener
) {
    fragment.setFragmentResultListener(requestKey, lifecycleOwner, listener)
}

fun Fragment.clearFragmentResultListener(requestKey: String) {
    resultFragmentManager.clearFragmentResultListener(requestKey)
}

@JvmName("clearFragmentResultListenerOf")
fun clearFragmentResultListener(fragment: Fragment, requestKey: String) {
    fragment.clearFragmentResultListener(requestKey)
}
