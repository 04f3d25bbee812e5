/*
 * Pairs a parent View with an optional SnackbarListener that can be reassigned.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.view.View

internal class ConnectionSnackbarConfig(
    val parentView: View,
    var listener: SnackbarListener? = null
)
