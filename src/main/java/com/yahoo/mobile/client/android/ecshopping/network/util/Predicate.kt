/*
 * Holds a key with either an int or a string value, tagged by type, and renders it as a key=value
 * fragment ending in a comma. The nested builder collects predicates in call order.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

import java.util.ArrayList

class Predicate {

    val type: TYPE
    val key: String
    var intValue = 0
        private set
    var stringValue: String? = null
        private set

    constructor(key: String, intValue: Int) {
        this.key = key
        this.intValue = intValue
        this.type = TYPE.TYPE_INT
    }

    constructor(key: String, stringValue: String?) {
        this.key = key
        this.stringValue = stringValue
        this.type = TYPE.TYPE_STRING
    }

    /**
     * For example, ("id", 5) gives id=5, and ("name", "a") gives name="a", with the trailing
     * comma. A null string renders as "null" in quotes.
     */
    override fun toString(): String = if (type == TYPE.TYPE_INT) String.format("%s=%d,", key, intValue) else String.format("%s=\"%s\",", key, stringValue)

    enum class TYPE {
        TYPE_INT, TYPE_STRING
    }

    class PredicateBuilder {
        var list: MutableList<Predicate> = ArrayList()

        fun addPredicate(key: String, value: Int): PredicateBuilder {
            list.add(Predicate(key, value))
            return this
        }

        fun addPredicate(key: String, value: String?): PredicateBuilder {
            list.add(Predicate(key, value))
            return this
        }

        /**
         * Returns the builder's own mutable list rather than a copy, so later addPredicate calls
         * still show up in it.
         */
        fun build(): List<Predicate> = list
    }
}
