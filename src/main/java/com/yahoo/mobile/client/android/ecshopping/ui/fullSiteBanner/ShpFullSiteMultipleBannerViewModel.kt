/*
 * Holds one ShpFullSiteMultipleBannerTracker for the banner screen, created by default unless a
 * caller supplies one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fullSiteBanner

import androidx.lifecycle.ViewModel

class ShpFullSiteMultipleBannerViewModel(
    val tracker: ShpFullSiteMultipleBannerTracker = ShpFullSiteMultipleBannerTracker(),
) : ViewModel()

{

}
