/*
 * Finds the activity's SwitchIntentController, returning null when the activity is not an
 * ECSuperController.
 */
@file:JvmName("SwitchIntentControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.intent

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

fun FragmentActivity.findSwitchIntentController(): SwitchIntentController? =
    (this as? ECSuperController)?.switchIntentController
