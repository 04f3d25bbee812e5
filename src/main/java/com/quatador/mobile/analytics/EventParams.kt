package com.quatador.mobile.analytics

import java.util.HashMap

/**
 * A plain string-keyed map; values may be null, and re-adding a key replaces its value.
 */
class EventParams : HashMap<String, Any?>() {

    /**
     * To add an object in the EventParams at a given key
     *
     * @param key The key where you wish to add the object.
     * @param value The object you wish to add.
     */
    fun addToStore(key: String, value: Any?) {
        put(key, value)
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
