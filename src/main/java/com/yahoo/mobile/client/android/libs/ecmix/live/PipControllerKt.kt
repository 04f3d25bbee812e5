@file:JvmName("PipControllerKt")

package com.yahoo.mobile.client.android.libs.ecmix.live

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

/**
 * The pip controller of this activity, or null when the activity supplies none.
 */
fun FragmentActivity.findPipController(): PipController? = (this as? ECSuperController)?.pipController

/**
 * The live promotion controller of this activity, or null when the activity supplies none.
 */
fun FragmentActivity.findLivePromotionController(): LivePromotionController? =
    (this as? ECSuperController)?.livePromotionController
