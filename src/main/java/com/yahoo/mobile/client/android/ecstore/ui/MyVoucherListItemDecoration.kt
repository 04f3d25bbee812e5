package com.yahoo.mobile.client.android.ecstore.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * Spacing of the voucher list. Sticker-style vouchers (expired or redeemed) carry their stamp over
 * the card's top edge, so they get the room of a whole divider above; the others half of it.
 */
class MyVoucherListItemDecoration(private val isSticker: Boolean) : RecyclerView.ItemDecoration() {
    private val padding: Int = pixelOffset(R.dimen.sto_page_horizontal_padding)
    private val dividerSize: Int = pixelSize(R.dimen.sto_product_item_divider_height)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = padding
        outRect.right = padding
        outRect.top = if (isSticker) dividerSize else dividerSize / 2
        outRect.bottom = dividerSize / 2
    }
}
