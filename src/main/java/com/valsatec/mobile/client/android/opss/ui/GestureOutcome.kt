package com.valsatec.mobile.client.android.opss.ui

/**
 * Result of a gesture on the player: the gesture that opens the OPSS overlay, or a plain single
 * tap.
 */
enum class GestureOutcome {
    OPSS,
    SingleTap
}
