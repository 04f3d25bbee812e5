/*
 * Maps a debug shortcut string of the form "###keyword/arguments" to a ready-built screen
 * fragment, or to null when nothing applies. The one method tries an anchored regular expression
 * for each keyword in a fixed sequence and returns on the first match, so the earliest pattern
 * that fits wins. Captured groups go straight into each fragment's factory. A leading colon is
 * stripped from optional suffixes first. No state is kept between calls.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.annotation.SuppressLint
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.CategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ECCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.CheckInPointsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ESStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageShoppingArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageComboPackNormalViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingFlashSaleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.salescharts.SalesChartsFragment
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * This is for debugging only
 */
object ECTestUtils {
    /**
     * Returns null for a null or empty input, in release builds, and when no pattern matches. find
     * is used with a leading ^, and most patterns have no trailing $, so extra text after the
     * matched part is ignored. For example, "###nsm/12abc" opens the page for "12".
     */
    @SuppressLint("VisibleForTests")
    fun searchForTest(url: String?): ECFragment? {
        if (url.isNullOrEmpty() || ECShoppingApplication.isRelease())
            return null
        var result: MatchResult?
        var regex: Regex

        // item/
        regex = Regex(pattern = "^###item/(.+)")
        // Everything after "###item/" becomes the product id, including any further slashes or
        // colons.
        result = regex.find(url)
        if (result != null) {
            return ItemPageUtils.getNormalItemPageByProductId(productId = result.groupValues[1])
        }

        // mip/
        regex = Regex(pattern = "^###mip/(\\d+)(:.+)?")
        result = regex.find(url)
        if (result != null) {
            val promotionId = result.groupValues[1]
            // An optional group that took no part in the match yields an empty string rather than
            // null. So "###mip/123" gives an empty title, and "###mip/123:Sale" gives ":Sale",
            // which is trimmed below to "Sale".
            var pageTitle = result.groupValues.getOrNull(2)
            if (pageTitle != null) {
                if (pageTitle.isNotEmpty()) {
                    pageTitle = pageTitle.substring(1)
                }
            }
            return PromotionProductsFragment.newInstance(
                PromotionPageArgument(PromotionProductsFragment.PageType.MIP, promotionId, pageTitle)
            )
        }

        // cat/
        regex = Regex(pattern = "^###cat/(\\d+):(\\d+):(.+)")
        // "###catl2/..." does not match here, because a slash must follow "cat" directly.
        result = regex.find(url)
        if (result != null) {
            // Copied to a val so the builder lambda below captures a fixed, non-null value instead
            // of the reassigned var.
            val categoryResult = result
            // Group order is level, id, title: "###cat/2:100:Shoes" gives level 2, id "100" and
            // title "Shoes". A digit run beyond Int range makes toInt throw NumberFormatException.
            val initialSearchCondition = MNCSearchConditionData().also {
                it.category = MNCCategory.buildCategory {
                    title = categoryResult.groupValues[3]
                    id = categoryResult.groupValues[2]
                    level = categoryResult.groupValues[1].toInt()
                }
            }
            return MonocleProductListFragment.newInstance(initialSearchCondition)
        }

        // nsm/
        regex = Regex(pattern = "^###nsm/(\\d+)")
        result = regex.find(url)
        if (result != null) {
            return ECNSMFragment.newInstance(result.groupValues[1])
        }

        // flagship/
        regex = Regex(pattern = "^###flagship/(\\d+):(.+)")
        result = regex.find(url)
        if (result != null) {
            val storeId = result.groupValues[1]
            // For example, "###flagship/9:x" gives store id "9" and store type "shpapp_brand_x".
            val storeType = "shpapp_brand_" + result.groupValues[2]
            return ECFlagshipStoreMainFragment.newInstance(
                storeId,
                storeType
            )
        }

        // store/
        regex = Regex(pattern = "^###store/(.+)")
        result = regex.find(url)
        if (result != null) {
            // As with item/, the store id is everything after the slash.
            return ESStoreMainPageFragment.newInstance(storeId = result.groupValues[1])
        }

        // coupon
        regex = Regex(pattern = "^###coupon$")
        // Only the exact string "###coupon" matches here. Anything longer falls through to the
        // coupon/ pattern below.
        result = regex.find(url)
        if (result != null) {
            return ECCouponAcquireListFragment()
        }

        // coupon/
        regex = Regex(pattern = "^###coupon/(\\d+)(:.+)?")
        result = regex.find(url)
        if (result != null) {
            val couponId = result.groupValues[1]
            var categoryId = result.groupValues.getOrNull(2)
            if (categoryId?.isNotEmpty() == true) {
                categoryId = categoryId.substring(1)
            }

            // There are three outcomes. "###coupon/55" opens the multi-item list.
            // "###coupon/55:null" opens the single-item page without a category. "###coupon/55:7"
            // opens the single-item page for category "7".
            return if (categoryId.isNullOrEmpty()) {
                ECCouponApplyItemFragment.newInstance(couponId)
            } else if (categoryId == "null") {
                ECCouponApplySingleItemFragment.newInstance(couponId)
            } else {
                ECCouponApplySingleItemFragment.newInstance(couponId, categoryId)
            }
        }

        // buyfree1/
        regex = Regex(pattern = "^###buyfree1/(\\d+)/([^$]+)")
        // The second group takes every character up to the first '$'.
        result = regex.find(url)
        if (result != null) {
            val promotionId = result.groupValues.getOrNull(1)
            val deliveryType = result.groupValues.getOrNull(2)
            if (promotionId != null && deliveryType != null) {
                // DeliveryType.valueOf needs the exact name of an enum constant and throws
                // IllegalArgumentException for any other text.
                return PromotionProductsFragment.newInstance(
                    PromotionPageArgument(
                        PromotionProductsFragment.PageType.BUY_FREE_ONE,
                        promotionId,
                        null,
                        DeliveryType.valueOf(deliveryType)
                    )
                )
            }
        }

        // gwp/
        regex = Regex(pattern = "^###gwp/(\\d+)(:.+)?")
        result = regex.find(url)
        if (result != null) {
            val promotionId = result.groupValues[1]
            var pageTitle = result.groupValues.getOrNull(2)
            if (pageTitle != null) {
                if (pageTitle.isNotEmpty()) {
                    pageTitle = pageTitle.substring(1)
                }
            }
            return PromotionProductsFragment.newInstance(
                PromotionPageArgument(
                    PromotionProductsFragment.PageType.GWP,
                    promotionId,
                    pageTitle
                )
            )
        }

        // checkin/
        regex = Regex(pattern = "^###checkin/(.+)")
        result = regex.find(url)
        if (result != null) {
            // The whole remainder after "###checkin/" is passed on as a single string.
            return CheckInPointsFragment.newInstance(result.groupValues[1])
        }

        // combo/
        regex = Regex(pattern = "^###combo/(\\d+)(:.+)?")
        result = regex.find(url)
        if (result != null) {
            val id = result.groupValues[1]
            val cat = result.groupValues.getOrNull(2)
            val itemPageComboPackArgument = ItemPageComboPackArgument(productId = id)
            if (cat?.isNotEmpty() == true) {
                // Text after the colon becomes the combo pack's view code. Without a suffix,
                // viewCode is left untouched.
                itemPageComboPackArgument.viewCode = cat.substring(1)
            }
            return ItemPageFragment.newInstance(
                ItemPageComboPackNormalViewModel::class.java,
                itemPageComboPackArgument
            )
        }

        // flashplus/
        regex = Regex(pattern = "^###flashplus/(\\d+)")
        result = regex.find(url)
        if (result != null) {
            val itemPageArgument = ItemPageShoppingArgument(result.groupValues[1])
            // Uses the same item page host as combo/, but it is driven by the flash-sale view
            // model and a plain shopping argument.
            return ItemPageFragment.newInstance(
                ItemPageShoppingFlashSaleViewModel::class.java,
                itemPageArgument
            )
        }

        // catl2/
        regex = Regex(pattern = "^###catl2/(\\d+)(:.+)?")
        result = regex.find(url)
        if (result != null) {
            // The digit group is passed as the first argument. The optional suffix, minus its
            // colon, is passed as the category title. "###catl2/3" uses the one-argument overload.
            val categoryL1Title = result.groupValues.getOrNull(1)
            val categoryL2Title = result.groupValues.getOrNull(2)
            return if (categoryL2Title.isNullOrEmpty()) {
                CategoryL2MainFragment.newInstance(categoryL1Title)
            } else {
                CategoryL2MainFragment.newInstance(
                    categoryL1Title,
                    categoryTitle = categoryL2Title.substring(1)
                )
            }
        }

        // salescharts
        regex = Regex(pattern = "^###salescharts")
        // There is no trailing $, so any string starting with "###salescharts" opens the charts
        // page with an empty list and both other arguments null.
        result = regex.find(url)
        if (result != null) {
            return SalesChartsFragment.newInstance(
                emptyList(),
                null,
                null
            )
        }

        return null
    }
}
