/*
 * Returns the heart animation controller only when the activity is a StoController, otherwise
 * null.
 */
package com.yahoo.mobile.client.android.ecstore.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findHeartAnimationController(): StoHeartAnimationController? =
    (this as? StoController)?.heartAnimationController
