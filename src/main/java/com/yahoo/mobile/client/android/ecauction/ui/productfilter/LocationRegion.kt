/*
 * Lists six location regions, each tied to a string resource ID, so that a region's display label
 * can be looked up from resources.
 */
package com.yahoo.mobile.client.android.ecauction.ui.productfilter

import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R

enum class LocationRegion(@StringRes val resourceId: Int) {
    LOC_NORTH(R.string.auc_loc_north),
    LOC_MID(R.string.auc_loc_mid),
    LOC_SOUTH(R.string.auc_loc_south),
    LOC_EAST(R.string.auc_loc_east),
    LOC_ISLAND(R.string.auc_loc_island),
    LOC_OVERSEA(R.string.auc_loc_oversea),
}
