/*
 * Records the last time each Action was called and decides whether a new call comes more than a
 * threshold after it.
 */
package com.yahoo.mobile.client.android.tripledots.utils

object ThrottleUtils{
    enum class Action{
        RequestTotalUnreadCount,
        SendMessage,
        ExitChannel,
        EnterChannel
    }

    private val lastRequestTimeMap : MutableMap<Action,Long> = mutableMapOf()

    fun isPassThrottle(action: Action,threshold:Int):Boolean{
        val lastRequestTime = lastRequestTimeMap[action]?:0L
        val actionDuration = now()-lastRequestTime
        println("duration:$actionDuration")
        // The time is stored even when the check fails, so every call restarts the interval.
        lastRequestTimeMap[action] = now()
        return actionDuration > threshold
    }
}
