package com.yahoo.mobile.client.android.monocle.ads.model

/**
 * The ad banner shown above search results, as set up in the CMS. [name], [url] and [imageUrl]
 * are the ad's Chinese-locale title, destination and image.
 */
data class MNCSrpAd internal constructor(
    val titleCn: String?,
    internal val type: MNCSrpAdType,
    val isPublished: Boolean,
    val publishTime: Long?,
    val expirationTime: Long?,
    val sellerId: String?,
    val imageTexts: String?,
    val imageUrlCn: String?,
    val destinationUrlCn: String?,
) {
    val name: String?
        get() = titleCn

    val url: String?
        get() = destinationUrlCn

    val imageUrl: String?
        get() = imageUrlCn

    /**
     * Only a published ad with an image is shown; any other is treated like no ad.
     */
    fun isValid(): Boolean = isPublished && !imageUrl.isNullOrEmpty()
}
