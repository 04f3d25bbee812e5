/*
 * Lets a topic channel delegate reach a TopicChannelFragment held only through a weak reference,
 * so the provider does not keep the fragment alive.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.topicchannel

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.fragment.TopicChannelFragment
import java.lang.ref.WeakReference

internal class TopicChannelComponentProvider(
    private val fragmentRef: WeakReference<TopicChannelFragment>
) : TDSTopicChannelDelegate.ComponentProvider {

    private val fragmentOrNull get() = fragmentRef.get()

    /**
     * Throws IllegalStateException whenever the weak reference yields null.
     */
    override val fragment: Fragment
        get() = fragmentOrNull
            ?: throw IllegalStateException("fragment is not yet created")

    override fun refresh() {
        // Does nothing when the fragment is gone, unlike fragment, which throws.
        fragmentOrNull?.refresh()
    }
}
