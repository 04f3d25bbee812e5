/*
 * Gives a delegate access to a mini channel fragment through a weak reference, so the provider
 * does not keep the fragment alive; once the reference clears, fragment throws
 * IllegalStateException and channelId returns null.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.minichannel

import androidx.fragment.app.Fragment

import com.yahoo.mobile.client.android.tripledots.fragment.MiniChannelFragment

import java.lang.ref.WeakReference

internal class MiniChannelComponentProvider(
    private val fragmentRef: WeakReference<MiniChannelFragment>
) : TDSMiniChannelDelegate.ComponentProvider {

    private val fragmentOrNull: MiniChannelFragment?
    get() = fragmentRef.get()

    override val fragment: Fragment
    get() = fragmentOrNull ?: throw IllegalStateException("fragment is not yet created")

    override val channelId: String?
    get() = fragmentOrNull?.channelId
}
