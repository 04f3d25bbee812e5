/*
 * Turns incoming URLs into in-app navigation. getType sorts a Uri into a UriType,
 * mappingUrlToFragment builds a screen fragment for the types that have one, and
 * getDeepLinkRunnable wraps the chosen screen in a deep-link runnable while logging launch events.
 * Sorting first runs isUriValid, which accepts only the yecauction scheme, exact https hosts from
 * HOST_WHITE_LIST, or reward point paths on portal.example web hosts. It then walks an ordered
 * chain of path regexes where the first hit wins. getDeepLinkRunnable also checks remotely
 * controlled allow and block URL lists through retrieveBlackUrl before it parses anything. The
 * object keeps no mutable state: every field is a constant, list, map or compiled regex.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.net.Uri
import android.util.Patterns
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.delegate.TripleDotsChannelDelegate
import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucChatAutoQnaManagementFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucFlashSaleListMainFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucImageAccessibleWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveHallFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucLivePlayerForHelperFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionLiveProfileFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPayNowNotifyFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSearchResultPagerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucSubCategoryFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.runnable.AucAdvertisementDashboardDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucBasicLoginDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucBoothWithScreenNameDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucCartStep0DeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatBroadcastChannelDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatBroadcastMeDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatRoomListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatWithAppendingOrderIdDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucChatWithAppendingProductIdDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucCreateLiveDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucFlashSaleDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucMyAccountDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucMyCouponListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucOrderDetailDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucPostDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucPriceCompareDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucRatingDetailDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucRatingListDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.runnable.AucRatingPostDeepLinkRunnable
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils.UriType.*
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBoothFragmentViewModel
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.util.Objects
import java.util.regex.Pattern

object DeepLinkUtils {

    /**
     * Custom URI scheme. Links in it skip the host lists in isUriValid, and getType first looks
     * them up by host in AUCTION_SCHEME_URI_TYPE_MAP.
     */
    const val SCHEME_AUCTIONS = "yecauction"
    /**
     * Host-to-type table for the app scheme only: an app-scheme link with host booth is BOOTH
     * whatever its path, before any path regex is tried. Hosts missing from the map fall through
     * to the path checks, except an empty host, which gives INDEX.
     */
    private val AUCTION_SCHEME_URI_TYPE_MAP = mapOf(
            "listing" to UriType.ITEM,
            "booth" to UriType.BOOTH,
            "srp" to UriType.SEARCH,
            "cat" to UriType.CATEGORY,
            "activity" to UriType.CAMPAIGN)

    /**
     * Compared case-sensitively with uri.scheme for the whitelist test, so only lowercase https
     * counts there. The web-scheme and block checks in isUriValid ignore case.
     */
    const val SCHEME_HTTPS = "https"

    /**
     * Hosts accepted for https links. isUriValid and getType match them by exact, case-sensitive
     * string equality, so subdomains of these hosts are not covered. Unlike most fields here it is
     * public.
     */
    val HOST_WHITE_LIST = listOf(
            "tw.bid.portal.example",
            "tw.search.bid.portal.example",
            "tw.campaign.bid.portal.example",
            "auctionuniversity.campaign.tw.portal.example",
            "aucboard.campaign.tw.portal.example",
            "canary-tw.bid.portal.example",
            "staging-tw.bid.portal.example"
    )

    /**
     * Checked for any http or https link after the host is lowercased. A host on this list is
     * rejected even when its path is a reward point page that isPortalHost would otherwise let
     * through.
     */
    private val HOST_BLOCK_LIST = listOf(
            "www.portal.example",
            "news.portal.example",
            "finance.portal.example",
            "sports.portal.example",
            "tw.sports.portal.example",
            "autos.portal.example",
            "downloads.portal.example"
    )

    /**
     * Anchored at the path start, so /item/... matches but /tw/item/... does not. Most other
     * patterns below are unanchored and are tested with containsMatchIn, so they match anywhere in
     * the path; the order of tests in getType settles overlaps.
     */
    val PATTERN_ITEM = "^/item/".toRegex()
    private val PATTERN_SEARCH = "/search/".toRegex()
    /**
     * Takes an optional /tw prefix and accepts both /booth/ and /mbooth/. Because
     * /myauc/booth/profile also contains /booth/, getType has to test PATTERN_BOOTH_SETTING first.
     */
    private val PATTERN_BOOTH = "(/tw)?/(booth|mbooth)/".toRegex()
    private val PATTERN_BOOTH_SHOW = "(/tw)?/show/auctions".toRegex()
    private val PATTERN_BOOTH_SETTING = "/myauc/booth/profile".toRegex()
    /**
     * Negative lookahead anchored at the start: it matches, even an empty string, exactly when the
     * text contains no Y followed by ten digits. getType applies it to the last path segment, so a
     * segment like someName counts as a screen name and Y0123456789 counts as a seller id.
     */
    private val PATTERN_SCREEN_NAME = "^(?!.*Y\\d{10}).*".toRegex()
    private val PATTERN_USER = "(/tw)?/user/".toRegex()
    private val PATTERN_CATEGORY = "/tw/(.)+-category.html".toRegex()
    private val PATTERN_CATEGORY_LEAF = "/tw/\\d+-category-leaf.html".toRegex()
    private val PATTERN_ORDER_BUYER = "/myauc/orderdetail?".toRegex()
    private val PATTERN_ORDER_SELLER = "/partner/order/detail?".toRegex()
    private val PATTERN_POST = "/partner/merchandise/select_type".toRegex()
    private val PATTERN_RATING_BUYER = "/myauc/rating?".toRegex()
    private val PATTERN_RATING_SELLER = "/partner/rating?".toRegex()
    /**
     * Eleven arbitrary characters between /rating/ and /listing; getDeepLinkRunnable reads that
     * segment back as pathSegments[1].
     */
    private val PATTERN_RATING_LIST = "/rating/.{11}/listing".toRegex()
    private val PATTERN_RATING_REPLY = "/rating/reply?".toRegex()
    private val PATTERN_CATEGORY_LEAF_FILTER = "(/tw)?/product".toRegex()
    private val PATTERN_CAMPAIGN_ACTIVITY = "/activity".toRegex()
    /**
     * Requires fourteen digits after /live/, so /live/hall, /live/create and /live/host/... never
     * match it.
     */
    private val PATTERN_LIVE = "/live/\\d{14}".toRegex()
    private val PATTERN_CREATE_LIVE = "/live/create".toRegex()
    private val PATTERN_LIVE_HALL = "/live/hall".toRegex()
    /**
     * Group 1 captures Y plus ten digits after /live/host/, optionally preceded by any text ending
     * in a dash. mappingUrlToFragment reads that group as the profile id.
     */
    private val PATTERN_LIVE_PROFILE = "/live/host/(?:.*-)?(Y\\d{10})".toRegex()
    /**
     * End-anchored, so /cart matches while /cart/overview needs PATTERN_MCART_STEP0.
     */
    private val PATTERN_CART_STEP0 = "/cart$".toRegex()
    private val PATTERN_MCART_STEP0 = "/cart/overview".toRegex()

    /**
     * Tested before PATTERN_CHAT_LIST in getType, since a /chat/Y... path matches both.
     */
    private val PATTERN_CHAT = "/chat/Y\\d{10}".toRegex()
    /**
     * Anchored at the start with an optional slash, so /chat, /chat/ and any longer path beginning
     * with /chat all match.
     */
    private val PATTERN_CHAT_LIST = "^/chat/?".toRegex()

    private val PATTERN_BROADCAST = "/broadcast/Y\\d{10}".toRegex()
    private val PATTERN_BROADCAST_ME = "/broadcast/me".toRegex()

    private val PATTERN_AUTO_QNA_SETTING = "/myauc/chat/quickqna".toRegex()
    private val PATTERN_CHAT_VIDEO_POLICY = "help/new_auc/policy/auc_messenger.html".toRegex()

    private val PATTERN_MY_COUPON_LIST = "/myauc/coupon/list".toRegex()
    private val PATTERN_COUPON = "coupon/group/\\d+".toRegex()
    private val PATTERN_AEM_PAGE = "/act/".toRegex()
    private val PATTERN_ESCROW = "/myauc/escrow".toRegex()
    private val PATTERN_AD_DASHBOARD = "/myauc/ad_dashboard".toRegex()
    private val PATTERN_BILLING= "/tw/show/billing".toRegex()
    /**
     * Used in two places: isUriValid lets a portal.example web host through only when this matches
     * the path, and getType maps such paths to REWARD_POINTS. Either /my/point or /reward anywhere
     * in the path is enough.
     */
    private val PATTERN_REWARD_POINTS = "(/my/point)|(/reward)".toRegex()
    private val PATTERN_FLASH_SALE = "/flashsale".toRegex()
    /**
     * Used with matches, not containsMatchIn, so only the exact path /myauc qualifies; /myauc/
     * does not.
     */
    private val PATTERN_MY_ACCOUNT = "/myauc".toRegex()
    /**
     * Also used with a full match, like PATTERN_BILLING, so a trailing slash or any extra segment
     * fails.
     */
    private val PATTERN_POINTS_CHECKIN = "/points/checkin".toRegex()
    private val PATTERN_PRICE_COMPARE = "/compareshopping.*".toRegex()

    /**
     * Used for LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN links. The category id is the collection
     * parameter, but only when advSearch equals exactly "1"; otherwise the result is null and
     * mappingUrlToFragment leaves the category unset. Example: advSearch=1 with collection=123
     * gives "123", while advSearch=0 with collection=123 gives null.
     */
    private fun getCategoryIdFromAdvancedSearchUri(uri: Uri): String? {
        val isAdvancedSearch = uri.getQueryParameter("advSearch") == "1"
        return if (isAdvancedSearch) uri.getQueryParameter("collection") else null
    }

    /**
     * Returns the cid query parameter when it is present. Otherwise it derives a numeric id from
     * the dash-separated last path segment, at a position that depends on scheme and type. It
     * returns "" when there is no segment or the chosen piece is not all digits. For types other
     * than CATEGORY and LEAF_CATEGORY it returns the cid value unchanged, which is then null or
     * empty.
     */
    private fun getCategoryIdFromUri(uri: Uri, uriType: UriType): String? {
        var categoryId = uri.getQueryParameter(Param.RAKUTEN_PAGE_TYPE_CATEGORY)
        if (categoryId.isNullOrEmpty()) {
            val lastSegement = uri.lastPathSegment
            if (lastSegement.isNullOrEmpty()) { return "" }

            val segments = lastSegement.split(Param.DELIMITER_NAME_JOIN_DASH).toTypedArray()

            if (uriType == UriType.CATEGORY) {

                // App-scheme category links carry the id first. Example: last segment 123-name
                // splits to [123, name], which gives id 123.
                if (SCHEME_AUCTIONS == uri.scheme) {
                    if (segments[0].isEmpty() || !Pattern.compile("^\\d+$").matcher(segments[0]).matches()) return ""
                    categoryId = segments[0]
                } else {
                    // Web category pages end in <name>-<id>-category.html, so the id is the
                    // second-to-last piece: shoes-123-category.html splits to [shoes, 123,
                    // category.html] and gives 123. The size check prevents an index of -1 when
                    // the segment has no dash.
                    if (segments.size - 2 < 0 || segments[segments.size - 2].isEmpty() || !Pattern.compile("^\\d+$").matcher(segments[segments.size - 2]).matches()) return ""
                    categoryId = segments[segments.size - 2]
                }
            } else if (uriType == UriType.LEAF_CATEGORY) {

                // Leaf pages end in <id>-category-leaf.html, which adds one more dash, so the id
                // is third from last: 123-category-leaf.html splits to [123, category, leaf.html]
                // and gives 123.
                if (segments.size - 3 < 0 || segments[segments.size - 3].isEmpty() || !Pattern.compile("^\\d+$").matcher(segments[segments.size - 3]).matches()) return ""

                categoryId = segments[segments.size - 3]
            }
        }

        return categoryId
    }

    /**
     * The seller id is taken from the last path segment (Y followed by 10 digits),
     * otherwise from the "userID" or "seller" query parameter.
     * With a category or keyword the booth search result is shown instead of the booth page.
     */
    private fun getFragmentByBoothUri(uri: Uri): ECSuperFragment? {
        val screenName = uri.lastPathSegment.takeIf { !it.isNullOrEmpty() } ?: ""
        // Any prefix ending in a dash is skipped, and the id may start with y or Y. groupCount()
        // is 1, so the single captured group is read. Example: last segment shop-Y0123456789
        // yields Y0123456789.
        val sellerIdMatcher = Pattern.compile("(?:.*-)?([Yy]\\d{10})").matcher(screenName)
        val seller: String? = if (sellerIdMatcher.find()) {
            sellerIdMatcher.group(sellerIdMatcher.groupCount())
        } else if (!uri.getQueryParameter("userID").isNullOrEmpty()) {
            uri.getQueryParameter("userID")
        } else {
            uri.getQueryParameter("seller")
        }
        if (!seller.isNullOrEmpty()) {
            // cid and catId name a site category, and bcid and clf name a category defined by the
            // seller. In each pair the first name wins when both are present.
            val cid = uri.getQueryParameter("cid") ?: uri.getQueryParameter("catId")
            val clf = uri.getQueryParameter("bcid") ?: uri.getQueryParameter("clf")
            val keyword = uri.getQueryParameter("p")
            // A seller-defined category takes precedence when both kinds are given, and
            // isSellerDefined records which kind was used.
            val category = if (!clf.isNullOrEmpty()) {
                MNCCategory.Builder().setId(clf).build().apply { isSellerDefined = true }
            } else if (!cid.isNullOrBlank()) {
                MNCCategory.Builder().setId(cid).build().apply { isSellerDefined = false }
            } else {
                null
            }

            return if (!cid.isNullOrBlank() || !clf.isNullOrBlank() || !keyword.isNullOrBlank()) {
                val data = SearchConditionDataHelper.newInstance().also {
                    it.category = category
                    it.seller = MNCSeller.Builder().setId(seller).build()
                    it.keyword = keyword
                }
                AucSearchResultFragment.newInstance(data)
            } else {
                // The URI fragment, the text after #, picks the initial booth tab through
                // fromAnchorId. A missing fragment is passed as an empty string.
                val tabComponentType = AucBoothFragmentViewModel.TabComponent.Type.fromAnchorId(uri.fragment ?: "")
                AucBoothFragment.newInstance(seller, tabComponentType)
            }
        }
        // Reached when neither the path nor the userID and seller parameters yield a seller. The
        // BOOTH branch of getDeepLinkRunnable then creates no runnable.
        return null
    }

    /**
     * Opens an item page only for a 12-digit item id taken from the last path segment. Anything
     * else gives null, and the ITEM branch of getDeepLinkRunnable then creates no runnable.
     */
    private fun getItemPageFragmentByUri(uri: Uri): Fragment? {
        val itemTag = uri.lastPathSegment
        if (!itemTag.isNullOrEmpty()) {
            // The first regex greedily removes everything up to the last dash, and the second
            // removes a suffix starting at a semicolon. Example: name-123456789012;abc becomes
            // 123456789012, which passes the 12-digit check.
            val itemId = itemTag.replace(Regex("^.+-"), "")
                    .replace(Regex(";.+$"), "")

            if (Pattern.compile("^\\d{12}$").matcher(itemId).matches()) {
                return AucItemPageContainerFragmentV2.newInstance(itemId)
            }
        }
        return null
    }

    /**
     * MNCDeepLinkParser.parse returns a destructurable result whose third component holds the
     * parsed search condition. SearchConditionDataHelper then applies default settings to it.
     * Search and all category types share this step.
     */
    private fun getMNCSearchConditionData(uri: Uri): MNCSearchConditionData {
        val (_, _, result) = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Auction)
        return SearchConditionDataHelper.wrapWithDefaultSetting(result)
    }

    /**
     * Builds the post screen through MainPostFragmentFactory with a null argument. It is used only
     * by mappingUrlToFragment; the POST branch of getDeepLinkRunnable uses AucPostDeepLinkRunnable
     * instead.
     */
    private fun getMainPostFragment(): AucModalDialogFragment {
        return MainPostFragmentFactory().createPostFragment(null)
    }

    /**
     * getType uses only whether this is empty: a search path with neither keyword parameter is
     * treated as a category listing. "p" wins over "ht", and an "ht" value comes back with a
     * leading #, so ht=sale gives #sale.
     */
    private fun getUriKeywordParameter(uri: Uri): String  {
        val keywordViaQuery = uri.getQueryParameter(Param.RAKUTEN_KEYWORD)
        val keywordViaTag = uri.getQueryParameter(Param.YAHOO_TW_KEYWORD)

        return when {
            !keywordViaQuery.isNullOrEmpty() -> keywordViaQuery
            !keywordViaTag.isNullOrEmpty() -> "#$keywordViaTag"
            else -> ""
        }
    }

    // Accepts the app scheme, whitelisted https hosts and reward point pages on web hosts of the portal domain; blocked web hosts are rejected.
    private fun isUriValid(uri: Uri, host: String, path: String): Boolean {
        // Examples: an https link to tw.bid.portal.example passes through the whitelist; an http
        // link to the same host fails on an item path but passes on a /reward path; an https link
        // to news.portal.example fails even on /reward, because that host is blocked.
        val scheme = uri.scheme
        val isHttpsScheme = SCHEME_HTTPS == scheme
        val isWebScheme = SCHEME_HTTPS.equals(scheme, true) || "http".equals(scheme, true)
        val isBlockHost = isWebScheme && HOST_BLOCK_LIST.contains(host.lowercase())
        val isSafeDomainInHttpsScheme = isHttpsScheme && HOST_WHITE_LIST.contains(host)
        val isSafetyDomainInOtherScheme = (isWebScheme && isPortalHost(host) && PATTERN_REWARD_POINTS.containsMatchIn(path))

        // An app-scheme link is never blocked, since isBlockHost requires a web scheme. Block
        // membership overrides both the whitelist and the reward-path rule.
        return !isBlockHost && (SCHEME_AUCTIONS == scheme || (isSafeDomainInHttpsScheme
                || isSafetyDomainInOtherScheme))
    }

    /**
     * Accepts the bare domain or any of its subdomains, ignoring case. The suffix includes the
     * leading dot, so a host such as otherportal.example does not match.
     */
    private fun isPortalHost(host: String): Boolean {
        val normalizedHost = host.lowercase()
        return normalizedHost == "portal.example" || normalizedHost.endsWith(".portal.example")
    }

    /**
     * Reads the remotely controlled lists through FeatureControlUtils on every call and matches
     * each entry as a plain substring of the whole URL string. Any whitelist hit returns null at
     * once, even if a blacklist entry also matches. Otherwise it returns the first matching
     * blacklist entry itself, not the input URL.
     */
    private fun retrieveBlackUrl(uriString: String): String? {
        val whiteList = FeatureControlUtils.getOnlineControlUrls("deepLink", "whiteList")
        val blackList = FeatureControlUtils.getOnlineControlUrls("deepLink", "blackList")
        if (whiteList.any { uriString.contains(it) }) {
            return null
        } else {
            for (url in blackList) {
                if (uriString.contains(url)) {
                    return url
                }
            }
            return null
        }
    }

    /**
     * Resolves a URL into the runnable that opens its screen. It returns null when the URL is
     * blacklisted, is classified INVALID_DOMAIN, lacks the data its type needs, or has a type with
     * no screen (INDEX, UNKNOWN). isSplashEnd is passed to each runnable unchanged. When
     * isDeepLink is true, branches log launch events. Most runnables also get a trailing flag that
     * is true exactly when isDeepLink is false, passed either as !isDeepLink or as an explicit
     * true in an else branch.
     */
    fun getDeepLinkRunnable(activity: FragmentActivity, uriString: String?, isSplashEnd: Boolean, isDeepLink: Boolean) : AucDeepLinkRunnable? {

        if (uriString.isNullOrEmpty()) {
            return null
        }

        var deepLinkRunnable: AucDeepLinkRunnable? = null

        // Runs before parsing. A blacklisted URL is not handled in the app; the matched blacklist
        // entry, not the full URL, goes to IntentUtils.startIntentFromUri unless
        // PreferenceUtils.isEnableMonkey is set. Either way the method returns null.
        val invalidUrl = retrieveBlackUrl(uriString)
        if (!invalidUrl.isNullOrEmpty()) {
            if (!PreferenceUtils.isEnableMonkey) {
                IntentUtils.startIntentFromUri(activity, invalidUrl)
            }
            return null
        }

        val uri = Uri.parse(uriString)
        val uriType = DeepLinkUtils.getType(uri)
        // getType has already applied the scheme and host checks, and stopping on INVALID_DOMAIN
        // here keeps such links out of every branch below.
        if (uriType == UriType.INVALID_DOMAIN) {
            return null
        }
        val scheme = uri.scheme

        var fromFacebook = false

        // A non-empty target_url parameter sets fromFacebook. It changes which launch event is
        // logged, and for AEM and CAMPAIGN links its value replaces the URL that is opened.
        val targetUrl: String? = uri.getQueryParameter(Param.TARGET_URL)
        if (targetUrl.isNullOrEmpty().not()) {
            fromFacebook = true
        }

        when (uriType) {
            // A null fragment means no valid 12-digit id, so the runnable stays null. For deep
            // links fromFacebook is checked before the app scheme, so an app-scheme link carrying
            // target_url logs applaunch_facebook.
            DeepLinkUtils.UriType.ITEM -> {
                val fragment = DeepLinkUtils.getItemPageFragmentByUri(uri)
                if (fragment != null) {
                    if (isDeepLink) {
                        if (fromFacebook) {
                            FlurryTracker.logEvent("applaunch_facebook", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("item_main")
                            })
                        } else if (SCHEME_AUCTIONS == scheme) {
                            FlurryTracker.logEvent("applaunch_uri", ECEventParams().setUriFormat("listing", "na").setLoginStatus())
                        } else {
                            FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("item_main")
                            })
                        }
                        SplunkTracker.logWebDeepLink("linkItemPage", uriString)
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd)
                    } else {
                        // Not a deep link: the same runnable with the extra true flag, and no
                        // logging.
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd,
                                true)
                    }
                }

            }
            // Same flow as ITEM with booth event names. getFragmentByBoothUri may return a seller
            // search result instead of the booth page, and either fragment is opened the same way.
            DeepLinkUtils.UriType.BOOTH -> {
                val fragment = DeepLinkUtils.getFragmentByBoothUri(uri)
                if (fragment != null) {
                    if (isDeepLink) {
                        if (fromFacebook) {
                            FlurryTracker.logEvent("applaunch_facebook", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("booth_listing")
                            })
                        } else if (SCHEME_AUCTIONS == scheme) {
                            FlurryTracker.logEvent("applaunch_uri", ECEventParams().setUriFormat("booth", "na").setLoginStatus())

                        } else {
                            FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("booth_listing")
                            })
                        }
                        SplunkTracker.logWebDeepLink("linkBoothPage", uriString)
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd,
                                true)
                    }
                }
            }
            // POST takes no data from the URL: the runnable gets an empty string, and its last
            // flag is false for deep links and true otherwise.
            DeepLinkUtils.UriType.POST -> {
                if (isDeepLink) {
                    SplunkTracker.logWebDeepLink("linkPostPage", uriString)
                    FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                        setLoginStatus()
                        setLandingScreen("post_info")
                    })
                    deepLinkRunnable = AucPostDeepLinkRunnable(
                            activity,
                            "",
                            isSplashEnd,
                            false)
                } else {
                    deepLinkRunnable = AucPostDeepLinkRunnable(
                            activity,
                            "",
                            isSplashEnd,
                            true)
                }
            }
            DeepLinkUtils.UriType.SEARCH -> {
                // SEARCH links go back through mappingUrlToFragment, and a runnable is built only
                // when the result is an ECSuperFragment.
                val fragment = mappingUrlToFragment(uriString)
                if (fragment is ECSuperFragment) {
                    if (isDeepLink) {
                        if (fromFacebook) {
                            FlurryTracker.logEvent("applaunch_facebook", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("search_listing")
                            })
                        } else if (SCHEME_AUCTIONS == scheme) {
                            FlurryTracker.logEvent("applaunch_uri", ECEventParams().setUriFormat("srp", "na").setLoginStatus())
                        } else {
                            FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("search_listing")
                            })
                        }
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucBasicDeepLinkRunnable(
                                activity,
                                fragment,
                                isSplashEnd,
                                true)
                    }
                }
            }
            // For all three category types mappingUrlToFragment returns an AucSubCategoryFragment,
            // even when no category id is found, so the runnable is built whenever the type check
            // passes. Logging happens only for deep links, and the flag is passed as !isDeepLink
            // rather than through separate branches.
            DeepLinkUtils.UriType.CATEGORY, DeepLinkUtils.UriType.LEAF_CATEGORY, DeepLinkUtils.UriType.LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN -> {
                val fragment = mappingUrlToFragment(Objects.requireNonNull(uriString))
                if (fragment is AucSubCategoryFragment) {
                    if (isDeepLink) {
                        if (fromFacebook) {
                            FlurryTracker.logEvent("applaunch_facebook", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("search_listing")
                            })
                        } else if (SCHEME_AUCTIONS == scheme) {
                            FlurryTracker.logEvent("applaunch_uri", ECEventParams().setUriFormat("cat", "na").setLoginStatus())
                        } else {
                            FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                                setLoginStatus()
                                setLandingScreen("category_listing")
                            })
                        }
                        SplunkTracker.logWebDeepLink("linkCategoryPage", uriString)
                    }
                    deepLinkRunnable = AucBasicDeepLinkRunnable(
                            activity,
                            fragment,
                            isSplashEnd,
                            !isDeepLink)
                }
            }
            DeepLinkUtils.UriType.LIVE -> {
                // For a LIVE link mappingUrlToFragment gives the live player fragment, or null
                // when the link has no room id.
                val fragment = mappingUrlToFragment(uriString) ?: return null
                deepLinkRunnable = AucBasicDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            DeepLinkUtils.UriType.LIVE_PROFILE -> {
                // Returns null from the whole method, without logging, when the path has no
                // profile id and mappingUrlToFragment yields no profile fragment.
                val fragment = mappingUrlToFragment(uriString)
                if (fragment !is AucMyAuctionLiveProfileFragment) {
                    return null
                }
                deepLinkRunnable = AucBasicDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            // Flash sale links pass no data from the URL; only isSplashEnd and the negated
            // isDeepLink reach the runnable.
            DeepLinkUtils.UriType.FLASH_SALE -> {
                deepLinkRunnable = AucFlashSaleDeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink)
            }
            // INDEX only logs for deep links and leaves the runnable null, so the caller receives
            // null.
            DeepLinkUtils.UriType.INDEX -> {
                if (isDeepLink) {
                    FlurryTracker.logEvent("applaunch_uri", ECEventParams().setUriFormat("na", "na").setLoginStatus())
                    SplunkTracker.logWebDeepLink("linkIndex", uriString)
                }
            }
            // Screen-name booth links pass the raw last segment to the runnable. A null or empty
            // segment leaves the runnable null.
            DeepLinkUtils.UriType.BOOTH_SCREEN_NAME -> {
                val screenName = uri.lastPathSegment
                if (!screenName.isNullOrEmpty()) {
                    deepLinkRunnable = AucBoothWithScreenNameDeepLinkRunnable(
                            activity,
                            screenName,
                            isSplashEnd)
                }
            }
            // The page URL comes from AucEndpointManager, not from the link, so the incoming path
            // and query are ignored. AucBasicLoginDeepLinkRunnable is used here and for the other
            // account pages below.
            DeepLinkUtils.UriType.BOOTH_SETTING -> {
                val fragment = AucImageAccessibleWebPageFragment.newInstance(
                        AucEndpointManager.getBoothSettingUrl(),
                        string(R.string.auc_myauction_management_booth_setting)
                )
                deepLinkRunnable = AucBasicLoginDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            // Only a missing orderId stops this branch; an empty value is still passed on. The
            // buyer and seller order branches differ only in OrderViewType and the logged link
            // name.
            DeepLinkUtils.UriType.ORDER_BUYER -> {
                val orderId: String? = uri.getQueryParameter(Param.DEEPLINK_ORDERID)
                if (orderId != null) {
                    if (isDeepLink) {
                        FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                            setLoginStatus()
                            setLandingScreen("order_details")
                        })
                        SplunkTracker.logWebDeepLink("linkOrderBuyer", uriString)
                        deepLinkRunnable = AucOrderDetailDeepLinkRunnable(
                                activity,
                                orderId,
                                ECConstants.OrderViewType.BUYER,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucOrderDetailDeepLinkRunnable(
                                activity,
                                orderId,
                                ECConstants.OrderViewType.BUYER,
                                isSplashEnd,
                                true)
                    }
                }
            }
            DeepLinkUtils.UriType.ORDER_SELLER -> {
                val orderId: String? = uri.getQueryParameter(Param.DEEPLINK_ORDERID)
                if (orderId != null) {
                    if (isDeepLink) {
                        FlurryTracker.logEvent("applaunch_deeplink", ECEventParams().apply {
                            setLoginStatus()
                            setLandingScreen("order_details")
                        })
                        SplunkTracker.logWebDeepLink("linkOrderSeller", uriString)
                        deepLinkRunnable = AucOrderDetailDeepLinkRunnable(
                                activity,
                                orderId,
                                ECConstants.OrderViewType.SELLER,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucOrderDetailDeepLinkRunnable(
                                activity,
                                orderId,
                                ECConstants.OrderViewType.SELLER,
                                isSplashEnd,
                                true)
                    }
                }
            }
            // Rating links need a non-empty orderId. The tab_myaccount tag and the OrderViewType
            // are fixed per branch.
            DeepLinkUtils.UriType.RATING_BUYER -> {
                val orderId: String? = uri.getQueryParameter(Param.DEEPLINK_ORDERID)
                if (!orderId.isNullOrEmpty()) {
                    if (isDeepLink) {
                        SplunkTracker.logWebDeepLink("linkRatingBuyer", uriString)
                        deepLinkRunnable = AucRatingPostDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                orderId,
                                ECConstants.OrderViewType.BUYER,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucRatingPostDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                orderId,
                                ECConstants.OrderViewType.BUYER,
                                isSplashEnd,
                                true)
                    }
                }
            }
            DeepLinkUtils.UriType.RATING_SELLER -> {
                val orderId: String? = uri.getQueryParameter(Param.DEEPLINK_ORDERID)
                if (!orderId.isNullOrEmpty()) {
                    if (isDeepLink) {
                        SplunkTracker.logWebDeepLink("linkRatingSeller", uriString)
                        deepLinkRunnable = AucRatingPostDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                orderId,
                                ECConstants.OrderViewType.SELLER,
                                isSplashEnd)
                    } else {
                        deepLinkRunnable = AucRatingPostDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                orderId,
                                ECConstants.OrderViewType.SELLER,
                                isSplashEnd,
                                true)
                    }
                }
            }
            DeepLinkUtils.UriType.RATING_LIST -> {
                // For /rating/<id>/listing, pathSegments is [rating, id, listing], so paths[1] is
                // the eleven-character id that PATTERN_RATING_LIST matched.
                val paths = uri.pathSegments
                if (paths.isNotEmpty() && paths.size >= 2) {
                    if (isDeepLink) {
                        SplunkTracker.logWebDeepLink("linkRatingList", uriString)
                        deepLinkRunnable = AucRatingListDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                paths[1],
                                isSplashEnd,
                                false)
                    } else {
                        deepLinkRunnable = AucRatingListDeepLinkRunnable(
                                activity,
                                "tab_myaccount",
                                paths[1],
                                isSplashEnd,
                                true)
                    }
                }
            }
            DeepLinkUtils.UriType.RATING_REPLY -> {
                val orderId: String? = uri.getQueryParameter(Param.DEEPLINK_ORDERID)
                val targetIsSeller = uri.getQueryParameter(Param.DEEPLINK_TARGET_IS_SELLER)

                // Both parameters are required. targetIsSeller "0" opens the SELLER view and "1"
                // the BUYER view; any other value returns null from the whole method.
                if (!orderId.isNullOrEmpty() && !targetIsSeller.isNullOrEmpty()) {
                    val type: ECConstants.OrderViewType? = when {
                        targetIsSeller == "0" -> ECConstants.OrderViewType.SELLER
                        targetIsSeller == "1" -> ECConstants.OrderViewType.BUYER
                        else -> null
                    }

                    if (type == null) return null
                    else {
                        if (isDeepLink) {
                            SplunkTracker.logWebDeepLink("linkRatingReply", uriString)
                            deepLinkRunnable = AucRatingDetailDeepLinkRunnable(
                                    activity,
                                    "tab_myaccount",
                                    orderId,
                                    type,
                                    isSplashEnd,
                                    false)
                        } else {
                            deepLinkRunnable = AucRatingDetailDeepLinkRunnable(
                                    activity,
                                    "tab_myaccount",
                                    orderId,
                                    type,
                                    isSplashEnd,
                                    true)
                        }
                    }
                }
            }

            // AEM and CAMPAIGN links open in AucPromotionWebPageFragment. For fromFacebook links
            // the page is target_url instead, and it must be a well-formed web URL per
            // Patterns.WEB_URL and pass UrlValidateUtil.isECDomain. The launch event is logged
            // before these checks, so it is recorded even when the target is rejected.
            DeepLinkUtils.UriType.AEM, DeepLinkUtils.UriType.CAMPAIGN -> {
                var aemUrl = uriString

                if (fromFacebook) {
                    aemUrl = targetUrl ?: ""
                    FlurryTracker.logEvent("applaunch_facebook", ECEventParams().apply {
                        setLoginStatus()
                        setLandingScreen("campaign_web")
                    })
                    if (aemUrl.isEmpty() || !Patterns.WEB_URL.matcher(aemUrl).matches()) {
                        return null
                    }
                    if (!UrlValidateUtil.isECDomain(Uri.parse(aemUrl))) {
                        return null
                    }
                }

                if (aemUrl.isEmpty()) {
                    return null
                }
                // Returns null when the top fragment is already a promotion page, so a second one
                // is not stacked on it. A null navigation controller does not stop the link.
                val controller = activity.findNavigationController()
                if (controller?.topFragment is AucPromotionWebPageFragment) {
                    return null
                }

                aemUrl = aemUrl.replaceFirst("^(?i:http)://".toRegex(), "https://")

                val fragment = AucPromotionWebPageFragment.newInstance(aemUrl)
                if (isDeepLink) {
                    deepLinkRunnable = AucBasicDeepLinkRunnable(activity, fragment, isSplashEnd)
                } else {
                    deepLinkRunnable = AucBasicDeepLinkRunnable(activity, fragment, isSplashEnd, true)
                }
            }
            // Live hall, create-live and cart links use no URL data; only isSplashEnd and the
            // negated isDeepLink reach the runnable.
            DeepLinkUtils.UriType.LIVE_HALL -> {
                val fragment = AucLiveHallFragment.newInstance()
                deepLinkRunnable = AucBasicDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }

            DeepLinkUtils.UriType.CREATE_LIVE -> {
                deepLinkRunnable = AucCreateLiveDeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink)
            }
            
            DeepLinkUtils.UriType.CART_STEP0 -> {
                deepLinkRunnable = AucCartStep0DeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink)
            }

            DeepLinkUtils.UriType.CHAT -> {
                // The chat target is the last path segment, which for /chat/Y0123456789 is
                // Y0123456789. The final argument is passed as null.
                val target = uri.lastPathSegment
                if (!target.isNullOrEmpty()) {
                    deepLinkRunnable = AucChatDeepLinkRunnable(
                            activity,
                            target,
                            isSplashEnd,
                            !isDeepLink,
                            null)
                }
            }

            DeepLinkUtils.UriType.CHAT_WITH_MERCHANT_ID -> {
                val target = uri.lastPathSegment
                val merchantId = uri.getQueryParameter(Param.YAHOO_TW_MERCHANT_ID)
                // Both values are required; if either is empty the runnable stays null and the
                // method returns null.
                if (!target.isNullOrEmpty() && !merchantId.isNullOrEmpty()) {
                    deepLinkRunnable = AucChatWithAppendingProductIdDeepLinkRunnable(
                            activity,
                            target,
                            merchantId,
                            isSplashEnd,
                            !isDeepLink)
                }
            }

            DeepLinkUtils.UriType.CHAT_WITH_ORDER_ID -> {
                val target = uri.lastPathSegment
                // Reads the lowercase orderid name, not the orderId read by order and rating
                // links. Uri.getQueryParameter matches names exactly, so the two spellings are
                // separate parameters.
                val orderId = uri.getQueryParameter(Param.ORDER_ID)
                if (!target.isNullOrEmpty() && !orderId.isNullOrEmpty()) {
                    deepLinkRunnable = AucChatWithAppendingOrderIdDeepLinkRunnable(
                            activity,
                            target,
                            orderId,
                            isSplashEnd,
                            !isDeepLink)
                }
            }

            // The chat list runnable takes no trailing flag and ignores isDeepLink.
            DeepLinkUtils.UriType.CHAT_LIST -> {
                deepLinkRunnable = AucChatRoomListDeepLinkRunnable(
                        activity,
                        isSplashEnd)
            }


            DeepLinkUtils.UriType.CHAT_AUTO_QNA_SETTING -> {
                val fragment = AucChatAutoQnaManagementFragment.newInstance()
                deepLinkRunnable = AucBasicLoginDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }

            // The broadcast channel id comes from the last path segment, as for CHAT.
            DeepLinkUtils.UriType.CHAT_BROADCAST -> {
                val target = uri.lastPathSegment
                if (!target.isNullOrEmpty()) {
                    deepLinkRunnable = AucChatBroadcastChannelDeepLinkRunnable(
                            activity,
                            target,
                            isSplashEnd,
                            !isDeepLink,
                            null)
                }
            }

            // The two broadcast-me types differ only in the Action passed on; getType picks the
            // create variant from the op parameter.
            DeepLinkUtils.UriType.CHAT_BROADCAST_ME ->
                deepLinkRunnable = AucChatBroadcastMeDeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink,
                        TripleDotsChannelDelegate.Action.NONE)

            DeepLinkUtils.UriType.CHAT_BROADCAST_ME_CREATE ->
                deepLinkRunnable = AucChatBroadcastMeDeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink,
                        TripleDotsChannelDelegate.Action.BROADCAST_CREATE)

            // Every accepted web link on a portal.example host outside HOST_WHITE_LIST ends up
            // here. The page opened is always AucEndpointManager.getPointsInitUrl() whatever the
            // link's path, behind the login runnable.
            DeepLinkUtils.UriType.REWARD_POINTS -> {
                val fragment = AucPromotionWebPageFragment.newInstance(
                        AucEndpointManager.getPointsInitUrl(),
                        string(R.string.auc_reward_points)
                )
                deepLinkRunnable = AucBasicLoginDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }

           DeepLinkUtils.UriType.MY_COUPON_LIST -> {
              deepLinkRunnable = AucMyCouponListDeepLinkRunnable(
                      activity,
                      isSplashEnd,
                      !isDeepLink)
           }

            // Coupon and chat video policy pages load the incoming URL itself in a promotion web
            // page, without the login runnable.
            DeepLinkUtils.UriType.COUPON,
            DeepLinkUtils.UriType.CHAT_VIDEO_POLICY -> {
                val fragment = AucPromotionWebPageFragment.newInstance(uriString)
                deepLinkRunnable = AucBasicDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            // Escrow loads the incoming URL in an image-accessible web page behind the login
            // runnable.
            DeepLinkUtils.UriType.ESCROW -> {
                val fragment = AucImageAccessibleWebPageFragment.newInstance(uriString,
                                                                             string(R.string.auc_my_order_status_text_escrow))
                deepLinkRunnable = AucBasicLoginDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            DeepLinkUtils.UriType.ADVERTISEMENT_DASHBOARD -> {
                deepLinkRunnable = AucAdvertisementDashboardDeepLinkRunnable(
                        activity,
                        isSplashEnd,
                        !isDeepLink)
            }

            // Takes neither the URL nor the isDeepLink flag.
            DeepLinkUtils.UriType.MY_ACCOUNT -> {
                deepLinkRunnable = AucMyAccountDeepLinkRunnable(activity, isSplashEnd);

            }

            // The full URL string is passed on, as the first argument.
            DeepLinkUtils.UriType.PRICE_COMPARE -> {
                deepLinkRunnable = AucPriceCompareDeepLinkRunnable(uriString, activity, isSplashEnd, !isDeepLink)
            }
            // Check-in and billing links both open AucPayNowNotifyFragment with the full URL,
            // behind the login runnable.
            DeepLinkUtils.UriType.POINTS_CHECKIN,
            DeepLinkUtils.UriType.PAY_NOW_NOTIFY -> {
                val fragment = AucPayNowNotifyFragment.newInstance(uriString)
                deepLinkRunnable = AucBasicLoginDeepLinkRunnable(
                        activity,
                        fragment,
                        isSplashEnd,
                        !isDeepLink)
            }
            // UNKNOWN only logs for deep links, so the method returns null.
            DeepLinkUtils.UriType.UNKNOWN -> {
                if (isDeepLink) {
                    SplunkTracker.logWebDeepLink("linkUnknown", uriString)
                }
            }
            // Present so the when covers every UriType; INVALID_DOMAIN has already returned
            // earlier.
            DeepLinkUtils.UriType.INVALID_DOMAIN -> {
            }
        }
        return deepLinkRunnable
    }

    /**
     * Classifies a Uri and returns a type for every input: INVALID_DOMAIN for rejected links and
     * UNKNOWN when no pattern hits. A null scheme, host or path is treated as an empty string. The
     * path tests form one ordered chain where the first match wins, so a new pattern that overlaps
     * an existing one must be placed with care, as BOOTH_SETTING sits above BOOTH and CHAT above
     * CHAT_LIST. Most branches assign uriType, while a few return at once.
     */
    fun getType(uri: Uri): UriType {
        val scheme = uri.scheme ?: ""
        val host = uri.host ?: ""
        val path = uri.path ?: ""

        if (!isUriValid(uri, host, path)) {
            return INVALID_DOMAIN
        }

        // Web hosts outside the whitelist are only accepted as reward point pages.
        if (SCHEME_AUCTIONS != scheme && !(SCHEME_HTTPS == scheme && HOST_WHITE_LIST.contains(host))) {
            return REWARD_POINTS
        }

        // App-scheme hosts found in AUCTION_SCHEME_URI_TYPE_MAP return at once, and an empty host
        // gives INDEX. Any other app-scheme host goes on to the path tests, so host x with path
        // /item/1 gives ITEM.
        if (SCHEME_AUCTIONS == scheme) {
            AUCTION_SCHEME_URI_TYPE_MAP[host]?.let {
                return it
            }
            if (host == "") {
                return INDEX
            }
        }

        var uriType = UNKNOWN

        // Example: /item/name-123456789012 gives ITEM, and /myauc/booth/profile gives
        // BOOTH_SETTING before the broader booth test can see it.
        if (PATTERN_ITEM.containsMatchIn(path)) {
            uriType = ITEM
        } else if (PATTERN_BOOTH_SETTING.containsMatchIn(path)) {
            uriType = BOOTH_SETTING
        } else if (PATTERN_BOOTH.containsMatchIn(path) || PATTERN_BOOTH_SHOW.containsMatchIn(path)) {
            // booth search with query parameters stays a booth; otherwise a last segment without a Y0000000000 id is a screen name
            val lastSegment = uri.lastPathSegment ?: ""
            // Example: /booth/search with seller=Y0123456789 and p=x gives BOOTH, which
            // getFragmentByBoothUri turns into a seller search. /booth/search with no query gives
            // BOOTH_SCREEN_NAME, since search contains no seller id.
            uriType = if (lastSegment == "search" && uri.queryParameterNames.size > 0) {
                BOOTH
            } else if (PATTERN_SCREEN_NAME.containsMatchIn(lastSegment)) {
                BOOTH_SCREEN_NAME
            } else {
                BOOTH
            }
        } else if (PATTERN_USER.containsMatchIn(path)) {
            // check user url condition:
            // 1. /user/{ screenName } , the {screenName } without Y0000000000 pattern
            // 2. /user/{ userID }
            uriType = when (PATTERN_SCREEN_NAME.containsMatchIn(uri.lastPathSegment ?: "")) {
                true -> BOOTH_SCREEN_NAME
                false -> BOOTH
            }
        } else if (PATTERN_CATEGORY.containsMatchIn(path)) {
            uriType = UriType.CATEGORY
        } else if (PATTERN_CATEGORY_LEAF.containsMatchIn(path)) {
            uriType = UriType.LEAF_CATEGORY
        } else if (PATTERN_SEARCH.containsMatchIn(path)) {
            uriType = when (getUriKeywordParameter(uri).isEmpty()) {
                true -> LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN
                false -> SEARCH
            }
        } else if (PATTERN_ORDER_BUYER.containsMatchIn(path)) {
            uriType = ORDER_BUYER
        } else if (PATTERN_ORDER_SELLER.containsMatchIn(path)) {
            uriType = ORDER_SELLER
        } else if (PATTERN_POST.containsMatchIn(path)) {
            uriType = POST
        } else if (PATTERN_RATING_BUYER.containsMatchIn(path)) {
            uriType = RATING_BUYER
        } else if (PATTERN_RATING_SELLER.containsMatchIn(path)) {
            uriType = RATING_SELLER
        } else if (PATTERN_RATING_LIST.containsMatchIn(path)) {
            uriType = RATING_LIST
        } else if (PATTERN_RATING_REPLY.containsMatchIn(path)) {
            uriType = RATING_REPLY
        } else if (PATTERN_CATEGORY_LEAF_FILTER.containsMatchIn(path)
                && !uri.getQueryParameter("cid").isNullOrEmpty()) {
            // A /product path counts only with a non-empty cid; without one the chain continues to
            // the campaign and later tests.
            return UriType.LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN
        } else if ("auctionuniversity.campaign.tw.portal.example" == host
                || "aucboard.campaign.tw.portal.example" == host) {
            // On these two hosts any path not matched above is a campaign page. On
            // tw.campaign.bid.portal.example only /activity paths are.
            uriType = UriType.CAMPAIGN
        } else if ("tw.campaign.bid.portal.example" == host
                && PATTERN_CAMPAIGN_ACTIVITY.containsMatchIn(path)) {
            uriType = UriType.CAMPAIGN
        } else if (PATTERN_AEM_PAGE.containsMatchIn(path)) {
            uriType = AEM
        } else if (PATTERN_LIVE.containsMatchIn(path)) {
            uriType = LIVE
        } else if (PATTERN_LIVE_HALL.containsMatchIn(path)) {
            uriType = LIVE_HALL
        } else if (PATTERN_LIVE_PROFILE.containsMatchIn(path)) {
            uriType = LIVE_PROFILE
        } else if (PATTERN_CREATE_LIVE.containsMatchIn(path)) {
            uriType = CREATE_LIVE
        } else if (PATTERN_CART_STEP0.containsMatchIn(path) ||
                PATTERN_MCART_STEP0.containsMatchIn(path)) {
            uriType = UriType.CART_STEP0
        } else if (PATTERN_CHAT.containsMatchIn(path)) {
            // Chat links return at once: a non-empty mid wins over orderid, and only links with
            // neither are plain CHAT.
            if (uri.getQueryParameter(Param.YAHOO_TW_MERCHANT_ID).isNullOrEmpty().not()) {
                return UriType.CHAT_WITH_MERCHANT_ID
            } else if (uri.getQueryParameter(Param.ORDER_ID).isNullOrEmpty().not()) {
                return UriType.CHAT_WITH_ORDER_ID
            } else {
                return UriType.CHAT
            }
        } else if (PATTERN_CHAT_LIST.containsMatchIn(path)) {
            uriType = UriType.CHAT_LIST
        } else if (PATTERN_BROADCAST.containsMatchIn(path)) {
            uriType = UriType.CHAT_BROADCAST
        } else if (PATTERN_BROADCAST_ME.containsMatchIn(path)) {
            // A missing op, or any value other than BROADCAST_CREATE.param, gives
            // CHAT_BROADCAST_ME.
            val action: String? = uri.getQueryParameter(Param.OP)
            return if (TripleDotsChannelDelegate.Action.BROADCAST_CREATE.param == action) {
                UriType.CHAT_BROADCAST_ME_CREATE
            } else {
                UriType.CHAT_BROADCAST_ME
            }
        }
        else if (PATTERN_AUTO_QNA_SETTING.containsMatchIn(path)) {
            uriType = UriType.CHAT_AUTO_QNA_SETTING
        } else if (PATTERN_REWARD_POINTS.containsMatchIn(path)) {
            // Reached only for app-scheme or whitelisted https links; other web hosts were already
            // returned as REWARD_POINTS above.
            uriType = UriType.REWARD_POINTS
        } else if (PATTERN_FLASH_SALE.containsMatchIn(path)) {
            uriType = UriType.FLASH_SALE
        }
        else if (PATTERN_MY_COUPON_LIST.containsMatchIn(path)) {
            uriType = UriType.MY_COUPON_LIST
        }
        else if (PATTERN_COUPON.containsMatchIn(path)) {
            uriType = UriType.COUPON
        } else if (PATTERN_CHAT_VIDEO_POLICY.containsMatchIn(path)) {
            uriType = UriType.CHAT_VIDEO_POLICY
        } else if (PATTERN_ESCROW.containsMatchIn(path)) {
            uriType = UriType.ESCROW
        }
        else if (PATTERN_AD_DASHBOARD.containsMatchIn(path)) {
            uriType = ADVERTISEMENT_DASHBOARD
        }
        else if (PATTERN_MY_ACCOUNT.matches(path)) {
            uriType = UriType.MY_ACCOUNT
        } else if (PATTERN_PRICE_COMPARE.containsMatchIn(path)) {
            uriType = PRICE_COMPARE
        } else if (PATTERN_POINTS_CHECKIN.matches(path)) {
            uriType = POINTS_CHECKIN
        } else if (PATTERN_BILLING.matches(path)) {
            uriType = PAY_NOW_NOTIFY
        }
        // UNKNOWN unless one of the tests above assigned a type.
        return uriType
    }

    /**
     * True only for plain CHAT. Chat links carrying mid or orderid sort as other types and give
     * false. No blacklist check is made.
     */
    fun isChatUrl(url: String): Boolean {
        return UriType.CHAT == getType(url.toUri())
    }

    /**
     * Sorts with getType, so a URL that fails isUriValid gives false.
     */
    fun isSellerOrderUrl(url: String): Boolean {
        return UriType.ORDER_SELLER == getType(url.toUri())
    }

    /**
     * Accepts only https links, in any letter case; app-scheme links give false here even though
     * getType would sort them. The URL must also miss the remote blacklist and sort as something
     * other than UNKNOWN or INVALID_DOMAIN. Reward point links on any non-blocked portal.example
     * host therefore count as valid.
     */
    fun isValidDeepLink(uriString: String?): Boolean {
        uriString?.let {
            if (it.isNotEmpty()) {
                val uri = it.toUri()
                if (SCHEME_HTTPS.equals(uri.scheme, true)) {
                    val invalidUrl = retrieveBlackUrl(uriString)
                    if (invalidUrl == null) {
                        if (getType(uri) != UriType.UNKNOWN && getType(uri) != UriType.INVALID_DOMAIN) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Opens an in-app link on top of the current screen. False, with nothing pushed, when the link
     * is no deep link of the app, maps to no screen, or there is no navigation controller.
     */
    @JvmStatic
    fun redirectAndPushFragmentByUrl(activity: FragmentActivity, url: String?): Boolean {
        // Because isValidDeepLink requires https, app-scheme links never get past this check.
        if (url.isNullOrEmpty() || !isValidDeepLink(url)) {
            return false
        }
        // Types with no fragment in mappingUrlToFragment, such as CHAT or ORDER_BUYER, end here
        // with false.
        val fragment = mappingUrlToFragment(url) ?: return false
        val navigationController = activity.findNavigationController() ?: return false
        navigationController.pushChildFragment(fragment)
        return true
    }

    /**
     * Builds a screen fragment straight from the URL for ITEM, BOOTH, POST, SEARCH, the three
     * category types, LIVE, LIVE_PROFILE and FLASH_SALE. Every other type, including
     * INVALID_DOMAIN and BOOTH_SCREEN_NAME, yields null. It runs no blacklist check itself;
     * getDeepLinkRunnable and redirectAndPushFragmentByUrl both check the blacklist before calling
     * it.
     */
    fun mappingUrlToFragment(uriString: String): Fragment? {
        val uri = uriString.toUri()
        val type = getType(uri)
        var fragment: Fragment? = null
        when (type) {
            UriType.ITEM -> {
                fragment = getItemPageFragmentByUri(uri)
            }
            UriType.BOOTH -> {
                fragment = getFragmentByBoothUri(uri)
            }
            UriType.POST -> {
                fragment = getMainPostFragment()
            }
            UriType.SEARCH -> {
                val data: MNCSearchConditionData = getMNCSearchConditionData(uri)
                fragment = AucSearchResultPagerFragment.newInstance(data)
            }
            UriType.LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN,
            UriType.CATEGORY,
            UriType.LEAF_CATEGORY -> {
                // Category types start from the parsed search conditions and override the category
                // only when a non-empty id is found; otherwise the parsed category is left as it
                // is. Example: /tw/shoes-123-category.html sets category 123.
                val dataForCategory = getMNCSearchConditionData(uri)
                val categoryId =
                        if (type == UriType.LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN) {
                            getCategoryIdFromAdvancedSearchUri(uri)
                        } else {
                            getCategoryIdFromUri(uri, type)
                        }
                if (categoryId != null && categoryId.isNotEmpty().or(false)) {
                    dataForCategory.category = MNCCategory.Builder().setId(categoryId).build()
                }
                fragment = AucSubCategoryFragment.newInstance(dataForCategory)
            }

            UriType.LIVE -> {
                // The live room id is the last path segment: /live/12345678901234 gives
                // 12345678901234. A null or empty segment leaves the fragment null.
                uri.lastPathSegment?.let {
                    if (it.isNotEmpty()) {
                        fragment = AucLivePlayerForHelperFragment.newInstance(it)
                    }
                }
            }

            UriType.LIVE_PROFILE -> {
                uri.path?.let {
                    // groups holds the whole match first and then group 1, so lastOrNull is the
                    // captured id: /live/host/shop-Y0123456789 gives Y0123456789.
                    PATTERN_LIVE_PROFILE.find(it)?.groups?.lastOrNull()?.value?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        fragment = AucMyAuctionLiveProfileFragment.newInstance(it)
                    }
                }
            }

            UriType.FLASH_SALE -> {
                // Opens the flash sale list with an empty list and 0; nothing from the URL is
                // used.
                fragment = AucFlashSaleListMainFragment.newInstance(emptyList(), 0)
            }

            else -> {
            }
        }
        return fragment
    }

    /**
     * Every result getType can return. getDeepLinkRunnable has a branch for each value, while
     * mappingUrlToFragment handles only some. INVALID_DOMAIN means isUriValid rejected the link;
     * UNKNOWN means it passed but matched no pattern.
     */
    enum class UriType {
        /**
         * An app-scheme link with an empty host.
         */
        INDEX,
        ITEM,
        BOOTH,
        /**
         * A booth or user path whose last segment holds no Y followed by ten digits.
         */
        BOOTH_SCREEN_NAME,
        /**
         * Booth settings page, path /myauc/booth/profile
         */
        BOOTH_SETTING,
        SEARCH,
        CATEGORY,
        LEAF_CATEGORY,
        ORDER_BUYER,
        ORDER_SELLER,
        POST,
        RATING_BUYER,
        RATING_SELLER,
        RATING_LIST,
        RATING_REPLY,
        /**
         * A search path without a keyword, or a /product path with cid; it opens as a category
         * listing.
         */
        LEAF_CATEGORY_WITH_SEARCH_URL_PATTERN,
        CAMPAIGN,
        LIVE,
        LIVE_HALL,
        LIVE_PROFILE,
        CREATE_LIVE,
        CART_STEP0,
        CHAT,
        CHAT_WITH_MERCHANT_ID,
        CHAT_WITH_ORDER_ID,
        CHAT_LIST,
        CHAT_AUTO_QNA_SETTING,
        CHAT_VIDEO_POLICY,
        /**
         * Also returned for every accepted web link on a portal.example host outside
         * HOST_WHITE_LIST.
         */
        REWARD_POINTS,
        FLASH_SALE,
        CHAT_BROADCAST_ME,
        CHAT_BROADCAST_ME_CREATE,
        CHAT_BROADCAST,
        UNKNOWN,
        INVALID_DOMAIN,
        MY_COUPON_LIST,
        COUPON,
        AEM,
        ESCROW,
        ADVERTISEMENT_DASHBOARD,
        MY_ACCOUNT,
        PRICE_COMPARE,
        POINTS_CHECKIN,
        PAY_NOW_NOTIFY
    }

    /**
     * Query parameter names and the segment delimiter read by the methods above.
     */
    private object Param {
        const val DEEPLINK_ORDERID = "orderId"
        const val DEEPLINK_TARGET_IS_SELLER = "targetIsSeller"
        /**
         * The same cid name that getFragmentByBoothUri and the /product test in getType read
         * directly.
         */
        const val RAKUTEN_PAGE_TYPE_CATEGORY = "cid"
        const val YAHOO_TW_MERCHANT_ID = "mid"
        /**
         * getUriKeywordParameter returns a value under this name with a # prefix, and only when p
         * is empty.
         */
        const val YAHOO_TW_KEYWORD = "ht"
        const val RAKUTEN_KEYWORD = "p"
        /**
         * Lowercase spelling read only by chat links; order and rating links read
         * DEEPLINK_ORDERID.
         */
        const val ORDER_ID = "orderid"
        const val DELIMITER_NAME_JOIN_DASH = "-"
        const val TARGET_URL = "target_url"
        const val OP = "op"
    }
}
