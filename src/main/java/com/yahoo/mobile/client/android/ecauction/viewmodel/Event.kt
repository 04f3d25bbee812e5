/*
 * Wraps a value so it is consumed at most once. getContentIfNotHandled returns it on the first
 * call and null after that, while peekContent always returns it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Property form of getContentIfNotHandled, with the same first-read-only behaviour.
     */
    val contentIfNotHandled: T?
        @JvmName("contentIfNotHandled") get() = getContentIfNotHandled()

    fun peekContent(): T = content
}
