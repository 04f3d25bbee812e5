package com.yahoo.mobile.client.android.ecstore.util

import android.net.Uri
import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkRegistry
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import java.util.Locale

// yecstore://
fun Uri.isAppScheme(): Boolean {
    return "yecstore".equals(scheme, ignoreCase = true)
}

// https://
fun Uri.isHttpsScheme(): Boolean {
    return "https".equals(scheme, ignoreCase = true)
}

fun Uri.isHost(host: String, ignoreCase: Boolean = true): Boolean {
    return host.equals(authority, ignoreCase)
}

// 特店網域
fun Uri.isPartnerDomain(): Boolean {
    val partnerAllowList = StoDeepLinkRegistry.partnerAllowList
    if (!isHttpsScheme()) return false

    // exclude "https://"
    val domain = toString().substringAfter("://")
    return partnerAllowList.any { it.isNotEmpty() && domain.startsWith(it) }
}

fun Uri.isOrderList(): Boolean {
    return StoEndpointManager.isOrderList(this)
}

// desktop domain
fun Uri.isDesktopDomain(): Boolean {
    return StoEndpointManager.isDesktopDomain(this)
}

// biz connect domain
fun Uri.isBizConnectDomain(): Boolean {
    return StoEndpointManager.isBizConnectDomain(this)
}

// mobile domain
fun Uri.isMobileDomain(): Boolean {
    return StoEndpointManager.isMobileDomain(this)
}

// campaign domain
fun Uri.isCampaignDomain(): Boolean {
    return StoEndpointManager.isCampaignDomain(this)
}

// sto help
fun Uri.isHelpDomain(): Boolean {
    return StoEndpointManager.isHelpDomain(this)
}

// eCoupon domain
fun Uri.isDesktopEcouponDomain(): Boolean {
    return StoEndpointManager.isDesktopEcouponDomain(this)
}

// search domain
fun Uri.isSearchDomain(): Boolean {
    return StoEndpointManager.isSearchDomain(this)
}

// cart domain
fun Uri.isCartDomain(): Boolean {
    return StoEndpointManager.isCartDomain(this)
}

/**
 * 是否是有效的電商網域
 */
fun Uri.isStoreDomain(): Boolean {
    return isAppScheme() ||
        isDesktopDomain() ||
        isMobileDomain() ||
        isCampaignDomain() ||
        isHelpDomain() ||
        isDesktopEcouponDomain() ||
        isSearchDomain() ||
        isCartDomain() ||
        isBizConnectDomain()
}

/**
 * 是否是有效的雅虎網域
 */
fun Uri.isYahooDomain(): Boolean {
    return isHostEndsWith("yahoo.com") || isHostEndsWith("yahoo.com.tw")
}

fun Uri.isPost3d(): Boolean {
    return this.lastPathSegment.orEmpty().endsWith("post3d")
}

fun Uri.isHostEndsWith(s: String): Boolean {
    return host.orEmpty().endsWith(s)
}

fun Uri.isPathEndsWith(postfix: String): Boolean {
    return path.orEmpty().endsWith(postfix)
}

fun Uri.isPathStartsWith(prefix: String): Boolean {
    return path.orEmpty().startsWith(prefix)
}

fun Uri.isPathContains(text: String, ignoreCase: Boolean = false): Boolean {
    return path.orEmpty().contains(text, ignoreCase = ignoreCase)
}

fun Uri.matchAnyDomain(domains: List<String>): Boolean {
    val scheme = host?.lowercase(Locale.getDefault()) ?: return false
    return domains.contains(scheme)
}

/**
 * URL 特定 query 判斷
 */
@IdRes
fun Uri.parseSort(): Int {
    val sortBy = getQueryParameter("s")
    val sortDir = getQueryParameter("o") // asc, desc, default is relative

    return when {
        sortBy == "created" && sortDir == "desc" -> R.id.ymnc_filter_sort_publish_desc
        sortBy == "price" && sortDir == "asc" -> R.id.ymnc_filter_sort_price_asc
        sortBy == "price" && sortDir == "desc" -> R.id.ymnc_filter_sort_price_desc
        sortBy == "salerank" && sortDir == "desc" -> R.id.ymnc_filter_sort_popularity_sc
        else -> R.id.ymnc_filter_sort_popularity_sc // relative
    }
}
