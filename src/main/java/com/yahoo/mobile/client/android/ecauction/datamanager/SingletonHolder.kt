/*
 * Lazily creates one instance from the first call's argument using double-checked locking;
 * arguments passed to later calls are ignored.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

@Suppress("unused")
open class SingletonHolder<out T : Any, in A>(initializer: (A) -> T) {

    private var initializer: ((A) -> T)? = initializer
    @Volatile private var _value: T? = null

    fun getInstance(arg: A): T = _value ?: synchronized(this) {
        _value ?: (initializer!!(arg)).also {
            _value = it
            initializer = null
        }
    }
}
