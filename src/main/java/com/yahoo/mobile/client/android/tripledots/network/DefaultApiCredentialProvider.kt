/*
 * Reads credentials from the current profile in UserProfileRegistry and the user agent from
 * TDSEnvironment config. Every getter rereads on each access, so values follow the active profile.
 */
package com.yahoo.mobile.client.android.tripledots.network

import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import kotlinx.coroutines.runBlocking

internal class DefaultApiCredentialProvider : ApiCredentialProvider {

    override val jwtToken: String? get() = UserProfileRegistry.currentUserProfile?.b2bUser?.jwtToken

    /**
     * Each read blocks the calling thread until the passport token request returns, then yields
     * whatever token the profile holds, possibly null.
     */
    override val b2bToken: String? get() {

        // Request the passport token before reading it from the current profile.
        runBlocking {
            UserProfileRegistry.requestB2bUserPassportToken()
        }

        return UserProfileRegistry.currentUserProfile?.b2bUser?.passportToken
    }

    override val cookie get() = UserProfileRegistry.currentUserProfile?.yahooUser?.cookie

    override val userAgent get() = TDSEnvironment.config.userAgent
}
