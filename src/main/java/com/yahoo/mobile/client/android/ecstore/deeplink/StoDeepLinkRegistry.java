/*
 * Holds the app's deep-link pattern list and builds two web-view host collections from a resource
 * array plus feature-control values. getCart3dSecureUrls and getPartnerAllowList each assemble a
 * new collection on every call and read their sources again each time, so callers own the result
 * and see current feature-control values. The pattern list, by contrast, is built once during
 * class initialization, and the same list object is returned to every caller. Access goes through
 * the single INSTANCE, since the constructor is private.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink;

import com.yahoo.mobile.client.android.ecstore.core.R;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoActivityPromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoAmountPromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoAskEcouponPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCartListPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCategoryPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoChatWithBizAliasPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoChatWithSellerPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCheckInPointsPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoCouponPromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoFindStorePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoHomePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoItemAllReviewsPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoItemPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoItemReviewDetailPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoMainCategoryPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoMyRatingProfilePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoMyVoucherPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoOrderRatingListPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoPointPromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoPricePromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoProductQnaPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoPromoCodePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoPromotionDiggerPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoSearchBoothCategoryPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoSearchBoothPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoSearchProductPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoShoppingCartPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoStoreBuyNotePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoStoreContactPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoStorePromoPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoStoreTabPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoTopicDetailPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoTopicListingPattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoUserRatingProfilePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StoWebPagePattern;
import com.yahoo.mobile.client.android.ecstore.deeplink.pattern.StorePattern;
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils;
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.ResourceResolverKt;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * A static registry of all deep link path patterns, along with the web view
 * 3D secure URLs and partner allow list.
 */
public final class StoDeepLinkRegistry {
    /**
     * INSTANCE is assigned before allPatterns during static initialization. This works only
     * because the constructor reads no state; a constructor that used allPatterns would see null.
     */
    @NotNull
    public static final StoDeepLinkRegistry INSTANCE = new StoDeepLinkRegistry();

    @NotNull
    public final Set<String> getCart3dSecureUrls() {
        // LinkedHashSet drops a URL that appears in both sources and keeps first-seen order, so
        // resource entries come before feature-control additions. For example, resource entries A,
        // B and feature-control entries B, C give A, B, C.
        Set<String> cart3dSecureHostList = new LinkedHashSet<>();
        CollectionsKt.addAll(cart3dSecureHostList, ResourceResolverKt.stringArray(R.array.sto_webview_3d_secure_urls));
        CollectionsKt.addAll(cart3dSecureHostList, StoFeatureControlUtils.INSTANCE.getWebView3dSecureUrls());
        return cart3dSecureHostList;
    }

    @NotNull
    public final List<String> getPartnerAllowList() {
        // An ArrayList, unlike the set above, keeps duplicates, so a host listed in more than one
        // source appears more than once.
        List<String> allowList = new ArrayList<>();
        CollectionsKt.addAll(allowList, ResourceResolverKt.stringArray(R.array.sto_webview_partner_allow_list));

        // Debug and dogfood builds add two fixed test hosts between the resource entries and the
        // feature-control entries. Other build types get only those two sources.
        if (ECSuperEnvironment.INSTANCE.getBuildType().isDebugOrDogfood()) {
            allowList.add("partner-test-1.example");
            allowList.add("partner-test-2.example");
        }

        // Feature-control entries go last, after any test hosts.
        CollectionsKt.addAll(allowList, StoFeatureControlUtils.INSTANCE.getWebViewPartnerAllowList());
        return allowList;
    }

    /**
     * Holds thirty-six patterns, one instance of each class, created once and shared. The list
     * keeps the order written here, with StoSearchBoothCategoryPattern before
     * StoSearchBoothPattern and StoWebPagePattern last, so moving an entry changes the order
     * callers see when they iterate it.
     */
    @NotNull
    private static final List<StoDeepLinkPattern> allPatterns = CollectionsKt.listOf(
        new StoItemPattern(),
        new StoItemAllReviewsPattern(),
        new StoItemReviewDetailPattern(),
        new StoCategoryPattern(),
        new StoPricePromoPattern(),
        new StoAmountPromoPattern(),
        new StoCouponPromoPattern(),
        new StoPointPromoPattern(),
        new StoShoppingCartPattern(),
        new StoCartListPattern(),
        new StoPromoCodePattern(),
        new StorePattern(),
        new StoStorePromoPattern(),
        new StoHomePattern(),
        new StoSearchBoothCategoryPattern(),
        new StoSearchBoothPattern(),
        new StoSearchProductPattern(),
        new StoMyRatingProfilePattern(),
        new StoUserRatingProfilePattern(),
        new StoChatWithSellerPattern(),
        new StoChatWithBizAliasPattern(),
        new StoFindStorePattern(),
        new StoAskEcouponPattern(),
        new StoTopicListingPattern(),
        new StoTopicDetailPattern(),
        new StoOrderRatingListPattern(),
        new StoActivityPromoPattern(),
        new StoMainCategoryPattern(),
        new StoStoreTabPattern(),
        new StoMyVoucherPattern(),
        new StoProductQnaPattern(),
        new StoStoreContactPattern(),
        new StoStoreBuyNotePattern(),
        new StoCheckInPointsPattern(),
        new StoPromotionDiggerPattern(),
        new StoWebPagePattern()
    );

    @NotNull
    public final List<StoDeepLinkPattern> getAllPatterns() {
        // Returns the shared list itself rather than a copy, so every caller works with the same
        // pattern instances.
        return allPatterns;
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private StoDeepLinkRegistry() {
    }
}
