/*
 * Collects parsed deep link values in one private Bundle. Values go in through chainable setters,
 * each returning this object, and come out through readers under the same string keys. The
 * get-prefixed readers return null, or the Bundle's zero or false default, when a key is absent.
 * Most require-prefixed string readers substitute an empty string. The enum readers and
 * requireSearchCondition throw instead. A setter and its reader share a key only by repeating the
 * same literal, and key styles are mixed, so a new pair must copy the exact string.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.core.os.BundleCompat
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerName
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * The deep link arguments.
 */
class DeepLinkArgs {
    /**
     * This is the only state. Setting a key twice keeps the last value.
     */
    private val args = Bundle()

    /**
     * Returns null when setSourceIntent was never given an intent, or when the referrer lookup
     * produced null.
     */
    fun getReferrerUri(): Uri? = BundleCompat.getParcelable(args, "referrer_uri", Uri::class.java)
    /**
     * An absent key yields a fresh default CoServerName rather than null.
     */
    fun requireCoServerName(): CoServerName = BundleCompat.getParcelable(args, "co_server_name", CoServerName::class.java) ?: CoServerName()
    /**
     * Throws IllegalStateException with this message when setSearchConditionData was never called.
     */
    fun requireSearchCondition(): MNCSearchConditionData = checkNotNull(BundleCompat.getParcelable(args, "search_condition", MNCSearchConditionData::class.java)) { "Can't find search condition data" }

    /**
     * Store the information of source intent
     */
    fun setSourceIntent(intent: Intent?): DeepLinkArgs {
        // A null intent leaves the bundle untouched. hasSourceIntent then stays false, and the
        // source type, referrer and app name all read as null.
        intent?.let {
            args.putBoolean("has_source_intent", true)
            args.putSerializable("source_type", AppIndexUtils.getTypeByIntent(intent))
            args.putParcelable("referrer_uri", AppIndexUtils.getReferrerUri(intent))
            args.putString("app_link_app_name", AppIndexUtils.getAppLinkAppName(intent))
        }
        return this
    }
    fun getAppLinkAppName(): String? = args.getString("app_link_app_name")
    /**
     * The safe cast turns a missing or differently typed value into null instead of throwing.
     */
    fun getBoothDefaultTab(): StoBoothTab.Type? = args.getSerializable("booth_default_tab") as? StoBoothTab.Type
    fun getCategoryId(): String? = args.getString("categoryId")
    fun getEcid(): String? = args.getString("ecid")
    fun getFilter(): String? = args.getString("filter")
    /**
     * Returns 0 when setItemCount was never called.
     */
    fun getItemCount(): Int = args.getInt("itemCount")
    fun getMessageId(): String? = args.getString("messageId")
    fun getOrderId(): String? = args.getString("orderId")
    fun getProductId(): String? = args.getString("productId")
    fun getPromotionId(): String? = args.getString("promotionId")
    fun getReviewId(): String? = args.getString("reviewId")

    /**
     * Returns 0 when setSort was never called, which callers must tell apart from a real resource
     * ID.
     */
    @IdRes
    fun getSort(): Int = args.getInt("sort")
    fun getSourceType(): AppIndexUtils.DeepLinkType? = args.getSerializable("source_type") as? AppIndexUtils.DeepLinkType
    fun getSpecId(): String? = args.getString("specId")
    fun getStoreId(): String? = args.getString("storeId")

    /**
     * Whether we have set the source intent or not
     */
    fun hasSourceIntent(): Boolean = args.getBoolean("has_source_intent")
    /**
     * Derived only from the internal flag, so args on which setIsFromInternalLink was never called
     * count as external. They then get the 1000 ms openDelayInMillis.
     */
    fun isFromExternalLink(): Boolean = !isFromInternalLink()
    fun isFromInternalLink(): Boolean = args.getBoolean("is_from_internal_link")
    fun isRequiredLogin(): Boolean = args.getBoolean("is_required_login")

    fun isStoreAddFavorite(): Boolean = args.getBoolean("store_add_favorite", false)
    fun isStoreAddShortcut(): Boolean = args.getBoolean("store_add_shortcut", false)
    /**
     * The hard cast throws if setActionType was never called, because a null value cannot be cast
     * to a non-null type.
     */
    fun requireActionType(): StoDeepLinkActionType = args.getSerializable("deep_link_action_type") as StoDeepLinkActionType
    /**
     * getString with a default returns "" both for a missing key and for a stored null, so
     * setActivityId(null) still reads back as "".
     */
    fun requireActivityId(): String = args.getString("activityId", "")
    fun requireBizAlias(): String = args.getString("bizAlias", "")
    /**
     * This shares the "categoryId" key with getCategoryId. After setCategoryId(null),
     * getCategoryId returns null while this returns "".
     */
    fun requireCategoryId(): String = args.getString("categoryId", "")
    fun requireDataKey(): String = args.getString("dataKey", "")
    fun requireGroupName(): String = args.getString("group_name", "")
    fun requireLinkUrl(): String = args.getString("link_url", "")
    /**
     * Like requireActionType, this throws when setMainTab was never called.
     */
    fun requireMainTab(): StoMainTab = args.getSerializable("main_tab") as StoMainTab
    fun requireMessageId(): String = args.getString("messageId", "")
    fun requireModuleId(): String = args.getString("moduleId", "")
    /**
     * This throws when setMyReviewTab was never called, and requireMyVoucherTab below behaves the
     * same way.
     */
    fun requireMyReviewTab():ECConstants.ECMyReviewTab = args.getSerializable("my_review_tab") as ECConstants.ECMyReviewTab
    fun requireMyVoucherTab(): ECConstants.ECMyVoucherTab = args.getSerializable("my_voucher_tab") as ECConstants.ECMyVoucherTab
    fun requireOpenUrl(): String = args.getString("open_url", "")
    fun requireProductId(): String = args.getString("productId", "")
    fun requirePromotionId(): String = args.getString("promotionId", "")
    fun requireReviewId(): String = args.getString("reviewId", "")
    fun requireSpecId(): String = args.getString("specId", "")
    fun requireStoreId(): String = args.getString("storeId", "")
    fun requireTransactionId(): String = args.getString("transactionId", "")

    fun setActionType(type: StoDeepLinkActionType): DeepLinkArgs = apply { args.putSerializable("deep_link_action_type", type) }

    fun setActivityId(activityId: String?): DeepLinkArgs = apply { args.putString("activityId", activityId) }
    fun setBizAlias(bizAlias: String?): DeepLinkArgs = apply { args.putString("bizAlias", bizAlias) }
    fun setCategoryId(categoryId: String?): DeepLinkArgs = apply { args.putString("categoryId", categoryId) }
    fun setCoServerName(name: CoServerName): DeepLinkArgs = apply { args.putParcelable("co_server_name", name) }
    fun setDataKey(key: String): DeepLinkArgs = apply { args.putString("dataKey", key) }
    /**
     * Passing false leaves any tab set earlier in place rather than clearing it.
     */
    fun setDefaultProductTab(defaultProductTab: Boolean): DeepLinkArgs = apply {
        if (defaultProductTab) {
            // This writes the same "booth_default_tab" key as setDefaultTab, so whichever call
            // runs last wins.
            setDefaultTab(StoBoothTab.Type.Product)
        }
    }
    fun setDefaultTab(tab: StoBoothTab.Type): DeepLinkArgs = apply { args.putSerializable("booth_default_tab", tab) }
    fun setEcid(ecid: String?): DeepLinkArgs = apply { args.putString("ecid", ecid) }
    fun setFilter(filter: String?): DeepLinkArgs = apply { args.putString("filter", filter) }
    fun setGroupName(name: String): DeepLinkArgs = apply { args.putString("group_name", name) }
    fun setIsFromInternalLink(isFromInternalLink: Boolean): DeepLinkArgs = apply { args.putBoolean("is_from_internal_link", isFromInternalLink) }
    fun setIsRequiredLogin(isRequiredLogin: Boolean): DeepLinkArgs = apply { args.putBoolean("is_required_login", isRequiredLogin) }
    fun setItemCount(itemCount: Int): DeepLinkArgs = apply { args.putInt("itemCount", itemCount) }
    fun setLinkUrl(url: String): DeepLinkArgs = apply { args.putString("link_url", url) }
    fun setMainTab(tab: StoMainTab): DeepLinkArgs = apply { args.putSerializable("main_tab", tab) }
    fun setMessageId(messageId: String?): DeepLinkArgs = apply { args.putString("messageId", messageId) }
    fun setModuleId(id: String): DeepLinkArgs = apply { args.putString("moduleId", id) }
    fun setMyReviewTab(tab: ECConstants.ECMyReviewTab): DeepLinkArgs = apply { args.putSerializable("my_review_tab",tab) }
    fun setMyVoucherTab(tab: ECConstants.ECMyVoucherTab): DeepLinkArgs = apply { args.putSerializable("my_voucher_tab", tab) }
    fun setOpenUrl(url: String): DeepLinkArgs = apply { args.putString("open_url", url) }
    fun setOrderId(orderId: String?): DeepLinkArgs = apply { args.putString("orderId", orderId) }
    fun setProductId(productId: String?): DeepLinkArgs = apply { args.putString("productId", productId) }
    fun setPromotionId(promotionId: String?): DeepLinkArgs = apply { args.putString("promotionId", promotionId) }
    fun setReviewId(reviewId: String?): DeepLinkArgs = apply { args.putString("reviewId", reviewId) }
    /**
     * The object is stored as a Parcelable and read back by requireSearchCondition under the
     * "search_condition" key.
     */
    fun setSearchConditionData(conditionData: MNCSearchConditionData): DeepLinkArgs = apply { args.putParcelable("search_condition", conditionData) }

    fun setSort(@IdRes sort: Int): DeepLinkArgs = apply { args.putInt("sort", sort) }
    fun setSpecId(specId: String): DeepLinkArgs = apply { args.putString("specId", specId) }
    fun setStoreAddFavorite(isStoreAddFavorite: Boolean): DeepLinkArgs = apply { args.putBoolean("store_add_favorite", isStoreAddFavorite) }
    fun setStoreAddShortcut(isStoreAddShortcut: Boolean): DeepLinkArgs = apply { args.putBoolean("store_add_shortcut", isStoreAddShortcut) }
    fun setStoreId(storeId: String?): DeepLinkArgs = apply { args.putString("storeId", storeId) }
    fun setTransactionId(id: String): DeepLinkArgs = apply { args.putString("transactionId", id) }
}
