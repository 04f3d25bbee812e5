/*
 * Turns an already inflated view into the channel fragment's view binding through the binding
 * class's static bind method.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentChannelBinding

internal object ChannelBinder : (View) -> TdsFragmentChannelBinding {
    override fun invoke(view: View): TdsFragmentChannelBinding = TdsFragmentChannelBinding.bind(view)
}
