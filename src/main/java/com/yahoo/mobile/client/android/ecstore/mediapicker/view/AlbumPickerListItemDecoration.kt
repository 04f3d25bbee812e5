/*
 * Item decoration for the album picker grid that computes its pixel spacing once, at construction,
 * from a margin dimension resource and the column count.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.R
import kotlin.math.roundToInt

internal class AlbumPickerListItemDecoration(
    context: Context,
    private var spanCount: Int
) : RecyclerView.ItemDecoration() {

    private var spacingSize: Int =
        context.resources.getDimensionPixelOffset(R.dimen.mp_album_picker_list_item_margin)
    /**
     * The (spanCount - 1) gaps are shared across spanCount columns: spanCount 3 with 10px spacing
     * gives round(20 / 3) = 7, and the middle value rounds 3.5 up to 4.
     */
    private var sideSpacingSize = ((spanCount - 1).toFloat() * spacingSize.toFloat() / spanCount)
        .roundToInt()
    private var middleSpacingSize = (sideSpacingSize.toFloat() / 2).roundToInt()
}
