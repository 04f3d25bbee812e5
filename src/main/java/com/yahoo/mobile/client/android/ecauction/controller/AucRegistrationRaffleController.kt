package com.yahoo.mobile.client.android.ecauction.controller

/**
 * This interface helps the features to check the registration raffle of the user.
 */
interface AucRegistrationRaffleController {
    /**
     * Check if we need to show some message to the user about registration raffle.
     */
    fun checkNewRegisterRaffle()

    /**
     * Cancel the checking of new register raffle.
     */
    fun cancelCheck()
}
