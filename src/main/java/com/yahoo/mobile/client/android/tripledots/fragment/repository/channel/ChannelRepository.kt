package com.yahoo.mobile.client.android.tripledots.fragment.repository.channel

/**
 * The channel repository as the message data source and view models know it.
 */
typealias ChannelRepository = com.yahoo.mobile.client.android.tripledots.fragment.repository.ChannelRepository
