// Stand-in for Glide 4 (com.bumptech.glide:glide, not served): the options a model loader gets with a load.
package com.bumptech.glide.load

class Options {
    private val values = LinkedHashMap<String, Any?>()

    fun <T> set(key: String, value: T): Options = also { values[key] = value }

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): T? = values[key] as T?
}
