/*
 * Suspends until the receiver's lifecycle reaches STARTED, then shows a web-page dialog with a
 * localized title as a child of the given live-post fragment, so the fragment transaction runs
 * only while started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R

internal suspend fun LifecycleOwner.showStreamRelayTutorialWhenStarted(livePostFragment: AucLivePostFragment) {
    // Wait until the lifecycle is at least STARTED, then show the tutorial dialog
    withStarted { }
    val dialogTitle = livePostFragment.getString(R.string.auc_live_post_stream_relay_key_tutorial_title)
    AucWebPageDialogFragment.newInstance(
        dialogTitle,
        "https://help.example/help/new_auc/myauc/live_relay.html",
    ).also { newFragment ->
        val fragmentTag = newFragment.hashCode().toString()
        // The tag comes from the instance's hash code, so separate dialog instances usually get
        // different tags.
        newFragment.show(livePostFragment.childFragmentManager, fragmentTag)
    }
}
