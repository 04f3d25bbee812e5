/*
 * Feeds DiffUtil two ShpDiffAbleUiModel lists. Rows count as the same item when their ids match
 * and as unchanged when equals holds. For a changed row, the old model builds the payload from the
 * new one.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffAbleUiModel

class ShpUiModelDiffCallback(
    private val current: List<ShpDiffAbleUiModel>,
    private val next: List<ShpDiffAbleUiModel>
) : DiffUtil.Callback() {
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return current[oldItemPosition] == next[newItemPosition]
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return current[oldItemPosition].id == next[newItemPosition].id
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return current[oldItemPosition].getChangePayload(next[newItemPosition])
    }

    override fun getNewListSize(): Int = next.size

    override fun getOldListSize(): Int = current.size
}
