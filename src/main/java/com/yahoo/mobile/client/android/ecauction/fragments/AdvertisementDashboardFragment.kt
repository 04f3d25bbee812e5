package com.yahoo.mobile.client.android.ecauction.fragments

/**
 * The advertisement dashboard page under the name the older my-auction code uses.
 */
typealias AdvertisementDashboardFragment = AucAdvertisementDashboardFragment
