/*
 * Gets the activity's LifecycleDetector, or null when the activity is not an ECSuperController.
 */
@file:JvmName("LifecycleDetectorKt")

package com.yahoo.mobile.client.android.libs.ecmix.lifecycle

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

fun FragmentActivity.findLifecycleDetector(): LifecycleDetector? =
    (this as? ECSuperController)?.lifecycleDetector
