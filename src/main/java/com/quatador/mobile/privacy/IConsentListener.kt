package com.quatador.mobile.privacy

/**
 * Told when any consent changes; the listener reads the new state itself.
 */
interface IConsentListener {
    fun onConsentChanged()
}
