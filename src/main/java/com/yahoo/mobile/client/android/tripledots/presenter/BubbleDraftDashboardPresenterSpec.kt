/*
 * Draft dashboard flags: whether it shows at all, and whether its edit indicator shows.
 */
package com.yahoo.mobile.client.android.tripledots.presenter

data class BubbleDraftDashboardPresenterSpec(
    val isVisible: Boolean,
    val isEditable: Boolean
)
