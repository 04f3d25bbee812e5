/*
 * Selects which side of the area drawStampEdge notches.
 */
package com.yahoo.mobile.client.android.libs.ecmix.composable

enum class StampGravity {
    Left,
    Right,
    Top,
    Bottom,
}
