/*
 * Pairs a key with either an int or a string value, tagged by TYPE so toString knows which one to
 * print, and PredicateBuilder collects them in insertion order. Each predicate renders as
 * key=value plus a trailing comma, with string values quoted: key id with 5 gives id=5, and key
 * name with a gives name="a",.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

class ShpPredicate {
    enum class TYPE {
        TYPE_INT,
        TYPE_STRING
    }

    val type: TYPE
    val key: String
    var intValue: Int = 0
        private set
    var stringValue: String? = null
        private set

    constructor(key: String, value: Int) {
        this.key = key
        this.intValue = value
        type = TYPE.TYPE_INT
    }

    /**
     * A null value is printed as the word null inside the quotes.
     */
    constructor(key: String, value: String?) {
        this.key = key
        this.stringValue = value
        type = TYPE.TYPE_STRING
    }

    class PredicateBuilder {
        var list: MutableList<ShpPredicate> = ArrayList()

        fun addPredicate(key: String, value: Int): PredicateBuilder {
            list.add(ShpPredicate(key, value))
            return this
        }

        fun addPredicate(key: String, value: String?): PredicateBuilder {
            list.add(ShpPredicate(key, value))
            return this
        }

        /**
         * Returns the builder's own list, not a copy, so predicates added later also show up in
         * it.
         */
        fun build(): List<ShpPredicate> {
            return list
        }
    }

    override fun toString(): String {
        return when (type) {
            TYPE.TYPE_INT -> String.format("%s=%d,", key, intValue)
            TYPE.TYPE_STRING -> String.format("%s=\"%s\",", key, stringValue)
        }
    }
}
