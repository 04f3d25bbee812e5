/*
 * Supplies the dp margin used around each popular live grid card.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

internal val PopularLiveItemDecorationMargin = { getDpInt(4) }
