package com.yahoo.mobile.client.android.tripledots.delegation.topicchannel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentArticle

/**
 * Single callback for taps in the related news article list.
 */
interface RelatedArticleDelegate {

    /**
     * This is called when clicking an item under Related News Article list
     */
    fun onRelatedArticleItemClicked(content: TDSMessageContentArticle)
}
