package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.uimodel.WelcomeAutoQna

/**
 * Returns the welcome message and auto Q&A pairs for the peer; an empty WelcomeAutoQna when the
 * config provider disables auto Q&A.
 */
internal suspend fun ChannelRepository.welcomeAutoQnaDeferred(peerUserId: String) =
    if (TDSEnvironment.configProvider.enableAutoQna) {
        this.getWelcomeMessageAndAutoQnas(peerUserId)
    } else {
        WelcomeAutoQna()
    }
