/*
 * ViewModel that holds a ShpCoverPageTracker, creating a default one, so the tracker is retained
 * across configuration changes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.coverpage.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.coverpage.tracking.ShpCoverPageTracker

internal class ShpCoverPageViewModel(
    val tracker: ShpCoverPageTracker = ShpCoverPageTracker()
) : ViewModel()
