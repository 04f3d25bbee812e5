package com.yahoo.mobile.client.android.tripledots.fragment

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

/**
 * Runs once images were picked for the group channel avatar: the first one is decoded, shown in
 * the uploading state and uploaded.
 */
internal class UploadSuccessBlock(
    private val response: List<Uri>,
    private val fragment: GroupChannelEditorFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.handleSelectedImages(response)
    }
}
