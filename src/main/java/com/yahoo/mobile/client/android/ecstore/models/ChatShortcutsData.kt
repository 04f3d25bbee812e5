/*
 * Holds a nullable list of shortcut strings, with no logic of its own.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ChatShortcutsData(val shortcuts: List<String>?)
