package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.event.PostTypeEvent
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

/**
 * Builds a post type event with the provided data.
 */
internal class PostTypeEventBuilder {
    /**
     * Suspending so it can serve as a flow transform; it only wraps the type and data.
     */
    suspend operator fun invoke(
        type: Int,
        data: PostDataModel
    ): PostTypeEvent<PostDataModel> = PostTypeEvent(type, data)
}
