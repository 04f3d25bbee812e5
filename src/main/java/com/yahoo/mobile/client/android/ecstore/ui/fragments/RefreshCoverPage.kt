/*
 * Suspends while the shared cover page manager refreshes, and uses nothing from the fragment
 * itself.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.coverpage.StoCoverPageManager

private suspend fun StoDiscoveryTabFragment.refreshCoverPage() {
    StoCoverPageManager.refresh()
}
