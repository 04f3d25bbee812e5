/*
 * Builds an ads queue of VideoDd entries from a list of products. Each product is screened by
 * createVideoDdOrNull, and the ones that pass are appended in input order through the += operator
 * inherited from DistinctAdsQueue. When the base class hands a holder to onAppendExcludeIds, that
 * holder's product id is added to the exclude set.
 */
package com.yahoo.mobile.client.android.monocle.ads

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.MNCVideo
import com.yahoo.mobile.client.android.monocle.model.VideoDd
import com.yahoo.mobile.client.android.monocle.model.productStatus

class AdsQueueForVideoDd(session: DistinctAdsQueue.Session, products: List<MNCProduct>) : DistinctAdsQueue(session) {

    init {
        products.forEach { product: MNCProduct ->
            val videoDd: VideoDd = this.createVideoDdOrNull(product) ?: return@forEach
            this += videoDd
        }
    }

    /**
     * Returns null unless every check passes, in this order: a video-highlight event, a video with
     * a non-empty URL under the fixed host prefix, Online status, and at least two images from
     * getImages(2). Only the first matching video is used.
     */
    private fun createVideoDdOrNull(product: MNCProduct): VideoDd? {
        product.events.firstOrNull(MNCEvent::isVideoHighlight)
            ?: return null  // At least one video highlight is required
        // orEmpty makes a null video list behave like an empty one, so the product is rejected.
        val video: MNCVideo = product.videos.orEmpty()
            .asSequence()
            .filter { video: MNCVideo -> video.url.isNotEmpty() }
            .filter { video: MNCVideo -> video.url.startsWith("https://edgecast-vod.yahoo.net/") }
            .take(1)
            .toList()
            .firstOrNull() ?: return null
        if (product.productStatus != MNCProductStatus.Online) return null
        if (product.getImages(2).size < 2) return null
        return VideoDd(product, video)
    }

    override fun onAppendExcludeIds(excludeIds: MutableSet<String>, adsHolder: Any) {
        // The cast throws if the holder is not a VideoDd, and init appends only VideoDd holders.
        val videoDd: VideoDd = adsHolder as VideoDd
        val product: MNCProduct = videoDd.product
        excludeIds.add(product.id)
    }
}
