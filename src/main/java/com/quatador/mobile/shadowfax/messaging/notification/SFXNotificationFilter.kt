/*
 * Builder collects the key path and the optional expected text, then build copies the path, so
 * later builder calls do not change filters already built.
 */
package com.quatador.mobile.shadowfax.messaging.notification

import org.json.JSONObject

/**
 * Matches a message whose JSON has a value at the key path, optionally equal to a given text.
 * For example the path "meta" then "topic" with equal "auth" matches {"meta":{"topic":"auth"}}.
 */
class SFXNotificationFilter<T> private constructor(
    private val path: List<String>,
    private val equal: String?,
    internal val listener: SFXNotificationFilterListener<T>?
) {

    fun matches(json: JSONObject?): Boolean {
        // A filter built without any withNextPath call never matches, and neither does a null
        // JSON.
        if (json == null || path.isEmpty()) {
            return false
        }
        // At each step the node must be a JSONObject or a string that parses as one. This lets
        // JSON sent as a string value be followed: {"meta":"{\"topic\":\"auth\"}"} also matches
        // path meta, topic with equal "auth".
        var node: Any? = json
        for (key in path) {
            val nodeObject = when (node) {
                is JSONObject -> node
                is String -> try { JSONObject(node) } catch (e: Exception) { return false }
                else -> return false
            }
            if (!nodeObject.has(key)) {
                return false
            }
            node = nodeObject.opt(key)
        }
        // The comparison uses toString, so a number value 5 matches equal "5". Without equal, the
        // key being present is enough.
        return equal == null || equal == node?.toString()
    }

    class Builder<T> {
        private val path = ArrayList<String>()
        private var equal: String? = null
        private var listener: SFXNotificationFilterListener<T>? = null

        fun withNextPath(pathNode: String): Builder<T> {
            path.add(pathNode)
            return this
        }

        /**
         * A later call replaces the earlier expected text, because a filter holds only one.
         */
        fun withEqual(equalNode: String): Builder<T> {
            equal = equalNode
            return this
        }

        fun withListener(listener: SFXNotificationFilterListener<T>): Builder<T> {
            this.listener = listener
            return this
        }

        fun build(): SFXNotificationFilter<T> = SFXNotificationFilter(ArrayList(path), equal, listener)
    }
}
