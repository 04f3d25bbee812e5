/*
 * Decides, for each kind of in-app web page, which URL the web view loads and two display flags.
 * getUrl wraps the incoming bundle in StoBundleHelper and branches on the constant. Some branches
 * return a fixed endpoint from StoEndpointManager, some build an endpoint from ids in the bundle,
 * and some take a ready URL from the bundle. A missing required id makes the result null rather
 * than an incomplete URL.
 */
package com.yahoo.mobile.client.android.ecstore.webview

import android.os.Bundle

import com.yahoo.mobile.client.android.ecstore.network.StoEndpointManager
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.util.StoBundleHelper

/**
 * showHeader defaults to true and logConsoleMessage to false, and each constant overrides only the
 * flags it names; for example, MarketingActivity keeps a header and does not log console messages.
 */
enum class StoWebPageType(
    val showHeader: Boolean = true,
    val logConsoleMessage: Boolean = false
) {
     ProductDetails(showHeader = false, logConsoleMessage = true),
     Ecoupon(showHeader = false, logConsoleMessage = true),
     OrderList(logConsoleMessage = true),
     ShoppingCart(showHeader = false, logConsoleMessage = true),
     BuyNext(logConsoleMessage = true),
     EcouponPromotion(showHeader = false, logConsoleMessage = true),
     MarketingActivity,
     PointActivity(showHeader = false, logConsoleMessage = true),
     StoreEvaluation(showHeader = false, logConsoleMessage = true),
     StoreFaq(showHeader = false, logConsoleMessage = true),
     StoreContact(showHeader = false),
     RegionBlock(showHeader = false),
     ProductQna,
     OrderDetail(logConsoleMessage = true),
     StoreCommonWebpage(showHeader = false),
     SuperPoint,
     SuperRewardSuccess,
     CampaignPage,
     CommonWebpage,
     AddressManagement,
     MyMart,
     CreditCardManagement,
     BoothMainPage;

    fun getUrl(bundle: Bundle?): String? {
        val bundleHelper = StoBundleHelper(bundle)

        // Constants with no branch of their own, such as BoothMainPage, reach the else branch and
        // get null.
        return when (this) {
            ProductDetails -> {
                // The elvis return leaves getUrl with null when the bundle holds no product id;
                // the same pattern guards the store id and product id branches below.
                val productId = bundleHelper.getProductId() ?: return null
                StoEndpointManager.getProductDetailsUrl(productId)
            }

            OrderList -> {
                StoEndpointManager.orderListUrl
            }

            EcouponPromotion -> {
                // Order matters
                val promoId = bundleHelper.getPromotionId()
                val storeId = bundleHelper.getStoreId()
                val activityId = bundleHelper.getActivityId()
                val actionCode = bundleHelper.getLink()
                // The first matching branch wins. Store id plus promotion id gives the coupon
                // promo URL even if an activity id or link is also present. A store id without a
                // promotion id falls through to the activity id check.
                when {
                    storeId != null && promoId != null -> {
                        StoEndpointManager.getCouponPromoUrl(storeId, promoId)
                    }

                    activityId != null -> {
                        StoEndpointManager.getAskEcouponUrl(activityId)
                    }

                    actionCode != null -> {
                        StoEndpointManager.getMobileEcouponUrl(actionCode)
                    }

                    else -> {
                        null
                    }
                }
            }

            Ecoupon -> {
                StoEndpointManager.ecouponUrl
            }

            BuyNext -> {
                val storeId = bundleHelper.getStoreId() ?: return null
                StoEndpointManager.getBuyNextUrl(storeId)
            }

            ShoppingCart -> {
                // Product and spec ids are not checked here; either may be null when passed to
                // getShoppingCartUrl.
                val productId = bundleHelper.getProductId()
                val specId = bundleHelper.getSpecId()
                val url = StoEndpointManager.getShoppingCartUrl(productId, specId)
                // The cart URL is returned only after CoServerNameTracker.appendCoServerName has
                // processed it.
                CoServerNameTracker.appendCoServerName(url)
            }

            MarketingActivity -> {
                bundleHelper.getMarketingActivityUrl()
            }

            PointActivity -> {
                val storeId = bundleHelper.getStoreId()
                // The bundle's promotion id serves as the activity id for the point promotion URL.
                val activityId = bundleHelper.getPromotionId()
                // Unlike the elvis checks elsewhere, isNullOrEmpty also rejects empty strings, so
                // a storeId of "" yields null; in the else branch both values are smart-cast to
                // non-null.
                return if (storeId.isNullOrEmpty() || activityId.isNullOrEmpty()) {
                    null
                } else {
                    StoEndpointManager.getPointPromotionUrl(storeId, activityId)
                }
            }

            StoreEvaluation -> {
                val storeId = bundleHelper.getStoreId() ?: return null
                StoEndpointManager.getStoreEvaluationUrl(storeId)
            }

            StoreFaq -> {
                val storeId = bundleHelper.getStoreId() ?: return null
                StoEndpointManager.getStoreFaqUrl(storeId)
            }

            StoreContact -> {
                val storeId = bundleHelper.getStoreId() ?: return null
                StoEndpointManager.getStoreContactUrl(storeId)
            }

            ProductQna -> {
                val productId = bundleHelper.getProductId() ?: return null
                StoEndpointManager.getProductQnaUrl(productId)
            }

            OrderDetail -> {
                val orderId = bundleHelper.getOrderId()
                var orderDetailUrl = bundleHelper.getOrderDetailUrl()
                // An order id takes precedence over a URL passed in the bundle; with neither
                // present the result is null.
                if (orderId != null) {
                    orderDetailUrl = StoEndpointManager.getOrderDetailUrl(orderId)
                }
                orderDetailUrl
            }

            SuperPoint -> {
                 StoEndpointManager.superPointUrl
            }

             // These four pages, like CommonWebpage, load whatever page URL the caller put in the
             // bundle.
             SuperRewardSuccess, CampaignPage, StoreCommonWebpage, RegionBlock -> {
                 bundleHelper.getWebPageUrl()
             }

            CommonWebpage -> {
                bundleHelper.getWebPageUrl()
            }

            AddressManagement -> {
                StoEndpointManager.getAddressManageUrl()
            }

            MyMart -> {
                StoEndpointManager.getMyMartUrl()
            }

            CreditCardManagement -> {
                StoEndpointManager.getCreditCardManageUrl()
            }
            else -> null
        }
    }

    }
