package com.yahoo.mobile.client.android.tripledots.fragment.repository

import com.yahoo.mobile.client.android.tripledots.uimodel.WelcomeAutoQna

/**
 * Returns the welcome message and auto Q&A pairs for the peer; an empty WelcomeAutoQna when the
 * spec disables auto Q&A.
 */
internal suspend fun ChannelRepository.welcomeAutoQnaDeferred(peerUserId: String) =
    if (spec.enableAutoQna) {
        this.getWelcomeMessageAndAutoQnas(peerUserId)
    } else {
        WelcomeAutoQna()
    }
