/*
 * Exposes a Bundle-backed config property holding a NavigateSearchResultConfig, starting from an
 * empty Bundle.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Bundle

import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

internal class NavigateSearchResultArgs constructor(bundle: Bundle = Bundle()): BundleArgs(bundle) {

    var config by ParcelableArg<NavigateSearchResultConfig>()
}
