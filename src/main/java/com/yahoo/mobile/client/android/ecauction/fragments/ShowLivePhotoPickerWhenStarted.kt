package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

/**
 * Suspends until STARTED; if the lifecycle is destroyed first, withStarted throws and no picker is
 * shown.
 */
internal suspend fun LifecycleOwner.showLivePhotoPickerWhenStarted(livePostFragment: AucLivePostFragment) {
    // Wait until the lifecycle is at least STARTED, then show the picker
    withStarted { }
    AucSingleImagePickerFragment.newInstance().also { newFragment ->
        val fragmentTag = newFragment.hashCode().toString()
        newFragment.show(livePostFragment.childFragmentManager, fragmentTag)
    }
}
