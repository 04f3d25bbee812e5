/*
 * Names the backend environments by their text; fromString matches that text ignoring case, so
 * "PP" gives STAGE and any unknown text falls back to PROD.
 */
package com.yahoo.mobile.client.android.ecstore.engineermode

enum class Environment(private val text: String) {
    TRUNK("beta"),
    STAGE("pp"),
    PROD("production");

    override fun toString(): String {
        return text
    }

    companion object {
        @JvmStatic
        fun fromString(text: String): Environment {
            for (e in values()) {
                if (text.equals(e.text, ignoreCase = true)) {
                    return e
                }
            }
            return PROD
        }
    }

}
