/*
 * Maps environment name strings to API environments; of returns null for null input or any
 * unmatched string.
 */
package com.yahoo.mobile.client.android.ecstore.network

enum class StoApiEnvironment(val value: String) {
    Prod("api_production"),
    Stage("api_staging"),
    Trunk("api_trunk");

    companion object {
        fun of(value: String?): StoApiEnvironment? {
            value ?: return null
            return values().firstOrNull {
                it.value == value
            }
        }
    }
}
