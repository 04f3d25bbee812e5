package com.yahoo.mobile.client.android.tripledots.model

import com.yahoo.mobile.client.android.tripledots.config.MessageActionConfig

/**
 * The message action menu entries of these host actions, matched by name.
 */
fun List<TDSMessageAction>.toActions(): List<MessageActionConfig.Action> =
    map { MessageActionConfig.Action.valueOf(it.name) }
