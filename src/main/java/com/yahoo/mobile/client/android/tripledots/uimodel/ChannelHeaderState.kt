/*
 * Holds a channel header's mutable configuration and lifecycle listener; both default to null and
 * can be reassigned later.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

import com.yahoo.mobile.client.android.tripledots.config.ChannelHeaderConfig
import com.yahoo.mobile.client.android.tripledots.ui.ChannelHeaderLifecycleEventListener

class ChannelHeaderState(
    var config: ChannelHeaderConfig? = null,
    var listener: ChannelHeaderLifecycleEventListener? = null
)
