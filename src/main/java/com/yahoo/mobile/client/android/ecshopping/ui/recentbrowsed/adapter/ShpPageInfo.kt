/*
 * An immutable offset and page size passed to a load-more callback.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
class ShpPageInfo (val offset: Int, val limit: Int)
