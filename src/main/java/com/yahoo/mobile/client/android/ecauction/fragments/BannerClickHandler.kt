/*
 * Opens a banner's main URL as a deep link when its view is clicked, after waiting in the
 * fragment's lifecycle scope until the fragment is started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import kotlinx.coroutines.launch

private class BannerClickHandler constructor(
    private val fragment: AucLivePostFragment,
    private val config: BannerConfig
) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.lifecycleScope.launch {
            // Suspend until the fragment is at least STARTED
            fragment.withStarted { }
            // The fragment can lose its activity while waiting; the click is then dropped without
            // opening anything.
            val activity = fragment.activity ?: return@launch

            activity.runDeepLink(config.mainUrl)
        }
    }
}
