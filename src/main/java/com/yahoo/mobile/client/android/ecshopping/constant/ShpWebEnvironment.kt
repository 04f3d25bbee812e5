/*
 * Maps environment labels to enum values; toString returns the label, not the enum name.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

enum class ShpWebEnvironment(private val text: String) {
    DEV("development"),
    STAGE("stage"),
    PROD("production");

    override fun toString(): String {
        return text
    }

    companion object {
        /**
         * Compares labels case-insensitively and falls back to PROD, so "Stage" gives STAGE while
         * "dev" or null give PROD.
         */
        fun fromString(text: String?): ShpWebEnvironment {
            return ShpWebEnvironment.entries.find { it.text.equals(text, ignoreCase = true) } ?: PROD
        }
    }
}
