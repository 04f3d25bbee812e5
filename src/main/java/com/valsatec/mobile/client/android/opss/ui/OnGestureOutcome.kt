/*
 * Callback through which a GestureOutcome is delivered to a listener.
 */
package com.valsatec.mobile.client.android.opss.ui

interface OnGestureOutcome {
    fun result(outcome: GestureOutcome)
}
