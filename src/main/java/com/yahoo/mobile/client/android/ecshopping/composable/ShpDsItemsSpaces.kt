/*
 * Holds the spacing values for design-system item layouts as one immutable value, which
 * getShpDsItemsSpaces fills from dimension resources.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp

import com.yahoo.mobile.client.android.ecshopping.core.R

data class ShpDsItemsSpaces(
    val topPadding: Dp,
    val titleToContentPadding: Dp,
    val bottomPadding: Dp,
    val titlePadding: Dp,
    val titleBottomPadding: Dp,
    val listHorizontalPadding: Dp,
    val listItemInnerVerticalPadding: Dp,
    val listItemInnerHorizontalPadding: Dp,
)

/**
 * This must run inside composition because dimensionResource reads the current resources;
 * titleBottomPadding comes from the half-size title spacing resource, not from titlePadding.
 */
@Composable
internal fun getShpDsItemsSpaces(
) = ShpDsItemsSpaces(
    topPadding = dimensionResource(R.dimen.shp_ds_item_top_padding),
    titleToContentPadding = dimensionResource(R.dimen.shp_ds_item_space_title_to_content),
    bottomPadding = dimensionResource(R.dimen.shp_ds_item_bottom_padding),
    titlePadding = dimensionResource(R.dimen.shp_ds_title_spacing),
    titleBottomPadding = dimensionResource(R.dimen.shp_ds_title_spacing_half_size),
    listHorizontalPadding = dimensionResource(R.dimen.shp_ds_listview_horizontal_spacing),
    listItemInnerVerticalPadding = dimensionResource(R.dimen.shp_ds_listview_item_inner_vertical_spacing),
    listItemInnerHorizontalPadding = dimensionResource(R.dimen.shp_ds_listview_item_inner_horizontal_spacing),
)
