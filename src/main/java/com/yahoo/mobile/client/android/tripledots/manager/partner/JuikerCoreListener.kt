package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.ixravel.IMRegisterState
import org.pribeno.im.IMMessage
import org.pribeno.im.IQMessage

/**
 * Base for core callbacks; when isEnabled is false the dispatcher skips this listener for every
 * callback.
 */
abstract class JuikerCoreListener {
    /**
     * Can be toggled to mute a listener without removing it from the dispatcher.
     */
    var isEnabled = true

    /**
     * An expectable exception just like network not stable.
     *
     * @param message The exception string.
     */
    abstract fun exceptionCallback(message: String)

    /**
     * Callback when new IMMessage arrive.
     *
     * @param imMessage IMMessage entity
     */
    abstract fun imMessageCallback(imMessage: IMMessage)

    /**
     * Callback when new IQMessage arrive.
     *
     * @param iqMessage IQMessage entity
     */
    abstract fun iqMessageCallback(iqMessage: IQMessage)

    /**
     * Callback when  client connect failure
     *
     * @param state current connect state
     * @param message  connect failure message
     */
    abstract fun registrationState(state: IMRegisterState, message: String)
}
