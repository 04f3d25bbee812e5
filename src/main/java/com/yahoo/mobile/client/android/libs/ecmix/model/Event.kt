package com.yahoo.mobile.client.android.libs.ecmix.model

/**
 * Used as a wrapper for data that represents an event.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Later calls return null, so null content cannot be told apart from already handled.
            hasBeenHandled = true
            content
        }
    }

    /**
     * Property form of getContentIfNotHandled, with the same first-read-only behaviour.
     */
    val contentIfNotHandled: T?
        @JvmName("contentIfNotHandled") get() = getContentIfNotHandled()

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
