package com.yahoo.mobile.client.android.monocle.adapter.presenter

/**
 * Data class represents play button appearance spec.
 */
internal data class ProductPlayButtonPresentSpec(
        val showPlayButton: Boolean = false,

        // MNCGridItemViewHolder supports on image indicator
        val showOnImageIndicator: Boolean = false
)
