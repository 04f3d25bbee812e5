/*
 * A private variant of the full-ads preload that uses the same image URL and flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import android.graphics.drawable.Drawable
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpUserTargeting
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils

/**
 * A missing fullAds passes a null URL to the loader.
 */
private fun preloadFullAdsImageAlt(userTargeting: ShpUserTargeting): Drawable? =
        ShpBitmapUtils.preloadImage(userTargeting.fullAds?.imgUrl, true)
