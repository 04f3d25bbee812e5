/*
 * Finds the HandlerController of an activity, or null when the activity is not an
 * ECSuperController.
 */
@file:JvmName("HandlerControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.handler

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

fun FragmentActivity.findHandlerController(): HandlerController? {
    return (this as? ECSuperController)?.handlerController
}
