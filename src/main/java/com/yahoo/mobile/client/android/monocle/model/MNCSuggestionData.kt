/*
 * Immutable name and count pair built through a DSL builder.
 */
package com.yahoo.mobile.client.android.monocle.model

data class MNCSuggestionData(
    val name: String,
    val count: Int
) {

    class Builder {
        private var name: String? = null
        /**
         * Stays -1 when setCount is never called.
         */
        private var count = -1

        fun setName(name: String): Builder {
            this.name = name
            return this
        }

        fun setCount(count: Int): Builder {
            this.count = count
            return this
        }

        /**
         * Throws IllegalStateException if setName was never called.
         */
        fun build(): MNCSuggestionData {
            return MNCSuggestionData(
                checkNotNull(name) { "name is missing" },
                count
            )
        }
    }

    companion object {
        /**
         * E.g. buildSuggestionData { setName("x") } yields name x with count -1.
         */
        fun buildSuggestionData(init: Builder.() -> Unit): MNCSuggestionData {
            return Builder().apply(init).build()
        }
    }
}
