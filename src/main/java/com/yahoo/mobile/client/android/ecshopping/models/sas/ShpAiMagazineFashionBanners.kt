/*
 * Wraps an optional list of fashion banners, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpAiMagazineFashionBanners(val fashionBanners: List<ShpAiMagazineFashionBanner>? = null)
