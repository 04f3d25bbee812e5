/*
 * Turns a debug search keyword of the form "###<page>/<arguments>" into a ready-made shopping
 * fragment, so a page can be opened directly from the search box. searchForTest first returns null
 * for empty input and release builds. It then tries a fixed sequence of start-anchored regular
 * expressions joined by elvis operators. The first pattern whose block yields a fragment wins, and
 * a keyword that matches nothing yields null. Captured groups become ids, view codes, pass codes
 * or category fields for each fragment's factory.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.annotation.SuppressLint
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.ShpCategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.ShpSalesChartsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * A hack to search for various kind of pages...
 */
object ShpTestUtils {
    @SuppressLint("VisibleForTests")
    fun searchForTest(keyword: String?): ShpFragment? {
        // Null tells the caller the keyword is not a test shortcut; in release builds the pattern
        // chain is never reached, whatever the keyword.
        return when {
            keyword.isNullOrEmpty() -> null
            ECSuperEnvironment.buildType.isRelease() -> null

            else -> {
                // Example: ###item/4102714375
                Regex("^###item/(.+)").find(keyword)?.let { result ->
                    val propertyId = result.groupValues[1]
                    // The patterns use find with only a start anchor, so trailing text is allowed;
                    // here everything after "item/", colons included, becomes the product id.
                    ShpItemPageUtils.getNormalItemPageByProductId(propertyId)
                } ?: Regex("^###mip/(\\d+)(:.+)?").find(keyword)?.let { result ->
                    // Example: ###mip/1234567:header
                    var header = result.groupValues.getOrNull(2)
                    // An optional group that took no part in the match comes back from groupValues
                    // as an empty string, not null, so that case is kept as is. Otherwise the
                    // leading colon is dropped: "###mip/1234567:header" gives promotion id
                    // "1234567" and view code "header".
                    header = if (header.isNullOrEmpty()) {
                        header
                    } else {
                        header.substring(1)
                    }
                    val argument = ShpPromotionPageArgument(
                        pageType = ShpPromotionProductsFragment.PageType.MIP,
                        promotionId = result.groupValues[1],
                        viewCode = header
                    )
                    ShpPromotionProductsFragment.newInstance(argument)
                } ?: Regex("^###cat/(\\d+):(\\d+):(.+)").find(keyword)?.let { result ->
                    // Example: ###cat/1:0:Computer
                    ShpMonocleProductListFragment.newInstance(
                        MNCSearchConditionData().apply {
                            // Groups map in order to level, id and title: "###cat/1:0:Computer"
                            // gives level 1, id "0" and title "Computer". A digit run too long for
                            // Int makes toInt throw.
                            category = MNCCategory.buildCategory {
                                setTitle(result.groupValues[3])
                                setId(result.groupValues[2])
                                setLevel(result.groupValues[1].toInt())
                            }
                        }
                    )
                } ?: Regex("^###nsm/(\\d+)").find(keyword)?.let { result ->
                    // Example: ###nsm/1234567
                    ShpNsmFragment.newInstance(result.groupValues[1])
                } ?: Regex("^###flagship/(\\d+):(.+)").find(keyword)?.let { result ->
                    // Example: ###flagship/7181630:generalstores
                    ShpFlagshipMainFragment.newInstance(
                        result.groupValues[1],
                        "shpapp_brand_${result.groupValues[2]}"
                    )
                } ?: Regex("^###store/(.+)").find(keyword)?.let { result ->
                    // Example: ###store/1234567
                    ShpStoreMainPageFragment.newInstance(result.groupValues[1])
                } ?: Regex("^###coupon$").find(keyword)?.let {
                    // The $ anchor lets only the bare "###coupon" open the acquire list here.
                    // "###coupon/..." falls through to the next pattern, and "###couponlist"
                    // matches neither coupon pattern, so it reaches the last one, which opens the
                    // same list.
                    ShpCouponAcquireListFragment.newInstance()
                } ?: Regex("^###coupon/(\\d+)(:.+)?").find(keyword)?.let { result ->
                    // Example: ###coupon/1234567:ExtraPassCode
                    // Example: ###coupon/1234567:null
                    val passCode = result.groupValues.getOrNull(2)?.let {
                        // An absent suffix arrives as an empty string and becomes null; otherwise
                        // the colon is stripped.
                        if (it.isEmpty()) {
                            null
                        } else {
                            it.substring(1)
                        }
                    }
                    // "###coupon/1234567" passes the id alone to the apply-item fragment. ":null"
                    // selects the single-item fragment, and any other code, such as
                    // ":ExtraPassCode", is passed with the id to the apply-item fragment.
                    if (passCode.isNullOrEmpty()) {
                        ShpCouponApplyItemFragment.newInstance(result.groupValues[1])
                    } else {
                        when (passCode) {
                            "null" -> ShpCouponApplySingleItemFragment.newInstance(result.groupValues[1])
                            else -> ShpCouponApplyItemFragment.newInstance(result.groupValues[1], passCode)
                        }
                    }
                } ?: Regex("^###buyfree1/(\\d+)/([^$]+)").find(keyword)?.let { result ->
                    // Example: ###buyfree1/1234567/Preorder
                    val id = result.groupValues.getOrNull(1)
                    val type = result.groupValues.getOrNull(2)
                    if (id == null || type == null) {
                        null
                    } else {
                        // valueOf needs the text after the second slash to equal a ShpDeliveryType
                        // constant name exactly, case included; any other text throws
                        // IllegalArgumentException instead of returning null.
                        val argument = ShpPromotionPageArgument(
                            pageType = ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                            promotionId = id,
                            viewCode = null,
                            deliveryType = ShpDeliveryType.valueOf(type)
                        )
                        ShpPromotionProductsFragment.newInstance(argument)
                    }
                } ?: Regex("^###gwp/(\\d+)(:.+)?").find(keyword)?.let { result ->
                    // Example: ###gwp/1234567:ExtraPassCode
                    var header = result.groupValues.getOrNull(2)
                    // Same colon stripping as the mip branch; without a suffix the view code is
                    // the empty string.
                    header = if (header.isNullOrEmpty()) {
                        header
                    } else {
                        header.substring(1)
                    }
                    val argument = ShpPromotionPageArgument(
                        pageType = ShpPromotionProductsFragment.PageType.GWP,
                        promotionId = result.groupValues[1],
                        viewCode = header
                    )
                    ShpPromotionProductsFragment.newInstance(argument)
                } ?: Regex("^###combo/(\\d+)(:.+)?").find(keyword)?.let { result ->
                    // Example: ###combo/1234567:ExtraPassCode
                    val extraData = result.groupValues.getOrNull(2)
                    val argument = ShpItemPageComboPackArgument(result.groupValues[1])
                    // viewCode is assigned only when a suffix exists. "###combo/1234567" keeps the
                    // argument's default, while ":ExtraPassCode" sets it to "ExtraPassCode".
                    if (!extraData.isNullOrEmpty()) {
                        val passCode = extraData.substring(1)
                        argument.viewCode = passCode
                    }
                    ShpItemPageFragment.newInstance(
                        ShpItemPageType.ComboPack,
                        argument
                    )
                } ?: Regex("^###flashplus/(\\d+)").find(keyword)?.let { result ->
                    // Example: ###flashplus/1234567
                    val argument = ShpItemPageShoppingArgument(result.groupValues[1])
                    // The digits go into the shopping argument, and the page opens as a flash-sale
                    // item page.
                    ShpItemPageFragment
                        .newInstance(
                            ShpItemPageType.ShoppingFlashSale,
                            argument
                        )
                } ?: Regex("^###catl2/(\\d+)(:.+)?").find(keyword)?.let { result ->
                    // Example: ###catl2/1234567:ExtraPassCode
                    val categoryId = result.groupValues.getOrNull(1)
                    val header = result.groupValues.getOrNull(2)
                    // Group 1 is mandatory, so categoryId is always present. The suffix, with its
                    // colon removed, is passed as a second argument only when it exists.
                    if (header.isNullOrEmpty()) {
                        ShpCategoryL2MainFragment.newInstance(
                            categoryId
                        )
                    } else {
                        ShpCategoryL2MainFragment.newInstance(
                            categoryId,
                            header.substring(1)
                        )
                    }
                } ?: Regex("^###salescharts").find(keyword)?.let {
                    // There is no end anchor, so any keyword starting with "###salescharts" opens
                    // the charts page with an empty list and two null arguments.
                    ShpSalesChartsFragment.newInstance(
                        emptyList(),
                        null,
                        null
                    )
                } ?: Regex("^###couponlist").find(keyword)?.let {
                    // This is the last pattern; a keyword still unmatched here makes the whole
                    // chain, and so the function, return null.
                    ShpCouponAcquireListFragment.newInstance()
                }
            }
        }
    }
}
