/*
 * Finds an activity's result controller: the activity itself, else a StoController's own, else
 * null.
 */
package com.yahoo.mobile.client.android.ecstore.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findActivityResultController(): StoActivityResultController? =
    when (this) {
        is StoActivityResultController -> this
        is StoController -> activityResultController
        else -> null
    }
