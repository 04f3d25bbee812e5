package com.yahoo.mobile.client.android.ecauction.controller

import android.os.Bundle

/**
 * This interface helps the features to check the 2lc status of the user.
 */
interface Auc2lcController {

    /**
     * Check if we need to show some message to the user about 2lc status.
     */
    fun check2LCHelper()

    /**
     * Send the message for tracking the status of second login challenge.
     *
     * @param action The name of action
     */
    fun send2ndLoginChallengeStatusTrack(action: String)

    /**
     * Takes a nullable Bundle, so callers may pass null when there are no arguments.
     */
    fun doubleCheck2ndLoginChallengeStatus(args: Bundle?)

    fun push2LCFragment(postArgs: Bundle?)
}
