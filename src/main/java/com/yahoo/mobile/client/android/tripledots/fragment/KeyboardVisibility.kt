/*
 * Adjusts the group channel editor as the soft keyboard shows or hides. Showing it hides the
 * submit bar and, with the description focused, scrolls and pads the view for recommended tags;
 * hiding it reverses that, restores the submit bar and clears description focus.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

internal fun GroupChannelEditorFragment.updateKeyboardVisibility(isKeyboardShown: Boolean) {
    if (isKeyboardShown) {
        if (binding.tdsGroupChannelEditorDescriptionInput.hasFocus()) {
            // With a 200 px description field, the view scrolls down 100 px here and back up 100
            // px when the keyboard hides.
            binding.tdsScrollViewGroupChannelEditor.scrollBy(
                0,
                binding.tdsGroupChannelEditorDescriptionInput.height / 2
            )
            binding.tdsScrollViewGroupChannelEditor.setPadding(
                binding.tdsScrollViewGroupChannelEditor.paddingLeft,
                binding.tdsScrollViewGroupChannelEditor.paddingTop,
                binding.tdsScrollViewGroupChannelEditor.paddingRight,
                binding.tdsVgGroupChannelEditorRecommendedTagsContainer.height
            )
            // The tags container is shown only when the view model holds a non-empty tag list;
            // null or empty hides it.
            binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility =
                if (viewModel.recommendedTags.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        binding.tdsVgGroupChannelEditorSubmitContainer.visibility = View.GONE
    } else {
        // The scroll and padding are reversed only when the tags container is visible, that is,
        // after the focused-description branch found tags.
        if (binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility == View.VISIBLE) {
            binding.tdsScrollViewGroupChannelEditor.scrollBy(
                0,
                -binding.tdsGroupChannelEditorDescriptionInput.height / 2
            )
            binding.tdsScrollViewGroupChannelEditor.setPadding(
                binding.tdsScrollViewGroupChannelEditor.paddingLeft,
                binding.tdsScrollViewGroupChannelEditor.paddingTop,
                binding.tdsScrollViewGroupChannelEditor.paddingRight,
                0
            )
        }
        binding.tdsVgGroupChannelEditorRecommendedTagsContainer.visibility = View.GONE
        binding.tdsVgGroupChannelEditorSubmitContainer.visibility = View.VISIBLE
        binding.tdsEtGroupChannelEditorDescription.clearFocus()
    }
}
