package com.yahoo.mobile.client.android.ecstore.models

/**
 * 店铺显示设置
 * 用于控制店铺内各模块的显示/隐藏及浏览模式等配置
 */
data class StoreDisplayInfo @JvmOverloads constructor(
    @JvmField val showAnnouncement: Boolean = false,
    @JvmField val showStoreFAQ: Boolean = false,
    @JvmField val showProductQandA: Boolean = false,
    @JvmField val homeBrowseMode: String? = null,
    @JvmField val homeBrowseSortOrder: String? = null,
    @JvmField val homeBrowseSortBy: String? = null,
    @JvmField val searchBrowseMode: String? = null,
    @JvmField val searchBrowseSortOrder: String? = null,
    @JvmField val searchBrowseSortBy: String? = null
)
