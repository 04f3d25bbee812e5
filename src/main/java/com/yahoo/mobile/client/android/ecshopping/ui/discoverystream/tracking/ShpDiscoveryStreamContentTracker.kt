/*
 * Turns user actions on a shopping front-page feed into analytics events. The feed is either the
 * main tab or a category tab. Each public method first logs a YI13NTracker event with
 * ShpFlurryParams. Most click methods then return early when Firebase events are disabled;
 * otherwise they send a Firebase event whose Bundle comes from shpEvent with platform "frontpage",
 * the shared screenName and pageType, and a per-module section and rank. Display, swipe and a few
 * click methods log only to YI13NTracker. logScreen also sends a Firebase screen view and a Criteo
 * home view. All state is the tab identity and the Firebase switch, fixed at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.tracking

import android.os.Bundle

import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpMarketingAd
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTopicItem
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpCriteoTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.shpEvent
import com.yahoo.mobile.client.android.ecshopping.tracking.shpScreenView
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAcquireCouponItem
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpAiMagazinePicCollageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBannerPromotionItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpBigPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpChannelEntryItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDailyDealsItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlagshipItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFlashSaleNowMoreItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamKeywordItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSellerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamSmartCollectionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpMegaStreamUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.createFlurryParams
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpNightTimeSalesUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelBannerUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpTopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpYouMayLikeItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseEvent
import com.yahoo.mobile.client.android.libs.ecmix.tracking.sendFirebaseScreen
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * One tracker per tab: tabId decides main versus category, and tabName is copied into the
 * tab-scoped YI13N params. isEnableFirebaseEvent defaults to the ShpConfigManager value read once
 * when the object is built, so a later config change does not affect an existing instance; tests
 * or callers can pass false to suppress every guarded Firebase event.
 */
class ShpDiscoveryStreamContentTracker(
    private val tabId: String,
    private val tabName: String,
    private val isEnableFirebaseEvent: Boolean = ShpConfigManager.isEnableFirebaseEventForDs()
) {

    /**
     * Recomputed on each access, but tabId is an immutable val, so every call on one instance
     * yields the same screen. The id "-1" marks the main tab; any other id, for example "123",
     * gives the category screen.
     */
    private val screenName: YI13NTracker.ScreenName
        get() = if (tabId.equals("-1", true)) {
            YI13NTracker.SCREENNAME_DAILYDEALS_MAIN
        } else {
            YI13NTracker.SCREENNAME_DAILYDEALS_CATE
        }

    /**
     * Unlike screenName, this is evaluated once at construction. It uses the same "-1" test, so
     * "main" always pairs with the main screen name and "category" with the category one.
     */
    private val pageType = if (tabId.equals("-1", true)) "main" else "category"

    /**
     * Shared Firebase payload for every mega-stream item click. The rank is the item's type rather
     * than a position, and section and itemListId are both fixed to the you-may-like list. itemId
     * and itemName default to null, so only callers that pass them get product identity into the
     * Bundle; of the overloads below, only the ShpMegaStreamItemUiModel one does.
     */
    private fun createMegaStreamBundle(item: ShpMegaStreamUiModel, itemId: String? = null, itemName: String? = null) = Bundle().shpEvent(
        screenName = screenName,
        platform = "frontpage",
        pageType = pageType,
        section = "frontpage_youmaylike",
        rank = item.type,
        itemId = itemId,
        itemName = itemName,
        itemListId = "frontpage_youmaylike"
    )

    /**
     * Records a tap on one AI collage tile. The YI13N event carries the item's theme, campaign,
     * source, model, user tag and position under short keys added with put. The Firebase promotion
     * uses the position as text for its rank, so position 2 becomes rank "2".
     */
    fun logAiClick(item: ShpAiMagazinePicCollageUiModel) {
        YI13NTracker.logEvent(
            "dailydeals_ai_click",
            ShpFlurryParams()
                .put("sec", item.theme)
                .put("slk", item.campaignName)
                .put("source", item.source)
                .put("model", item.model)
                .put("userTag", item.userTag)
                .put("pos", item.position)
        )
        // Same gate as in the other click methods: the YI13N event above is sent whether or not
        // Firebase is enabled, and only the Firebase half is skipped.
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_ai",
                rank = item.position.toString()
            )
        }
    }

    /**
     * The "more" entry of the AI module has no item data, so the Firebase rank is the literal
     * "more" in the same "frontpage_ai" section as tile clicks. That lets reports tell it apart
     * from numbered tiles.
     */
    fun logAiClickMore() {
        YI13NTracker.logEvent("dailydeals_ai_more_click")
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_ai",
                rank = "more"
            )
        }
    }

    /**
     * Display events here and in the other display and swipe methods are YI13N only; none of them
     * checks or uses the Firebase switch.
     */
    fun logAiDisplay() {
        YI13NTracker.logEvent("dailydeals_ai_display")
    }

    /**
     * Bank promotion clicks go to a dedicated Firebase event name instead of select_promotion. The
     * rank is the fixed "bank" and the tapped name goes into displayName.
     */
    fun logBankPromotionClick(targetName: String) {
        YI13NTracker.logEvent("dailydeals_bankpromt_click", ShpFlurryParams().targetName(targetName))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("click_creditcard_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_creditcard",
                rank = "bank",
                displayName = targetName
            )
        }
    }

    /**
     * Reuses the bank click YI13N event with a fixed label as target name, so "more" taps share
     * one event name with real bank taps. Firebase marks it with rank "more" and no displayName.
     */
    fun logBankPromotionClickMore() {
        YI13NTracker.logEvent("dailydeals_bankpromt_click", ShpFlurryParams().targetName("看更多"))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("click_creditcard_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_creditcard",
                rank = "more"
            )
        }
    }

    fun logBankPromotionDisplay(contentName: String) {
        YI13NTracker.logEvent("dailydeals_bankPromt_display", ShpFlurryParams().contentName(contentName))
    }

    /**
     * The clicked link feeds three YI13N fields: the raw link as link name, a co server name from
     * ShpReferralCodeUtils, and the host part from ShpUriUtils.getHppSafely. The other
     * link-carrying click methods below use the same trio. Firebase gets the position as rank and
     * the raw link as promotionLink.
     */
    fun logBannerClick(position: Int, item: ShpBigPromotionUiModel) {
        val params1 = ShpFlurryParams().linkName(item.link).cmpgnCo(ShpReferralCodeUtils.getCoServerName1()).contsrc(ShpUriUtils.getHppSafely(item.link))
        YI13NTracker.logEvent("dailydeals_banner_click", params1)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_banner",
                rank = position.toString(),
                promotionLink = item.link
            )
        }
    }

    fun logBannerDisplay(item: ShpBigPromotionUiModel) {
        val params = ShpFlurryParams().linkName(item.link)
        YI13NTracker.logEvent("dailydeals_banner_display", params)
    }

    /**
     * Brand clicks have no numeric position. The brand's promo text serves as the Firebase rank,
     * and its URL is both the YI13N target name and the Firebase promotionLink.
     */
    fun logBrandsClick(data: ShpCoBrandedCardBrandUiModel) {
        val params = ShpFlurryParams().targetName(data.brandUrl)
        YI13NTracker.logEvent("dailydeals_brands_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_brands",
                rank = data.brandPromoText,
                promotionLink = data.brandUrl
            )
        }
    }

    fun logBrandsClickMore() {
        val params = ShpFlurryParams().targetName("more")
        YI13NTracker.logEvent("dailydeals_brands_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_brands",
                rank = "more"
            )
        }
    }

    /**
     * A tap on the coupon body, as opposed to the receive button. It uses select_promotion with
     * rank "main", and the campaign id and y13n name become promotionId and promotionName.
     */
    fun logCouponClick(item: ShpAcquireCouponItem, linkName: String) {
        val params = ShpFlurryParams().targetId(item.campaignId).targetName(item.y13nName).linkName(linkName)
        YI13NTracker.logEvent("dailydeals_coupon_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_coupon",
                rank = "main",
                promotionId = item.campaignId,
                promotionName = item.y13nName
            )
        }
    }

    /**
     * The receive button shares the YI13N event name with body clicks and is distinguished by the
     * fixed link name "coupon_receive". On Firebase it becomes a separate collect_coupon event
     * with rank "receive".
     */
    fun logCouponClickAcquire(item: ShpAcquireCouponItem) {
        val params = ShpFlurryParams().targetId(item.campaignId).targetName(item.y13nName).linkName("coupon_receive")
        YI13NTracker.logEvent("dailydeals_coupon_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("collect_coupon") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_coupon",
                rank = "receive",
                promotionId = item.campaignId,
                promotionName = item.y13nName
            )
        }
    }

    /**
     * No coupon is involved, so target id and name are the placeholder "na"; the caller still
     * supplies the link name.
     */
    fun logCouponClickMore(linkName: String) {
        val params = ShpFlurryParams().targetId("na").targetName("na").linkName(linkName)
        YI13NTracker.logEvent("dailydeals_coupon_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_coupon",
                rank = "more"
            )
        }
    }

    /**
     * Int-position variant of the hot-store click. It is the only one of the two same-named
     * overloads that also sends Firebase, with the target id as rank. The String-position overload
     * further down logs YI13N only.
     */
    fun logDailyDealsHotStoreClick(targetId: String, targetType: String, linkPosition: Int) {
        val params = ShpFlurryParams().targetId(targetId).targetType(targetType).linkPosition(linkPosition)
        YI13NTracker.logEvent("dailydeals_hotstore_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_store",
                rank = targetId
            )
        }
    }

    /**
     * The YI13N link name is chosen by the first matching branch: MIP, then ComboPack, then the
     * NSM flag, then CategoryItem, else "item". Because isNSM is checked before CategoryItem, an
     * NSM item whose promotion type is CategoryItem is logged as "nsm". An MIP item is logged as
     * "mip" regardless of the flag.
     */
    fun logDealsClick(item: ShpDailyDealsItemUiModel, linkPosition: Int) {
        val params = ShpFlurryParams().linkPosition(linkPosition).targetId(item.id).targetName(item.title)
            .cmpgnCo(ShpReferralCodeUtils.getCoServerName1()).contsrc(ShpUriUtils.getHppSafely(item.url))
        if (ShpDealPromotionType.MIP == item.promotionType) {
            params.linkName("mip")
        } else if (ShpDealPromotionType.ComboPack == item.promotionType) {
            params.linkName("item_combo")
        } else if (item.isNSM) {
            params.linkName("nsm")
        } else if (ShpDealPromotionType.CategoryItem == item.promotionType) {
            params.linkName("category")
        } else {
            params.linkName("item")
        }
        YI13NTracker.logEvent("dailydeals_deals_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_bestbuy",
                rank = linkPosition.toString(),
                promotionLink = item.url
            )
        }
    }

    /**
     * The "more" deal tile logs placeholder target values and reuses the deals click event,
     * passing the caller's position through. Firebase ignores that position and sends rank "more".
     */
    fun logDealsClickMore(linkPosition: Int) {
        val params = ShpFlurryParams().targetName("more").targetId("na").linkName("more").linkPosition(linkPosition)
        YI13NTracker.logEvent("dailydeals_deals_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_bestbuy",
                rank = "more"
            )
        }
    }

    /**
     * Base params for tab-scoped events. The main tab is reported as "ds" instead of its raw "-1":
     * tabId "-1" gives tab "ds", and tabId "123" gives tab "123". tabName is passed unchanged.
     * Every event built from this helper carries the same tab identity as logScreen.
     */
    private fun createTabFlurryParams() = ShpFlurryParams()
        .tab(if (tabId.equals("-1", true)) "ds" else tabId)
        .tabName(tabName)

    /**
     * YI13N only. The product id and title identify the target, and requestId and ccode are added
     * under "_req" and "ccode" so a click can be joined to the recommendation request that
     * produced it.
     */
    fun logFavoriteClick(item: ShpYouMayLikeItemUiModel, targetType: String, linkPosition: Int) {
        val params = createTabFlurryParams()
            .targetId(item.product.id)
            .targetName(item.product.getTitle())
            .targetType(targetType)
            .linkPosition(linkPosition)
            .put("_req", item.requestId)
            .put("ccode", item.ccode)
        YI13NTracker.logEvent("dailydeals_favorite_click", params)
    }

    /**
     * The flagship category id serves as the YI13N target id and also as the Firebase rank; the
     * title goes into link name rather than target name.
     */
    fun logFlagshipClick(item: ShpFlagshipItemUiModel, linkPosition: Int) {
        val params = ShpFlurryParams().linkPosition(linkPosition).targetId(item.catId).linkName(item.title)
        YI13NTracker.logEvent("dailydeals_flagship_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flagship",
                rank = item.catId
            )
        }
    }

    fun logFlagshipClickMore(linkPosition: Int) {
        val params = ShpFlurryParams().linkPosition(linkPosition).targetId("na").targetName("more")
        YI13NTracker.logEvent("dailydeals_flagship_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flagship",
                rank = "more"
            )
        }
    }

    /**
     * Unlike the bottom "more", this top entry has no numeric position, so the YI13N link position
     * is the string "na". Both "more" variants send the same Firebase rank "more".
     */
    fun logFlagshipClickTopMore() {
        val params = ShpFlurryParams().linkPosition("na").targetId("na").targetName("top_more")
        YI13NTracker.logEvent("dailydeals_flagship_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flagship",
                rank = "more"
            )
        }
    }

    fun logFlagshipDisplay() {
        YI13NTracker.logEvent("dailydeals_flagship_display")
    }

    /**
     * Both flash-sale "more" methods put the activity's start-time label in content name, which
     * ties the tap to a time slot. This one sends link position "na"; the overload taking
     * ShpFlashSaleNowMoreItemUiModel sends a real position.
     */
    fun logFlashSaleClickMore(data: ShpFlashSaleNowActivityUiModel) {
        YI13NTracker.logEvent("dailydeals_flashsale_click", ShpFlurryParams().contentName(data.startTimeI13NText).targetId("na").targetName("more").linkPosition("na"))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flashsale",
                rank = "more"
            )
        }
    }

    /**
     * model, source and userTag are nullable on the item and are replaced by "na" when missing, so
     * the YI13N event always carries all three keys. Firebase gets the product id and title as
     * item identity, with the position as rank.
     */
    fun logFlashSaleItemClick(data: ShpFlashSaleNowItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent(
            "dailydeals_flashsale_click", ShpFlurryParams().contentName(data.startTimeI13NText).targetId(data.productId).targetName(data.title).linkPosition(linkPosition)
                .model(data.model ?: "na").source(data.source ?: "na").userTag(data.userTag ?: "na")
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flashsale",
                rank = linkPosition.toString(),
                itemId = data.productId,
                itemName = data.title
            )
        }
    }

    /**
     * targetId and targetName are optional and reach only the Firebase Bundle as itemId and
     * itemName; YI13N receives only content name and position. The content name also serves as the
     * Firebase rank.
     */
    fun logHotBuyClick(contentName: String, linkPosition: Int, targetId: String? = null, targetName: String? = null) {
        YI13NTracker.logEvent("dailydeals_hotbuy_click", createTabFlurryParams().contentName(contentName).linkPosition(linkPosition))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_hotsale",
                rank = contentName,
                itemId = targetId,
                itemName = targetName
            )
        }
    }

    fun logHotBuyClickMore() {
        YI13NTracker.logEvent("dailydeals_hotbuy_click", createTabFlurryParams().contentName("more").linkPosition("na"))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_hotsale",
                rank = "more"
            )
        }
    }

    /**
     * The ad URL is nullable. YI13N gets an empty string in its place for both link name and host
     * extraction, while Firebase gets the URL as-is, so a missing URL reaches promotionLink as
     * null.
     */
    fun logMarketingAdClick(position: Int, marketingAd: ShpMarketingAd) {
        val params = ShpFlurryParams()
            .linkName(marketingAd.url ?: "")
            .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
            .contsrc(ShpUriUtils.getHppSafely(marketingAd.url ?: ""))
        YI13NTracker.logEvent("dailydeals_marketingAd_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_marketingAd",
                rank = position.toString(),
                promotionLink = marketingAd.url
            )
        }
    }

    /**
     * Same link trio as the banner click, built in a different call order, with the topic's
     * position as Firebase rank.
     */
    fun logMarketingTopicClick(position: Int, item: ShpTopicItem) {
        val params = ShpFlurryParams().linkName(item.url).contsrc(ShpUriUtils.getHppSafely(item.url)).cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
        YI13NTracker.logEvent("dailydeals_marketingTopic_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_marketingTopic",
                rank = position.toString(),
                promotionLink = item.url
            )
        }
    }

    /**
     * Marquee entries are ranked on Firebase by target name, not by position; the position goes to
     * YI13N only.
     */
    fun logMarqueesClick(url: String, targetName: String, linkPosition: Int) {
        val params = ShpFlurryParams().targetName(targetName).linkName(url).linkPosition(linkPosition)
            .cmpgnCo(ShpReferralCodeUtils.getCoServerName1()).contsrc(ShpUriUtils.getHppSafely(url))
        YI13NTracker.logEvent("dailydeals_marquees_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_marquees",
                rank = targetName,
                promotionLink = url
            )
        }
    }

    /**
     * The URL may be null and is passed as-is to both link name and host extraction. This method
     * sends no Firebase event.
     */
    fun logMarqueesClickMore(url: String?) {
        val params = ShpFlurryParams()
            .targetName("more")
            .linkName(url)
            .linkPosition("na")
            .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
            .contsrc(ShpUriUtils.getHppSafely(url))
        YI13NTracker.logEvent("dailydeals_marquees_click", params)
    }

    fun logModuleSwipe(contentName: String) {
        val params = ShpFlurryParams().contentName(contentName)
        YI13NTracker.logEvent("dailydeals_module_swipe", params)
    }

    /**
     * Firebase carries the promotion name as rank and its id in the extra rankId field, so two
     * promotions with the same name can still be told apart.
     */
    fun logNightTimeSalesClick(promotionInfo: ShpNightTimeSalesUiModel.PromotionInfo) {
        YI13NTracker.logEvent(
            "dailydeals_nighttimesales_click",
            createTabFlurryParams().targetId(promotionInfo.id).targetName(promotionInfo.name).linkPosition(promotionInfo.url)
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_nighttimesales",
                rank = promotionInfo.name,
                rankId = promotionInfo.id
            )
        }
    }

    /**
     * Here the caller's target name doubles as the Firebase rank, with no rankId.
     */
    fun logNightTimeSalesClickMore(targetName: String) {
        YI13NTracker.logEvent("dailydeals_nighttimesales_click", createTabFlurryParams().targetId("na").targetName(targetName).linkPosition("na"))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_nighttimesales",
                rank = targetName
            )
        }
    }

    fun logNightTimeSalesDisplay() {
        YI13NTracker.logEvent("dailydeals_nighttimesales_display")
    }

    /**
     * The link type is turned into text with getReadableName for the content type, and linktypeid
     * serves as content id, host source and Firebase promotionLink. A missing model is reported as
     * "cms". The Firebase section is "frontpage_totallook" even though the YI13N event is named
     * promotion.
     */
    fun logPromotionClick(item: ShpBannerPromotionItemUiModel) {
        val linktype = item.linktype
        val linktypeid = item.linktypeid
        val contentType = linktype.getReadableName()
        val model = item.model ?: "cms"
        YI13NTracker.logEvent(
            "dailydeals_promotion_click", createTabFlurryParams().contentId(linktypeid).contentType(contentType).linkPosition(item.position)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1()).contsrc(ShpUriUtils.getHppSafely(linktypeid)).group(item.group).put("model", model)
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_totallook",
                rank = item.position.toString(),
                promotionLink = linktypeid
            )
        }
    }

    /**
     * Uses the same content id, content type and "cms" default as the click above, so displays and
     * clicks of one promotion match. The position comes from the caller instead of item.position.
     */
    fun logPromotionDisplay(item: ShpBannerPromotionItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent(
            "dailydeals_promotion_display",
            createTabFlurryParams().contentId(item.linktypeid).contentType(item.linktype.getReadableName())
                .linkPosition(linkPosition).put("model", item.model ?: "cms")
        )
    }

    fun logPromotionSwipe() {
        YI13NTracker.logEvent("dailydeals_promotion_swipe")
    }

    /**
     * moduleId may be null and is used as both the YI13N link name and the Firebase rank. A blank
     * URL is sent as content URL "na", while host extraction and promotionLink get the URL
     * unchanged.
     */
    fun logSaleClick(moduleId: String?, url: String) {
        YI13NTracker.logEvent(
            "dailydeals_sale_click",
            ShpFlurryParams()
                .linkName(moduleId)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                .contsrc(ShpUriUtils.getHppSafely(url))
                .contentUrl(url.ifBlank { "na" })
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_promotion",
                rank = moduleId,
                promotionLink = url
            )
        }
    }

    /**
     * Sends three screen signals in order: YI13N with the same tab mapping as
     * createTabFlurryParams, a Firebase screen view, and a Criteo home view. The Firebase screen
     * is not gated by isEnableFirebaseEvent. The local copy reads the screenName getter once for
     * both trackers.
     */
    fun logScreen() {
        val screenName = screenName
        val tab = if (tabId.equals("-1", true)) "ds" else tabId
        YI13NTracker.logScreen(screenName, ShpScreenParams().tab(tab).tabName(tabName))
        sendFirebaseScreen {
            Bundle().shpScreenView(
                screenName = screenName,
                contentGroup = "frontpage",
                pageType = pageType
            )
        }
        ShpCriteoTracker.sendViewHome()
    }

    /**
     * Uses the deals section "frontpage_bestbuy" on Firebase, so a segments "top_more" tap and a
     * deals "more" tap send identical Firebase payloads; only the YI13N event names differ.
     */
    fun logSegmentsClickMore() {
        YI13NTracker.logEvent("dailydeals_segments_click", ShpFlurryParams().linkName("top_more").linkPosition("na").targetId("na").targetName("top_more"))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_bestbuy",
                rank = "more"
            )
        }
    }

    /**
     * The SEO link name is both the YI13N link name and the Firebase rank in the
     * "frontpage_shopdaily" section.
     */
    fun logSeoClick(linkName: String) {
        val params = ShpFlurryParams().linkName(linkName)
        YI13NTracker.logEvent("dailydeals_seo_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_shopdaily",
                rank = linkName
            )
        }
    }

    fun logSeoClickMore() {
        val params = ShpFlurryParams().linkName("more")
        YI13NTracker.logEvent("dailydeals_seo_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_shopdaily",
                rank = "more"
            )
        }
    }

    /**
     * The shortcut title is both the YI13N content name and the Firebase rank.
     */
    fun logShortcutClick(item: ShpChannelEntryItemUiModel, linkPosition: Int) {
        val params = createTabFlurryParams().contentName(item.title).linkPosition(linkPosition)
        YI13NTracker.logEvent("dailydeals_shortcut_click", params)
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_shortcut",
                rank = item.title
            )
        }
    }

    /**
     * YI13N only. The product id, its title and the position go under the tab-scoped params.
     */
    fun logSimilarClick(product: MNCProduct, linkPosition: Int) {
        YI13NTracker.logEvent(
            "dailydeals_similar_click",
            createTabFlurryParams().targetId(product.id).targetName(product.getTitle()).linkPosition(linkPosition)
        )
    }

    /**
     * Older stream-click form for you-may-like items. It has the same fields as logFavoriteClick
     * but a different event name, and it sends no Firebase event, unlike the mega-stream overloads
     * below.
     */
    fun logStreamClick(item: ShpYouMayLikeItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent(
            "discover_stream_click", createTabFlurryParams().targetId(item.product.id).targetName(item.product.getTitle()).linkPosition(linkPosition).put("_req", item.requestId)
                .put("ccode", item.ccode)
        )
    }

    /**
     * Display and viewed events carry the request id and code without product data. The viewed
     * variant adds the position of the seen slot.
     */
    fun logStreamDisplay(requestId: String, ccode: String) {
        YI13NTracker.logEvent("dailydeals_stream_display", createTabFlurryParams().put("_req", requestId).put("cccode", ccode))
    }

    fun logStreamViewed(requestId: String, ccode: String, linkPosition: Int) {
        YI13NTracker.logEvent(
            "dailydeals_stream_viewed",
            createTabFlurryParams()
                .linkPosition(linkPosition)
                .put("_req", requestId)
                .put("cccode", ccode)
        )
    }

    /**
     * The targeting tag becomes the content name, so clicks can be grouped by tag; the link name
     * and position come from the caller.
     */
    fun logTargetingClick(item: ShpTargetingUiModel, linkName: String, linkPosition: Int) {
        YI13NTracker.logEvent(
            "dailydeals_targeting_click",
            ShpFlurryParams().contentName(item.targetingTag).linkName(linkName).linkPosition(linkPosition)
        )
    }

    fun logTargetingDisplay(contentName: String) {
        YI13NTracker.logEvent("dailydeals_targeting_display", ShpFlurryParams().contentName(contentName))
    }

    /**
     * An empty banner link is reported as content URL "na", but the raw link still goes to link
     * name and host extraction. The Firebase section appends the tag title, so tagTitle "x" gives
     * section "frontpage_topic_x". The fixed position "new_banner_0" keeps banner taps apart from
     * the numbered items in the other logTopicClick overload.
     */
    fun logTopicClick(uiModel: ShpTopicChannelBannerUiModel) {
        val bannerLink = uiModel.bannerLink
        val contentUrl = if (bannerLink.isEmpty()) {
            "na"
        } else {
            bannerLink
        }
        YI13NTracker.logEvent(
            "dailydeals_topic_click",
            createTabFlurryParams()
                .contentName(uiModel.tagTitle)
                .targetType("刊頭圖片")
                .linkName(bannerLink)
                .linkPosition("new_banner_0")
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                .contsrc(ShpUriUtils.getHppSafely(bannerLink))
                .contentUrl(contentUrl)
                .group(uiModel.group)
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_topic_" + uiModel.tagTitle,
                rank = "banner",
                promotionLink = contentUrl
            )
        }
    }

    fun logTopicDisplay(contentName: String) {
        YI13NTracker.logEvent("dailydeals_topic_display", createTabFlurryParams().contentName(contentName))
    }

    /**
     * String-position overload of the hot-store click. It sends the same YI13N event as the Int
     * overload but no Firebase event.
     */
    fun logDailyDealsHotStoreClick(targetId: String, targetType: String, linkPosition: String) {
        val params = ShpFlurryParams().targetId(targetId).targetType(targetType).linkPosition(linkPosition)
        YI13NTracker.logEvent("dailydeals_hotstore_click", params)
    }

    /**
     * The tab params are combined through accept with the params that the item's
     * createFlurryParams builds, so the tab fields and the item fields travel together. This
     * overload is the only mega-stream one that passes targetId and targetName into the Firebase
     * item fields.
     */
    fun logStreamClick(item: ShpMegaStreamItemUiModel) {
        YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams().accept(item.createFlurryParams()))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_item") {
            createMegaStreamBundle(item, item.targetId, item.targetName)
        }
    }

    /**
     * Mega-stream form of the favorite click. The item's own params are merged into the tab
     * params, the caller's target type is added last, and no Firebase event is sent.
     */
    fun logFavoriteClick(item: ShpMegaStreamItemUiModel, targetType: String) {
        YI13NTracker.logEvent("dailydeals_favorite_click", createTabFlurryParams().accept(item.createFlurryParams()).targetType(targetType))
    }

    fun logFlashSaleClickMore(data: ShpFlashSaleNowMoreItemUiModel, linkPosition: Int) {
        YI13NTracker.logEvent("dailydeals_flashsale_click", ShpFlurryParams().contentName(data.startTimeI13NText).targetId("na").targetName("more").linkPosition(linkPosition))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_flashsale",
                rank = "more"
            )
        }
    }

    /**
     * Seller cards send select_item with only the shared mega-stream fields, leaving itemId and
     * itemName null. The keyword, smart-collection and promotion overloads below do the same.
     */
    fun logStreamClick(item: ShpMegaStreamSellerUiModel) {
        YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams().accept(item.createFlurryParams()))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_item") {
            createMegaStreamBundle(item)
        }
    }

    /**
     * Builds contentUrl from the item link, with "na" for an empty link, as the banner overload
     * does. The link position is prefixed with "new_", so position 3 becomes "new_3" on YI13N
     * while Firebase gets plain "3" as rank. The item title, not the link, is the YI13N link name.
     */
    fun logTopicClick(item: ShpTopicChannelItemUiModel) {
        val link = item.link
        val contentUrl = if (link.isEmpty()) {
            "na"
        } else {
            link
        }
        YI13NTracker.logEvent(
            "dailydeals_topic_click",
            createTabFlurryParams()
                .contentName(item.tagTitle)
                .targetType("newTopicStream")
                .linkName(item.title)
                .linkPosition("new_" + item.position)
                .cmpgnCo(ShpReferralCodeUtils.getCoServerName1())
                .contsrc(ShpUriUtils.getHppSafely(link))
                .contentUrl(contentUrl)
                .group(item.group)
        )
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_promotion") {
            Bundle().shpEvent(
                screenName = screenName,
                platform = "frontpage",
                pageType = pageType,
                section = "frontpage_topic_" + item.tagTitle,
                rank = item.position.toString(),
                promotionLink = contentUrl
            )
        }
    }

    fun logStreamClick(item: ShpMegaStreamKeywordItemUiModel) {
        YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams().accept(item.createFlurryParams()))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_item") {
            createMegaStreamBundle(item)
        }
    }

    fun logStreamClick(item: ShpMegaStreamSmartCollectionUiModel) {
        YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams().accept(item.createFlurryParams()))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_item") {
            createMegaStreamBundle(item)
        }
    }

    fun logStreamClick(item: ShpMegaStreamPromotionUiModel) {
        YI13NTracker.logEvent("discover_stream_click", createTabFlurryParams().accept(item.createFlurryParams()))
        if (!isEnableFirebaseEvent) return
        sendFirebaseEvent("select_item") {
            createMegaStreamBundle(item)
        }
    }
}
