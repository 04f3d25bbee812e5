/*
 * Turns a link string into a runnable that opens the linked screen. The steps are: reject unusable
 * input, log and drop non-hierarchical URIs, unwrap redirect links, match the result against the
 * registry's patterns, fill in the parsed arguments, and pick one runnable class per action type.
 * Below the object are Uri extension predicates that classify a URI by scheme, host, allow-listed
 * partner domain, endpoint group or path. A last extension maps the sort query parameters to a
 * menu item id.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkActionType
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkParser
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkRegistry
import com.yahoo.mobile.client.android.ecstore.deeplink.StoDeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoUrlRedirectPattern
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoActivityPromoDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoAmountPromoDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoAskEcouponDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoCategoryDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoChatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoCheckInPointsDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoCouponPromoDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoFindStoreDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoHomeDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoItemAllReviewsDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoItemDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoItemReviewDetailDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoMainCategoryDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoMyRatingProfileDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoMyVoucherDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoOrderRatingListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoPointPromoDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoPricePromoDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoProductQnaDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoPromotionDiggerDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoSearchBoothCategoryDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoSearchBoothDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoSearchProductDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoShoppingCartDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoShoppingCartListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoStoreBuyNoteDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoStoreContactDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoStoreDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoStoreTabDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoTopicDetailDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoTopicListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoUserRatingProfileDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.deeplink.runnable.StoWebPageDeepLinkRunnable
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerName
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.share.util.UiThreadUtils
import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import java.util.Locale

object UriUtils {

    /**
     * Pushes the fragment as a child of the current navigation once the delay has passed; nothing
     * is pushed when the activity has no navigation controller by then.
     */
    @JvmStatic
    fun postDelayedPushChildFragment(activity: FragmentActivity, fragment: Fragment, delayMillis: Long) {
        // The navigation controller is looked up when the delayed task runs, not when it is
        // posted. The activity stays referenced until then.
        UiThreadUtils.postDelayedToUiThread(Runnable {
            activity.findNavigationController()?.pushChildFragment(fragment, R.anim.sto_enter, R.anim.sto_exit)
        }, delayMillis)
    }

    /**
     * Opens the screen the link points at, through the deep-link runnable of the link.
     *
     * @return false when the link opens nothing.
     */
    @JvmStatic
    @JvmOverloads
    fun pushFragmentByUri(
        linkUrl: String?,
        activity: FragmentActivity?,
        isFromInternalLink: Boolean = false,
        sourceIntent: Intent? = null,
    ): Boolean {
        // The runnable runs right away on the calling thread. A true result means a runnable was
        // built and run, not that a screen actually appeared.
        val runnable = createDeepLinkRunnable(linkUrl, activity, isFromInternalLink, sourceIntent) ?: return false
        runnable.run()
        return true
    }

    fun createDeepLinkRunnable(
        linkUrl: String?,
        activity: FragmentActivity?,
        isFromInternalLink: Boolean = false,
        sourceIntent: Intent? = null,
    ): ECSuperDeepLinkRunnable? {
        // Returns null for a null link, a null activity, or an activity that is destroyed or
        // finishing.
        if (linkUrl == null || activity == null || activity.isDestroyed || activity.isFinishing) {
            return null
        }
        val linkUri = Uri.parse(linkUrl)
        val tracker = StoDeepLinkTracker()
        // Opaque URIs such as "mailto:a@b" are not hierarchical. They are only logged, with the
        // action "linkHomePage" and startTheApp false, and open nothing.
        if (!linkUri.isHierarchical) {
            tracker.logSplunk(
                args = DeepLinkArgs().apply {
                    setLinkUrl(linkUrl)
                    setIsFromInternalLink(isFromInternalLink)
                    setSourceIntent(sourceIntent)
                },
                action = "linkHomePage",
                startTheApp = false
            )
            return null
        }

        // The server name comes from the link as given, before any redirect is unwrapped.
        val coServerName = CoServerName.of(linkUri)

        // Redirect links are resolved to their target link before parsing
        val redirectPattern = StoUrlRedirectPattern()
        // This step runs outside the try block below, so an exception from parseArgs or
        // requireLinkUrl reaches the caller instead of producing null.
        val finalLinkUrl = if (redirectPattern.isMatched(linkUri)) {
            val fragmentArgs = redirectPattern.parseArgs(linkUri)
            fragmentArgs.requireLinkUrl()
        } else linkUrl
        try {
            // A new parser is built over every registered pattern on each call. A parse result of
            // null, meaning no pattern matched, makes this method return null.
            val linkArgs = StoDeepLinkParser(StoDeepLinkRegistry.INSTANCE.allPatterns)
                .parse(finalLinkUrl)
                ?: return null
            // The arguments carry the unwrapped link, while the server name set next still
            // reflects the link before the redirect.
            linkArgs.setLinkUrl(finalLinkUrl)
            linkArgs.setCoServerName(coServerName)
            linkArgs.setIsFromInternalLink(isFromInternalLink)
            linkArgs.setSourceIntent(sourceIntent)

            return createDeepLinkRunnable(linkArgs.requireActionType(), activity, linkArgs, isFromInternalLink)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The when has no else branch, so it must cover every action type. A new StoDeepLinkActionType
     * value will not compile until it gets a branch here.
     */
    private fun createDeepLinkRunnable(
        type: StoDeepLinkActionType,
        activity: FragmentActivity,
        args: DeepLinkArgs,
        isFromInternalLink: Boolean
    ): ECSuperDeepLinkRunnable =
        when (type) {
            StoDeepLinkActionType.Home -> StoHomeDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.Item -> StoItemDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.Category -> StoCategoryDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.WebPage -> StoWebPageDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.PricePromo -> StoPricePromoDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.AmountPromo -> StoAmountPromoDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.CouponPromo -> StoCouponPromoDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.PointPromo -> StoPointPromoDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ItemAllReviews -> StoItemAllReviewsDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ItemReviewDetail -> StoItemReviewDetailDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ShoppingCart -> StoShoppingCartDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ShoppingCartList -> StoShoppingCartListDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.SearchBoothCategory -> StoSearchBoothCategoryDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.SearchBooth -> StoSearchBoothDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.SearchProduct -> StoSearchProductDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.Store -> StoStoreDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.MyRatingProfile -> StoMyRatingProfileDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.UserRatingProfile -> StoUserRatingProfileDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            // Chat by store sends the required store id plus the order id from the arguments. Chat
            // by biz alias is built from only the activity and the alias request.
            StoDeepLinkActionType.ChatByStore -> StoChatDeepLinkRunnable(activity, StoChatRequest.ByStoreId(args.requireStoreId(), args.getOrderId()), false, isFromInternalLink)
            StoDeepLinkActionType.ChatByBizAlias -> StoChatDeepLinkRunnable(activity, StoChatRequest.ByBizAlias(args.requireBizAlias()))
            StoDeepLinkActionType.FindStore -> StoFindStoreDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.AskEcoupon -> StoAskEcouponDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.OrderRatingList -> StoOrderRatingListDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ActivityPromo -> StoActivityPromoDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            // MainCategory is built with one fewer argument than the other screen runnables.
            StoDeepLinkActionType.MainCategory -> StoMainCategoryDeepLinkRunnable(activity, args, false, isFromInternalLink)
            StoDeepLinkActionType.StoreTab -> StoStoreTabDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.MyVoucher -> StoMyVoucherDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.ProductQna -> StoProductQnaDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.StoreContact -> StoStoreContactDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.StoreBuyNote -> StoStoreBuyNoteDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.CheckInPoints -> StoCheckInPointsDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.PromotionDigger -> StoPromotionDiggerDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.TopicDetail -> StoTopicDetailDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
            StoDeepLinkActionType.TopicList -> StoTopicListDeepLinkRunnable(activity, args, false, null, isFromInternalLink)
        }
}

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
    // Entries in the allow list are a host, optionally followed by a path prefix.
    val partnerAllowList = StoDeepLinkRegistry.INSTANCE.partnerAllowList
    if (!isHttpsScheme()) return false

    // exclude "https://"
    val domain = toString().substringAfter("://")
    return partnerAllowList.any {
        it.isNotEmpty() && domain.startsWith(it) && it.substringBefore('/').equals(host, ignoreCase = true)
    }
}

/**
 * This and the domain checks that follow all delegate to StoEndpointManager with the whole URI.
 */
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
    // The checks stop at the first match. The app scheme is accepted before any host is examined.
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
    // The host is lowercased with Locale.ROOT, and a missing host becomes "" and fails. Only the
    // exact domain or a subdomain passes: "tw.yahoo.com" is accepted, while "notyahoo.com" fails
    // because a dot must come before the suffix.
    val h = host.orEmpty().lowercase(Locale.ROOT)
    return h == "yahoo.com" || h.endsWith(".yahoo.com") || h == "yahoo.com.tw" || h.endsWith(".yahoo.com.tw")
}

fun Uri.isPost3d(): Boolean {
    // This is a plain suffix test on the last segment. Both "/a/post3d" and "/a/xpost3d" pass, and
    // a URI with no path fails.
    return this.lastPathSegment.orEmpty().endsWith("post3d")
}

fun Uri.isHostEndsWith(s: String): Boolean {
    // A case-sensitive plain suffix, so "example.com" also matches the host "myexample.com".
    return host.orEmpty().endsWith(s)
}

fun Uri.isPathEndsWith(postfix: String): Boolean {
    return path.orEmpty().endsWith(postfix)
}

fun Uri.isPathStartsWith(prefix: String): Boolean {
    // A missing path counts as empty, so an empty prefix returns true even for a URI with no path.
    // The same holds for the two neighbouring path checks.
    return path.orEmpty().startsWith(prefix)
}

fun Uri.isPathContains(text: String, ignoreCase: Boolean = false): Boolean {
    return path.orEmpty().contains(text, ignoreCase = ignoreCase)
}

fun Uri.matchAnyDomain(domains: List<String>): Boolean {
    // Despite its name, this value is the host lowercased with the default locale. The list must
    // hold exact lowercase hosts, because subdomains and case differences do not match.
    val scheme = host?.lowercase(Locale.getDefault()) ?: return false
    return domains.contains(scheme)
}

/**
 * URL 特定 query 判斷
 */
@IdRes
fun Uri.parseSort(): Int {
    // The sort field is read from "s" and the direction from "o". If either is missing, no
    // specific case matches and the result falls to the default.
    val sortBy = getQueryParameter("s")
    val sortDir = getQueryParameter("o") // asc, desc, default is relative

    return when {
        // For example, "?s=price&o=asc" gives price_asc, while "?s=price" with no "o" falls to the
        // popularity default. "salerank" with "desc" returns the same id as the default.
        sortBy == "created" && sortDir == "desc" -> R.id.ymnc_filter_sort_publish_desc
        sortBy == "price" && sortDir == "asc" -> R.id.ymnc_filter_sort_price_asc
        sortBy == "price" && sortDir == "desc" -> R.id.ymnc_filter_sort_price_desc
        sortBy == "salerank" && sortDir == "desc" -> R.id.ymnc_filter_sort_popularity_sc
        else -> R.id.ymnc_filter_sort_popularity_sc // relative
    }
}
