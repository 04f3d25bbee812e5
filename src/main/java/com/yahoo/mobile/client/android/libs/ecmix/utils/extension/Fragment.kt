/*
 * Runs a callback on each view destruction and stores a push mode in fragment arguments, which
 * getSpecifiedPushMode reads back from the same private key.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils.extension

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

/**
 * Invokes [callback] when the lifecycle of each view created by this fragment is destroyed.
 */
fun Fragment.doOnDestroyView(callback: () -> Unit) {
    val viewLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            callback()
        }
    }
    // An observer is added to every new view lifecycle, so the callback runs once per destroyed
    // view.
    viewLifecycleOwnerLiveData.observe(this) { viewLifecycleOwner ->
        viewLifecycleOwner.lifecycle.addObserver(viewLifecycleObserver)
    }
}

private const val PUSH_MODE = "auc_fragment_push_mode"

fun Fragment?.applyPushMode(pushMode: FragmentPushMode?): Fragment? {
    if (this == null || pushMode == null) return this
    // Reusing existing arguments keeps their other entries.
    val targetBundle = arguments ?: Bundle()
    targetBundle.putSerializable(PUSH_MODE, pushMode)
    arguments = targetBundle
    return this
}

fun Fragment?.getSpecifiedPushMode(): FragmentPushMode? {
    if (this == null) return null

    val bundle = arguments ?: return null
    // API 33 and later use the typed lookup; older versions cast, giving null when the stored type
    // differs.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getSerializable(PUSH_MODE, FragmentPushMode::class.java)
    } else {
        bundle.getSerializable(PUSH_MODE) as? FragmentPushMode
    }
}
