package com.dratemex.mobile.client.android.player.ui.util

import android.content.Context
import android.content.res.Configuration

/**
 * State of the device settings that the player UI follows.
 */
object OSUtils {

    @JvmStatic
    fun isCurrentlyInNightMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
