package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

/**
 * Returns a copy of the fragment's current post data.
 */
internal class PostDataSnapshot(
    private val fragment: AucMainPostFragmentV2,
) : () -> AucPostDataUiModel? {
    /**
     * Reads the post data at each call, not at construction; null passes through.
     */
    override fun invoke(): AucPostDataUiModel? = fragment.postDataUiModel.clone()
}
