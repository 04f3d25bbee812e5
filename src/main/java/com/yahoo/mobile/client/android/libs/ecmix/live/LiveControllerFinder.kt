/*
 * Exposes the activity extension functions as static methods of LiveControllerFinder for Java
 * callers. Each returns null unless the activity is an ECSuperController.
 */
@file:JvmName("LiveControllerFinder")

package com.yahoo.mobile.client.android.libs.ecmix.live

import androidx.fragment.app.FragmentActivity

fun findPipController(activity: FragmentActivity): PipController? = activity.findPipController()

fun findLivePromotionController(activity: FragmentActivity): LivePromotionController? =
    activity.findLivePromotionController()
