package com.yahoo.mobile.client.android.libs.ecmix.navigation

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Implementations may return null when no Intent can be built for the property.
 */
interface PropertyIntentProvider {

    /**
     * Provides an [Intent] with the given parameters.
     *
     * @param activity The [FragmentActivity] to use to generate the [Intent].
     * @param property The target [ECSuperProperty] to open.
     * @return The new [Intent] based on the new property.
     */
    fun getPropertyIntent(
        activity: FragmentActivity?,
        property: ECSuperProperty
    ): Intent?
}
