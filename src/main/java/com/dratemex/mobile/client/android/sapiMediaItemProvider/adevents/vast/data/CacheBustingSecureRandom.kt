/*
 * Cache busting from SecureRandom; each nextInt(MAXINT) call yields 0 through Int.MAX_VALUE minus
 * one.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.adevents.vast.data

import java.security.SecureRandom

internal object CacheBustingSecureRandom : CacheBusting {
    private val random = SecureRandom()
    override fun nextInt(): Int {
        return random.nextInt(CacheBusting.MAXINT)
    }
}
