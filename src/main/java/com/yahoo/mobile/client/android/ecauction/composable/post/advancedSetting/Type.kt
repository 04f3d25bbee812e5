/*
 * Enum with two values, DATE and TIME, and no other members.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

enum class Type {
    DATE, TIME
}
