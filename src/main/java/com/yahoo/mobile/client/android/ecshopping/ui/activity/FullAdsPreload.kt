/*
 * Preloads the full-ads image for the given user targeting and returns a drawable that may be
 * null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils

/**
 * A missing fullAds passes a null URL to the loader.
 */
internal fun preloadFullAdsImage(userTargeting: ShpUserTargeting): Drawable? =
        ShpBitmapUtils.preloadImage(userTargeting.fullAds?.imgUrl, true)
