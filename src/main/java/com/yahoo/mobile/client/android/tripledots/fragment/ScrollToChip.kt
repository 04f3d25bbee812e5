package com.yahoo.mobile.client.android.tripledots.fragment

import com.google.android.material.chip.Chip

/**
 * The target x is the chip's left minus its left padding, e.g. 120 - 8 = 112.
 */
internal fun GroupChannelEditorFragment.scrollToChip(chip: Chip) {
    // Smooth scroll to show the start of the chip
    binding.tdsGroupChannelEditorCategoryScrollView.smoothScrollTo(
        chip.left - chip.paddingLeft,
        chip.top
    )
}
