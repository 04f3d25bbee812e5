/*
 * Pairs a target object with a string-keyed parameter map; adding an existing key overwrites its
 * value.
 */
package com.yahoo.mobile.client.android.ecauction.models

class DataModelWrapper<T> @JvmOverloads constructor(val targetObject: T, val parameters: MutableMap<String, Any?> = mutableMapOf()) {

    fun addParameter(key: String, value: Any?) {
        parameters[key] = value
    }

    /**
     * Returns null both for an absent key and for a key stored with null.
     */
    fun getParameter(key: String): Any? {
        return parameters[key]
    }

}
