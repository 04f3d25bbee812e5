package com.yahoo.mobile.client.android.tripledots.config

import android.app.Notification

/**
 * notification is the one shown while the broadcast editor uploads its media.
 */
class TDSBroadcastBubbleEditorFragmentConfig(val notification: Notification)
