/*
 * Maps case-insensitive environment names to three deployment environments, and toString returns
 * the name each was built with.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class Environment(private val text: String) {

    DEV("development"),
    STAGE("stage"),
    PROD("production");

    override fun toString(): String {
        return text
    }

    companion object {
        @JvmStatic
        fun fromString(text: String?): Environment {
            if (text != null) {
                for ( environment in values() ) {
                    if (text.equals(environment.text, true))
                        return environment
                }
            }
            // Null or unmatched text, such as "qa", falls back to PROD.
            return PROD
        }
    }
}
