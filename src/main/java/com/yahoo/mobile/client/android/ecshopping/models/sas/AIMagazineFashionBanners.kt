/*
 * Wraps an optional list of fashion banners, defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class AIMagazineFashionBanners(
    val fashionBanners: List<AIMagazineFashionBanner>? = null,
)
