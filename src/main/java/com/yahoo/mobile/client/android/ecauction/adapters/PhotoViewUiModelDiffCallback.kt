package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are the same when they are equal; the models are data classes, so the contents then match
 * too.
 */
internal object PhotoViewUiModelDiffCallback : DiffUtil.ItemCallback<PhotoViewUiModel>() {
    override fun areItemsTheSame(oldItem: PhotoViewUiModel, newItem: PhotoViewUiModel): Boolean =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: PhotoViewUiModel, newItem: PhotoViewUiModel): Boolean =
        oldItem == newItem
}
