package com.yahoo.mobile.client.android.tripledots.utils

/**
 * A value sent once through LiveData: the first reader takes it, a later observer of the same
 * value gets null.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * The content on the first call, null on every later one.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Property form of [getContentIfNotHandled]: the content on the first read only.
     */
    val contentIfNotConsumed: T?
        get() = getContentIfNotHandled()

    /**
     * The content, whether it was handled or not.
     */
    fun peekContent(): T = content
}
