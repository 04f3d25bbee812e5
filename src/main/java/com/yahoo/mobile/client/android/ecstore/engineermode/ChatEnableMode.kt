/*
 * Maps stored string codes to chat enable modes; from returns null for a null input or a code that
 * matches none of the three values.
 */
package com.yahoo.mobile.client.android.ecstore.engineermode

enum class ChatEnableMode(val value: String) {
    ByControlCenter("0"),
    ForceEnabled("1"),
    ForceDisabled("2");

    companion object {
        fun from(value: String?) : ChatEnableMode? {
            return value?.let {
                values().find { mode ->
                    mode.value == value
                }
            }
        }
    }
}
