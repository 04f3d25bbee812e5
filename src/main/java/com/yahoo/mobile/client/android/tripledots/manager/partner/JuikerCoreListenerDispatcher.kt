/*
 * Passes each IM core callback on to every registered JuikerCoreListener whose isEnabled flag is
 * true, in the order the listeners were added.
 */
package com.yahoo.mobile.client.android.tripledots.manager.partner

import com.ixravel.IMCoreListener
import com.ixravel.IMRegisterState
import java.util.concurrent.ConcurrentLinkedQueue
import org.pribeno.im.IMMessage
import org.pribeno.im.IQMessage

class JuikerCoreListenerDispatcher : IMCoreListener {

    /**
     * A concurrent queue lets listeners be added or removed during an ongoing forEach, even from
     * inside a callback, without throwing. Such an iteration may or may not see those changes.
     */
    private val listeners = ConcurrentLinkedQueue<JuikerCoreListener>()

    /**
     * A listener added twice is called twice for each event, and removeListener drops only one
     * occurrence.
     */
    fun addListener(listener: JuikerCoreListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: JuikerCoreListener) {
        listeners.remove(listener)
    }

    fun removeAllListeners() {
        listeners.clear()
    }

    override fun exceptionCallback(message: String) {
        listeners.forEach {
            // Disabled listeners stay registered and are simply skipped.
            if (it.isEnabled) {
                it.exceptionCallback(message)
            }
        }
    }

    override fun imMessageCallback(imMessage: IMMessage) {
        listeners.forEach {
            if (it.isEnabled) {
                it.imMessageCallback(imMessage)
            }
        }
    }

    override fun iqMessageCallback(iqMessage: IQMessage) {
        listeners.forEach {
            if (it.isEnabled) {
                it.iqMessageCallback(iqMessage)
            }
        }
    }

    override fun registrationState(state: IMRegisterState, message: String) {
        listeners.forEach {
            if (it.isEnabled) {
                it.registrationState(state, message)
            }
        }
    }
}
