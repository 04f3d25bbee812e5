package com.yahoo.mobile.client.android.tripledots.utils

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * The list adapter base of the chat lists: items are diffed with [diffCallback] on a background
 * thread when a new list is submitted.
 */
abstract class ListAdapterBaseCompat<T, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, VH>(diffCallback)

/**
 * A [ListAdapterBaseCompat] whose rows may be of several view holder types.
 */
abstract class ListAdapterCompat<T>(
    diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapterBaseCompat<T, RecyclerView.ViewHolder>(diffCallback)
