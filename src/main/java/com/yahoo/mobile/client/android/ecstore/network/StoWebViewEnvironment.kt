/*
 * Maps web-view environment strings to constants.
 */
package com.yahoo.mobile.client.android.ecstore.network

enum class StoWebViewEnvironment(val value: String) {
    Prod("production"),
    Stage("pp"),
    Trunk("beta");

    companion object {
        /**
         * Returns null for null or unmatched input, for example of("pp") gives Stage.
         */
        fun of(value: String?) = value?.let {
            StoWebViewEnvironment.values().find {
                it.value == value
            }
        }
    }
}
