package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction
import kotlinx.parcelize.Parcelize

/**
 * Config for launching a channel.
 * @param openMessageEditor Optional [TDSInputPanelFunction], passed as a Parcelable object.
 */
@Parcelize
data class TDSChannelLaunchConfig(
  val openMessageEditor: TDSInputPanelFunction? = null
): Parcelable
