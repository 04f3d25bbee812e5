/*
 * Groups optional channel header settings: a styled status text, a factory that creates the tag
 * view, and a set of channel actions, each defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.text.SpannableString

import com.yahoo.mobile.client.android.tripledots.model.TDSChannelAction

data class TDSChannelHeaderDelegateConfig(
    val supportingStatus: SpannableString? = null,
    val tagViewFactory: TDSChannelHeaderTagViewFactory? = null,
    val actionSet: Set<TDSChannelAction>? = null
)
