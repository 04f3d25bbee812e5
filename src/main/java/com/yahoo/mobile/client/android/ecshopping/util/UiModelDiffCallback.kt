/*
 * Adapts two snapshots of DiffAbleUiModel lists to DiffUtil: rows are paired by id, compared by
 * equality, and the payload for a changed pair comes from the old model.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import androidx.recyclerview.widget.DiffUtil
import com.yahoo.mobile.client.android.ecshopping.uimodels.DiffAbleUiModel

class UiModelDiffCallback(private val current: List<DiffAbleUiModel>,
                          private val next: List<DiffAbleUiModel>) : DiffUtil.Callback() {

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val currentModel = current[oldItemPosition]
        val nextModel = next[newItemPosition]
        // Matching ids only pairs the rows. areContentsTheSame then decides whether a paired row
        // must rebind.
        return currentModel.id == nextModel.id
    }

    override fun getOldListSize() = current.size

    override fun getNewListSize() = next.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
            = current[oldItemPosition] == next[newItemPosition]

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        // DiffUtil asks for this only when the items are the same but their contents differ.
        return current[oldItemPosition].getChangePayload(next[newItemPosition])
    }
}
