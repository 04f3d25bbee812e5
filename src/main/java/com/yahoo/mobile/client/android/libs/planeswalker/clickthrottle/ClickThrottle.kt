package com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle

import android.view.View

/**
 * Click throttle setup basic mechanism
 *
 * @property view the target view of a click event
 */
class ClickThrottle(private val view: View) {

    private var enabled = true
    private val delayTurnOn = Runnable {
        turnOn()
    }

    /**
     * Set click throttle turn off interval in milliseconds.
     *
     * The interval is set to 500 milliseconds by default.
     */
    var turnOffInterval: Long = 500

    private fun removePendingCallbacks() {
        // With no handler (the view not attached to a window) nothing is cancelled here, and
        // turnOnLater posts nothing, so the throttle stays off until turnOn() is called.
        view.handler?.let {
            it.removeCallbacks(delayTurnOn)
        }
    }

    /**
     * turn on the click throttle to receive the target view click event.
     */
    fun turnOn() {
        // Drops any pending delayed turn-on, so it cannot re-enable the throttle after a later
        // turnOff().
        removePendingCallbacks()
        enabled = true
    }

    /**
     * most use case should be designed to call this method after receiving a click event.
     *
     * @param delay turn on delay.
     */
    fun turnOnLater(delay: Long) {
        // Only one delayed turn-on is pending at a time; a new delay replaces the older one.
        removePendingCallbacks()
        view.handler?.postDelayed(delayTurnOn, delay)
    }

    /**
     * Set a click listener that the throttle will be turned off once a click happen.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        setOnClickListener { listener.onClick(it) }
    }

    /**
     * Set a click listener that the throttle will be turned off once a click happen.
     */
    @Suppress("NestedBlockDepth")
    fun setOnClickListener(listener: (View) -> Unit) {
        view.setOnClickListener {
            // Clicks while off are dropped. turnOff() runs before the listener, so a click raised
            // inside the listener is also dropped. With the default 500, clicks within 500 ms of
            // an accepted one are ignored.
            if (isTurnOn()) {
                turnOff()
                turnOnLater(turnOffInterval)
                listener(it)
            }
        }
    }

    /**
     * Determine the throttle is turn off or turn on.
     */
    fun isTurnOn() = enabled

    /**
     * turn off the click throttle to prevent target view causes click event.
     */
    fun turnOff() {
        enabled = false
    }
}
