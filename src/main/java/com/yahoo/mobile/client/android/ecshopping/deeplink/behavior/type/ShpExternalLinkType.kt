/*
 * Sorts an incoming deep-link URL into one route type and prepares the navigation tasks that route
 * needs. parse strips referral parts and checks the scheme and host. It then asks each constant's
 * isMatch in declaration order, takes the first that answers true, and falls back to
 * EXTERNAL_BROWSER, or to ILLEGAL for unusable input. The chosen constant builds no tasks yet:
 * addRelatedTasksAsync stores a Callable that later clears the constant's tasks list, queues a
 * referral-code task and then the constant's own tasks, and returns a copy. Callers read that
 * Callable through taskList after parse returns, so where link patterns overlap, the order of the
 * constants decides which route wins.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.core.util.Pair
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpClearBackStackTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpDeepLinkTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpLaunchExternalBrowserTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPerformScrollTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPerformSearchTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPerformVoiceSearchTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPushFlashSaleFragmentTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPushFragmentTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSetOrderSourceTypeTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSetReferralCodeTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSwitchDealsMainTabTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSwitchDiscoveryTabTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSwitchTabTask
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.ShpCategoryL2MainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponAcquireListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplyItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.ShpCouponApplySingleItemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFlagshipGalleryFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountProblemItemAskFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountProblemItemQnaFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountProblemOrderAskFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountProblemOrderQnaFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountRedeemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountVvipStatusFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreQnaResponseFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpProductDetailsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ShpItemPageComboPackArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageType
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.ShpItemPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.ShpMyCouponMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.enums.ShpCouponType
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpFlagshipUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpTaxonomyUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.deeplink.MNCDeepLinkParser
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.uimodel.MNCCategoryExtra
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import java.util.concurrent.Callable
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.jetbrains.annotations.Contract

enum class ShpExternalLinkType {

    /**
     * Declared ahead of PRODUCT_ITEM so that a product-item path flagged as flash sale, or the
     * rush-buy path, is taken here; PRODUCT_ITEM would otherwise accept the same product-item
     * path.
     */
    FLASH_SALE_PRODUCT_ITEM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // A missing product id queues nothing beyond the common referral task; when reached
            // through parse, isMatch has already required a non-empty id.
            val id = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID) ?: return
            addTask(ShpPushFlashSaleFragmentTask(id, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            val itemId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID)
            // Two ways count as flash sale: the product-item path prefix with the flash-sale flag
            // query equal to exactly "1" (so "true" or "01" do not count), or the rush-buy path
            // prefix with no flag needed.
            val isFlashSaleItem = (!path.isNullOrEmpty() &&
                        path.startsWith("/${ShpWebConstants.PATH_PRODUCT_ITEM}") &&
                        "1" == uri.getQueryParameter(ShpWebConstants.QUERY_KEY_IS_FS_PRODUCT)) ||
                    (!path.isNullOrEmpty() && path.startsWith("/${ShpWebConstants.PATH_PRODUCT_ITEM_RUSHBUY}"))
            return !itemId.isNullOrEmpty() && isFlashSaleItem
        }
    },
    PRODUCT_ITEM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The item page is looked up from the product id plus coServerName1 of any referral
            // code parsed from the full URL string; a null item page means nothing is pushed.
            val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(
                uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID) ?: return,
                ShpReferralCodeUtils.parseReferralCode(uri.toString())?.coServerName1
            ) ?: return
            addTask(ShpPushFragmentTask(fragment = itemPage, isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            val productId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID)
            // The id must also pass couldBeProductId, and either the product-item or the PCDIY
            // path prefix is accepted, so both open the same normal item page.
            return !productId.isNullOrEmpty()
                    && ShpItemPageUtils.couldBeProductId(productId)
                    && !path.isNullOrEmpty()
                    && (path.startsWith("/${ShpWebConstants.PATH_PRODUCT_ITEM}")
                            || path.startsWith("/${ShpWebConstants.PATH_PCDIY}"))
        }
    },
    PRODUCT_ITEM_ZH {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val path = uri.path ?: ""
            val urlRegex = Pattern.compile(ShpWebConstants.PATH_PATTERN_PRODUCT_ITEM_ZH_NEW)
            val matcherNew: Matcher = urlRegex.matcher(path)
            val matchZh: Matcher = Pattern.compile(ShpWebConstants.PATH_PATTERN_PRODUCT_ITEM_ZH).matcher(path)
            // The newer pattern is tried first and its group 1 wins; the older pattern is used
            // only when the newer one finds nothing. find searches anywhere in the path, so the
            // pattern need not cover the whole path.
            val productId: String? = if (matcherNew.find()) {
                matcherNew.group(1)
            } else if (matchZh.find()) {
                matchZh.group(1)
            } else {
                null
            }
            if (productId == null) return

            val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(
                    productId,
                    ShpReferralCodeUtils.parseReferralCode(uri.toString())?.coServerName1
            ) ?: return
            addTask(ShpPushFragmentTask(fragment = itemPage, isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path ?: ""
            val urlRegex = Pattern.compile(ShpWebConstants.PATH_PATTERN_PRODUCT_ITEM_ZH_NEW)
            val matcherNew: Matcher = urlRegex.matcher(path)
            val matchZh: Matcher = Pattern.compile(ShpWebConstants.PATH_PATTERN_PRODUCT_ITEM_ZH).matcher(path)
            val productId: String? = if (matcherNew.find()) {
                matcherNew.group(1)
            } else if (matchZh.find()) {
                matchZh.group(1)
            } else {
                null
            }
            // The extraction repeats the one in addRelatedTasks, so matching and task building
            // agree on the id; the id must be non-empty and pass couldBeProductId.
            return productId != null && productId.isNotEmpty() && ShpItemPageUtils.couldBeProductId(productId)
        }
    },
    PRODUCT_DETAIL {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val id = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID) ?: return
            // Property and seller are fixed strings, so the URI contributes only the product id to
            // the details screen.
            val fragment = ShpProductDetailsFragment.Builder(id)
                .setProperty("shopping")
                .setSeller("shopping")
                .build()
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            val productId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID)
            return (!path.isNullOrEmpty() && path.startsWith("/${ShpWebConstants.PATH_PRODUCT_DETAILS}"))
                    && !productId.isNullOrEmpty()
        }
    },
    MIP {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The promotion activity id takes precedence; only a missing (null) value falls
            // through to the MIP activity id, so an empty promotion id is kept as it is.
            val mipActivityId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID)
                    ?: uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID) ?: return
            val swCode = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_SW_CODE)
            val coServerName = ShpReferralCodeUtils.parseReferralCode(uri.toString())?.coServerName1
            val arg = ShpPromotionPageArgument(ShpPromotionProductsFragment.PageType.MIP, mipActivityId,
                    swCode, coServerName = coServerName)
            val fragment = ShpPromotionProductsFragment.newInstance(arg)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            // The path must equal the MIP path exactly apart from case; a trailing slash or extra
            // segment does not match.
            val isPathMatch = pathUrl?.equals("/${ShpWebConstants.PATH_MIP}", ignoreCase = true) == true
            val hasPromotionId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID)
                    ?: uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID)
            // Uses the same precedence as addRelatedTasks, so a link with an empty promotion id
            // and a set MIP id is not matched at all: the empty string wins and fails the check.
            return isPathMatch && !hasPromotionId.isNullOrEmpty()
        }
    },
    NSM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val id = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID) ?: return
            val fragment = ShpNsmFragment.newInstance(id)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val productId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PRODUCT_ID)
            // Path prefix plus a non-empty product id; the id goes to ShpNsmFragment unchanged.
            return !pathUrl.isNullOrEmpty() && pathUrl.startsWith("/${ShpWebConstants.PATH_NSM}") &&
                    !productId.isNullOrEmpty()
        }
    },
    BESTBUY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The daily-deals tab switch is queued in every case; when the URI has no #fragment
            // nothing else follows.
            addTask(ShpSwitchTabTask(ShpMainTab.DailyDeals.tabId, true))
            val fragment = uri.fragment ?: return
            // Clearing the back stack is queued as soon as any #fragment exists, even one matching
            // no category below, in which case no ShpSwitchDealsMainTabTask follows it.
            addTask(ShpClearBackStackTask())
            // The #fragment is compared with each category's categoryName and that category's
            // ordinal becomes the sub-tab index, so reordering DailyDealItemCategory changes the
            // tab a link opens. For example a fragment equal to CATEGORY_8H's name queues
            // ShpSwitchDealsMainTabTask with CATEGORY_8H.ordinal.
            when(fragment) {
               ShpConstants.DailyDealItemCategory.CATEGORY_DEFAULT.categoryName
                            -> addTask(ShpSwitchDealsMainTabTask(ShpConstants.DailyDealItemCategory.CATEGORY_DEFAULT.ordinal))
                ShpConstants.DailyDealItemCategory.CATEGORY_8H.categoryName
                        -> addTask(ShpSwitchDealsMainTabTask(ShpConstants.DailyDealItemCategory.CATEGORY_8H.ordinal))
                ShpConstants.DailyDealItemCategory.CATEGORY_FASHION.categoryName
                        -> addTask(ShpSwitchDealsMainTabTask(ShpConstants.DailyDealItemCategory.CATEGORY_FASHION.ordinal))
                ShpConstants.DailyDealItemCategory.CATEGORY_3C.categoryName
                        -> addTask(ShpSwitchDealsMainTabTask(ShpConstants.DailyDealItemCategory.CATEGORY_3C.ordinal))
                ShpConstants.DailyDealItemCategory.CATEGORY_LIFE.categoryName
                        -> addTask(ShpSwitchDealsMainTabTask(ShpConstants.DailyDealItemCategory.CATEGORY_LIFE.ordinal))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // App-only activity URIs also pass this host gate; either of two path prefixes is then
            // accepted.
            if (!ShpDeepLinkUtils.isShoppingHost(uri) && !ShpDeepLinkUtils.isAppOnlyActivity(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && (path.startsWith("/" + ShpWebConstants.PATH_BESTBUY)
                    || path.startsWith("/" + ShpWebConstants.PATH_BESTBUY_2))
        }
    },
    /**
     * Checked before SEARCH, so a search path with a numeric category id and level comes here even
     * if it also carries a keyword that SEARCH would accept.
     */
    SEARCH_CATEGORY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString())
            // Missing or non-numeric values parse to 0, which sends the link to the web page
            // below, since only levels of 2 and above are checked for flagship.
            val catLevel: Int = ShpNumberUtils.parseWithDefault(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CATEGORY_LEVEL), 0)
            val catId = ShpNumberUtils.parseWithDefault(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CATEGORY_ID), 0)

            if (catLevel >= 2) {
                // verifyIsFlagship's returned catLevel, not the parsed one, picks the fragment:
                // level 2 opens the brand's flagship main page and any other level the flagship
                // product list for the returned catId. For example a level-3 link whose result is
                // a flagship with a brand opens ShpFlagshipProductListFragment.
                val taskResult = ShpFlagshipUtils.verifyIsFlagship(catLevel, catId)
                if (taskResult.isFlagship() && taskResult.brand != null) {
                    val fragment: ShpFragment
                    if (taskResult.catLevel == 2) {
                        fragment = ShpFlagshipMainFragment.newInstance(taskResult.brand.categoryId.toString(), taskResult.brand.moduleId)
                    } else {
                        fragment = ShpFlagshipProductListFragment.newInstance(taskResult.catId.toString(), taskResult.catLevel, taskResult.brand)
                    }
                    addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
                } else {
                    // A non-flagship result falls back to an in-app web page of the URL, with its
                    // shopping scheme replaced and then percent-decoded.
                    addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
                }
            } else {
                addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val catID = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CATEGORY_ID)
            val catLevel = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CATEGORY_LEVEL)
            // Accepts only two of the three search paths SEARCH accepts, compared exactly, and
            // both query values must pass ShpNumberUtils.isNumber.
            return ("/${ShpWebConstants.PATH_SEARCH}" == pathUrl ||
                            "/${ShpWebConstants.PATH_SEARCH_2}" == pathUrl) &&
                    ShpNumberUtils.isNumber(catID) &&
                    ShpNumberUtils.isNumber(catLevel)
        }
    },
    SEARCH {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val categoryId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CATEGORY_ID)
            val deepLinkString = uri.toString()
            val parser = MNCDeepLinkParser()

            // The search conditions are parsed from the whole URL; a category id query, when
            // present, replaces the parsed category with one built with SearchCategoryTitleAction.
            val conditionData = parser.parse(deepLinkString, MNCAppProperty.Sas).conditionData
            if (!categoryId.isNullOrEmpty()) {
                conditionData.category = MNCCategory.buildCategory(categoryId, SearchCategoryTitleAction)
            }

            val fragment = ShpMonocleProductListFragment.newInstance(conditionData)

            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val keyword = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_KEYWORD)
            // Three search paths qualify, compared exactly, and a non-empty keyword is required.
            return ("/${ShpWebConstants.PATH_SEARCH}" == pathUrl || "/${ShpWebConstants.PATH_SEARCH_2}" == pathUrl || "/${ShpWebConstants.PATH_SEARCH_3}" == pathUrl) &&
                    !keyword.isNullOrEmpty()
        }
    },
    TOPIC {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val deepLinkString = uri.toString()
            // The topic name is taken from the percent-decoded full URL and run as a plain search
            // with null as the second argument.
            val topicName = ShpDeepLinkUtils.getTopicNameFromUrl(Uri.decode(deepLinkString))
            addTask(ShpPerformSearchTask(topicName, null))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val deepLinkString = uri.toString()
            val pathUrl = uri.path
            val topicName = ShpDeepLinkUtils.getTopicNameFromUrl(Uri.decode(deepLinkString))
            // The topic is extracted the same way as in addRelatedTasks, so a topic path whose URL
            // yields no name is left to later types.
            return (!pathUrl.isNullOrEmpty() && (
                    pathUrl.startsWith("/${ShpWebConstants.PATH_TOPIC}") ) && !topicName.isNullOrEmpty())
        }
    },
    CLUSTER {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val deepLinkString = uri.toString()
            val parser = MNCDeepLinkParser()

            // Unlike SEARCH, the parsed conditions go to the product list unchanged, with no
            // category override.
            val conditionData = parser.parse(deepLinkString, MNCAppProperty.Sas).conditionData

            val fragment = ShpMonocleProductListFragment.newInstance(conditionData)

            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val sectionId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_FILTER_CLUSTER)
            return "/${ShpWebConstants.PATH_CLUSTER}" == pathUrl &&
                    !sectionId.isNullOrEmpty()
        }
    },
    /**
     * Same URL test as CATEGORY, plus a required behavior.flagship, and declared first, so while a
     * flagship store is set these links open that store's product list and skip CATEGORY.
     */
    CATEGORY_FLAGSHIP_STORE {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val categoryInfo = getCategoryInfo(uri)
            // A URI with none of the category keys yields a null id and nothing is queued;
            // getCategoryInfo derives the level from which key is present.
            val id = categoryInfo.first ?: return
            val catLevel: Int = categoryInfo.second

            val flagshipStore = behavior.flagship ?: return
            val fragment: ShpFragment = ShpFlagshipProductListFragment.newInstance(
                id, catLevel, flagshipStore)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }

            behavior.flagship ?: return false

            val pathUrl = uri.path
            // The path must be exactly the root or the category path; query keys, not the path,
            // carry the category.
            if( "/" != pathUrl &&  "/${ShpWebConstants.PATH_CATEGORY}" != pathUrl) {
                return false
            }

            // Only the first category key present counts, because the loop returns on it: a
            // non-numeric value under that key rejects the URI even if a later key holds a number.
            for(id in ShpWebConstants.QUERY_KEY_CATEGORIES) {
                val catId = uri.getQueryParameter(id) ?: continue
                return ShpNumberUtils.isNumber(catId)
            }

            return false
        }
    },
    CATEGORY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString())
            // The id may be null here, but when reached through parse, isMatch has required a
            // numeric value under the first key present; parseWithDefault turns a null or
            // non-numeric id into 0 for the flagship check.
            val categoryInfo = getCategoryInfo(uri)
            val id = categoryInfo.first
            val catLevel: Int = categoryInfo.second
            // Levels below 2 go straight to the web page; that covers a link with only the first
            // key (level 1) and the -1 of a URI with no key. The flagship branches mirror
            // SEARCH_CATEGORY.
            if (catLevel >= 2) {
                val taskResult = ShpFlagshipUtils.verifyIsFlagship(catLevel, ShpNumberUtils.parseWithDefault(id, 0))
                if (taskResult.isFlagship() && taskResult.brand != null) {
                    val fragment: ShpFragment
                    if (taskResult.catLevel == 2) {
                        fragment = ShpFlagshipMainFragment.newInstance(taskResult.brand.categoryId.toString(), taskResult.brand.moduleId)
                    } else {
                        fragment = ShpFlagshipProductListFragment.newInstance(taskResult.catId.toString(), taskResult.catLevel, taskResult.brand)
                    }
                    addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
                } else {
                    addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
                }
            } else {
                addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }

            val pathUrl = uri.path
            if( "/" != pathUrl && "/${ShpWebConstants.PATH_CATEGORY}" != pathUrl) {
                return false
            }

            // Same first-key-wins rule as CATEGORY_FLAGSHIP_STORE.
            for(id in ShpWebConstants.QUERY_KEY_CATEGORIES) {
                val catId = uri.getQueryParameter(id) ?: continue
                return ShpNumberUtils.isNumber(catId)
            }
            return false
        }
    },
    CATEGORY_ZH_FLAGSHIP_STORE {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Id and level come from groups of the ZH path pattern instead of query keys; a key
            // group naming no known category key gives a null id and nothing is queued.
            val categoryInfo = getCategoryInfoZH(uri)
            val id = categoryInfo.first ?: return
            val catLevel: Int = categoryInfo.second

            val flagshipStore = behavior.flagship ?: return
            val fragment: ShpFragment = ShpFlagshipProductListFragment.newInstance(
                id, catLevel, flagshipStore)

            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }

            behavior.flagship ?: return false

            val pathUrl = uri.path ?: ""
            // The flagship requirement is tested first, so without a flagship the same path falls
            // through to CATEGORY_ZH; find lets the pattern match anywhere in the path.
            return Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_ZH).matcher(pathUrl).find()
        }
    },
    CATEGORY_ZH {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString())
            val categoryInfo = getCategoryInfoZH(uri)
            val id = categoryInfo.first
            val catLevel: Int = categoryInfo.second
            // Same flagship-or-web-page choice as CATEGORY, with id and level from
            // getCategoryInfoZH; an unknown key group gives level -1 and so opens the web page.
            if (catLevel >= 2) {
                val taskResult = ShpFlagshipUtils.verifyIsFlagship(catLevel, ShpNumberUtils.parseWithDefault(id, 0))
                if (taskResult.isFlagship() && taskResult.brand != null) {
                    val fragment: ShpFragment
                    if (taskResult.catLevel == 2) {
                        fragment = ShpFlagshipMainFragment.newInstance(taskResult.brand.categoryId.toString(), taskResult.brand.moduleId)
                    } else {
                        fragment = ShpFlagshipProductListFragment.newInstance(taskResult.catId.toString(), taskResult.catLevel, taskResult.brand)
                    }
                    addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
                } else {
                    addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
                }
            } else {
                addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), behavior.isDeepLinkMode))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }

            val pathUrl = uri.path ?: ""
            return Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_ZH).matcher(pathUrl).find()
        }
    },
    CATEGORY_TAXONOMY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The last path segment serves both as the category value and as the input to
            // detectTaxonomyLevel; a URI with no segments queues nothing more.
            val routingPath = uri.lastPathSegment ?: return
            val searchConditionData = MNCDeepLinkParser().parse(uri.toString(), MNCAppProperty.Sas).conditionData
            searchConditionData.category = MNCCategory.buildCategory(routingPath)

            // A second parser instance reports whether the URL carries search-criteria keys; any
            // such key keeps even a level-two path on the plain product list.
            val hasAdditionalKeys = MNCDeepLinkParser().hasSearchCriteriaKeys(uri.toString(), MNCAppProperty.Sas)
            val level = ShpTaxonomyUtils.detectTaxonomyLevel(routingPath)
            // Only a level-two path with no extra criteria gets the L2 main page. Its title is the
            // level's categoryName, copied into categoryExtra only when non-empty.
            if(!hasAdditionalKeys && level == ShpTaxonomyUtils.TaxonomyLevel.LEVEL_TWO) {
                val title = level.categoryName

                if(!title.isNullOrEmpty()) {
                    val categoryExtra = MNCCategoryExtra()
                    categoryExtra.displayName = title
                    searchConditionData.categoryExtra = categoryExtra
                }

                val categoryL2MainFragment = ShpCategoryL2MainFragment.newInstance(
                    categoryL2Id = routingPath,
                    categoryTitle = title,
                    condition = searchConditionData
                )
                // The cluster tab switch, with false as its second argument unlike MAIN_CATEGORY,
                // is queued ahead of the L2 push, so it comes first in the task list.
                addTask(ShpSwitchTabTask(ShpMainTab.Cluster.tabId, false))
                addTask(ShpPushFragmentTask(categoryL2MainFragment, behavior.isDeepLinkMode))
            } else {
                val fragment = ShpMonocleProductListFragment.newInstance(searchConditionData)
                addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }

            val pathUrl = uri.path ?: ""
            return Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_TAXONOMY).matcher(pathUrl).find()
        }
    },
    CATEGORY_MIRROR {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val pathUrl = uri.path ?: return
            // Group 1 of the mirror pattern must parse to a non-negative number, otherwise
            // parseWithDefault gives -1 and nothing is queued; for example "12" gives 12 and "ab"
            // gives -1. A null group 2 also stops here.
            val PATH_PATTERN_CATEGORY_MIRROR = Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_MIRROR).matcher(pathUrl)
            if(!PATH_PATTERN_CATEGORY_MIRROR.find()) {
                return
            }
            val nodeId = PATH_PATTERN_CATEGORY_MIRROR.group(1)
            val catId = ShpNumberUtils.parseWithDefault(nodeId, -1)
            if (catId < 0) {
                return
            }

            val pathSegment = PATH_PATTERN_CATEGORY_MIRROR.group(2) ?: return

            // With a flagship set, the flagship product list gets the path segment and the parsed
            // number; otherwise a fresh search condition holds only a category built from the
            // segment with MirrorCategoryLevelAction(catId).
            val flagshipStore = behavior.flagship
            val fragment : ShpFragment
            if (flagshipStore != null) {
                fragment = ShpFlagshipProductListFragment.newInstance(pathSegment, catId, flagshipStore)
            } else {
                val searchConditionData = MNCSearchConditionData()
                searchConditionData.category = MNCCategory.buildCategory(pathSegment, MirrorCategoryLevelAction(catId))
                fragment = ShpMonocleProductListFragment.newInstance(searchConditionData)
            }
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if(!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val pathUrl = uri.path ?: ""
            return Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_MIRROR).matcher(pathUrl).find()
        }
    },
    MAIN_CATEGORY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The cluster tab is always selected; a #fragment exactly equal to "voiceSearch" also
            // queues a voice search after the switch.
            addTask(ShpSwitchTabTask(ShpMainTab.Cluster.tabId, true))
            if ("voiceSearch" == uri.fragment) {
                addTask(ShpPerformVoiceSearchTask())
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // App-only activity URIs pass this host gate too, as in BESTBUY.
            if (!ShpDeepLinkUtils.isShoppingHost(uri) && !ShpDeepLinkUtils.isAppOnlyActivity(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/${ShpWebConstants.PATH_MAIN_CATEGORY}")
        }
    },
    MY_ACCOUNT {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Only switches tabs; no fragment is pushed.
            addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, true))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            //check old and new account path
            return !path.isNullOrEmpty() && (path.startsWith("/"+ ShpWebConstants.PATH_MY_ACCOUNT) || path.startsWith("/" + ShpWebConstants.PATH_MY_ACCOUNT_2))
        }
    },
    REDEEM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val fragment = ShpMyAccountRedeemFragment.newInstance()
            // This relies on ShpPushFragmentTask's default deep-link mode instead of passing the
            // behavior's flag.
            addTask(ShpPushFragmentTask(fragment))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() && path.startsWith("/" + ShpWebConstants.PATH_REDEEM)
        }
    },
    VVIP_STATUS {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val fragment = ShpMyAccountVvipStatusFragment.newInstance()
            // Deep-link mode is set to false here, whatever behavior.isDeepLinkMode holds.
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() && path.startsWith("/" + ShpWebConstants.PATH_VVIP_STATUS)
        }
    },
    ORDER_LIST {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Outside a WebView the MyAccount tab switch is queued before the order list push;
            // from a WebView only the push is queued.
            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            }
            val fragment = ShpMyAccountOrderListFragment.newInstance()
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // Three order-list paths are compared for exact equality, so a trailing slash or extra
            // segment does not match.
            return ShpDeepLinkUtils.isShoppingHost(uri) &&
                    ( "/" + ShpWebConstants.PATH_ORDER_LIST == uri.path ||
                            "/" + ShpWebConstants.PATH_ORDER_LIST_2 == uri.path ||
                            "/" + ShpWebConstants.PATH_ORDER_LIST_3 == uri.path )
        }
    },
    STORE_QNA {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The non-null assertions rely on isMatch having required both queries to be non-empty
            // before parse chose this type.
            val fragment = ShpStoreQnaResponseFragment.newInstance(
                    uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_BDNAME)!!,
                    uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_MID)!!)

            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            return ShpDeepLinkUtils.isShoppingHost(uri) &&
                    (("/" + ShpWebConstants.PATH_STORE_QNA_RESPONSE == uri.path) &&
                            !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_BDNAME).isNullOrEmpty() &&
                            !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_MID).isNullOrEmpty())
        }
    },
    WISH_ITEM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Opens the footprints screen with argument 0 and is the only type here that passes a
            // third positional argument to ShpPushFragmentTask.
            val fragment = ShpMyFootPrintsFragment.newInstance(0)
            addTask(ShpPushFragmentTask(
                fragment,
                behavior.isDeepLinkMode,
                true))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() && (
                    path.startsWith("/" + ShpWebConstants.PATH_WISH_LIST) || path.startsWith("/" + ShpWebConstants.PATH_WISH_LIST_2)
                            || path.startsWith("/" + ShpWebConstants.PATH_WISH_LIST_3))
        }
    },
    ORDER_DETAIL {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The scheme-replaced URL opens as an in-app web page without percent-decoding; a null
            // result from replaceShoppingScheme queues nothing.
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            val fragment = ShpWebPageFragment.newInstance(extractedUrlString)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // Two path and query pairs qualify: the shopping order-detail path with its group id,
            // or the store path with the store group id key; a path paired with the other pair's
            // key does not match.
            return ShpDeepLinkUtils.isShoppingHost(uri) &&
                    ((("/" + ShpWebConstants.PATH_ORDER_DETAIL_SHOPPING == uri.path)
                            && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_ORDER_GROUP_ID_SHOPPING).isNullOrEmpty())
                            || (("/" + ShpWebConstants.PATH_ORDER_DETAIL_STORE == uri.path)
                            && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_ORDER_GROUP_ID_STORE).isNullOrEmpty()))
        }
    },
    ORDER_QNA {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // rm stays nullable here, while ORDER_ASK turns a missing rm into an empty string;
            // isMatch already requires a non-empty rm.
            val rm = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_RM)
            // Outside a WebView the MyAccount tab and the order list are queued first, so the Q&A
            // screen is pushed after the order list; the last push always passes false for
            // deep-link mode.
            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, false))
                val fragment = ShpMyAccountOrderListFragment.newInstance()
                addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            }
            val fragment = ShpMyAccountProblemOrderQnaFragment.newInstance(rm)
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            // Shares the Q&A path prefix with ITEM_QNA; the problem-type query decides which of
            // the two matches, and each requires its own id query.
            return !path.isNullOrEmpty()
                    && path.startsWith("/" + ShpWebConstants.PATH_PROBLEM_QNA)
                    && ShpWebConstants.QUERY_VALUE_PROBLEM_TYPE_RM == uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROBLEM_TYPE)
                    && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_RM).isNullOrEmpty()
        }
    },
    ORDER_ASK {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val rm = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_RM) ?: ""
            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, false))
                val fragment = ShpMyAccountOrderListFragment.newInstance()
                addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            }
            val fragment = ShpMyAccountProblemOrderAskFragment.newInstance(rm)
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/" + ShpWebConstants.PATH_PROBLEM_ASK)
                    && ShpWebConstants.QUERY_VALUE_PROBLEM_TYPE_RM == uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROBLEM_TYPE)
                    && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_RM).isNullOrEmpty()
        }
    },
    ITEM_QNA {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val gd = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_GD)
            // Unlike ORDER_QNA, no order list is queued below the item screen; outside a WebView
            // only the tab switch is added.
            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            }
            val fragment = ShpMyAccountProblemItemQnaFragment.newInstance(gd)
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/" + ShpWebConstants.PATH_PROBLEM_QNA)
                    && ShpWebConstants.QUERY_VALUE_PROBLEM_TYPE_GD == uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROBLEM_TYPE)
                    && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_GD).isNullOrEmpty()
        }
    },
    ITEM_ASK {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val gd = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_GD)
            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            }
            val fragment = ShpMyAccountProblemItemAskFragment.newInstance(gd)
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/" + ShpWebConstants.PATH_PROBLEM_ASK)
                    && ShpWebConstants.QUERY_VALUE_PROBLEM_TYPE_GD == uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROBLEM_TYPE)
                    && !uri.getQueryParameter(ShpWebConstants.QUERY_KEY_GD).isNullOrEmpty()
        }
    },
    CART_LIST {

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() &&
                    ( path.startsWith("/" + ShpWebConstants.PATH_SHOPPING_CART_LIST) )
        }

        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Switches to the cart tab with true as the second argument and pushes nothing, unlike
            // the cart types below.
            addTask(ShpSwitchTabTask(ShpMainTab.ShoppingCart.tabId, true))
        }
    },
    SHOPPING_CART {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The cart type is mapped from the cart-type query; isMatch rejects a null mapping, so
            // when reached through parse a recognised type is passed on.
            val cartType = ShpConstants.CartType.getCartTypeFromUriQuery(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CART_TYPE))
            if(!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.ShoppingCart.tabId, false))
            }
            val fragment: ShpFragment = ShpCartFragment.newInstance(cartType)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            // Only in deep-link mode is the order source recorded as a cart reminder, queued after
            // the cart push.
            if (behavior.isDeepLinkMode) {
                addTask(ShpSetOrderSourceTypeTask(null, ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_CART))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            val cartType = ShpConstants.CartType.getCartTypeFromUriQuery(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CART_TYPE))
            return !path.isNullOrEmpty() &&
                    path.startsWith("/"+ ShpWebConstants.PATH_SHOPPING_CART) &&
                    cartType!=null
        }
    },
    NEW_SHOPPING_CART {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Same flow as SHOPPING_CART, but the cart type comes from the new cart-type query key
            // and the path prefix differs.
            val cartType = ShpConstants.CartType.getCartTypeFromUriQuery(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CART_NEW_TYPE))
            if(!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.ShoppingCart.tabId, false))
            }
            val fragment: ShpFragment = ShpCartFragment.newInstance(cartType)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            if (behavior.isDeepLinkMode) {
                addTask(ShpSetOrderSourceTypeTask(null, ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_CART))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            val cartType = ShpConstants.CartType.getCartTypeFromUriQuery(uri.getQueryParameter(ShpWebConstants.QUERY_KEY_CART_NEW_TYPE))
            return !path.isNullOrEmpty() &&
                    path.startsWith("/"+ ShpWebConstants.PATH_SHOPPING_CART_NEW) &&
                    cartType!=null
        }
    },
    NEW_STORE_CART {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {

            if (!behavior.isFromWebView) {
                addTask(ShpSwitchTabTask(ShpMainTab.ShoppingCart.tabId, false))
            }
            // The cart type is fixed to STORE and no query is read; the path prefix alone selects
            // this type.
            val fragment: ShpFragment = ShpCartFragment.newInstance(ShpConstants.CartType.STORE)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
            if (behavior.isDeepLinkMode) {
                addTask(ShpSetOrderSourceTypeTask(null, ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_CART))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() &&
                    path.startsWith("/"+ ShpWebConstants.PATH_STORE_CART_NEW)
        }
    },
    ACTIVITY_REGISTER {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString())
            // The scheme-replaced URL is percent-decoded before opening, and deep-link mode is
            // always false.
            val fragment = ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString))
            addTask(ShpPushFragmentTask(fragment, false))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            return ShpDeepLinkUtils.isActivityRegister(uri)
        }
    },
    ACTIVITY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            addTask(ShpPushFragmentTask(ShpWebPageFragment.newInstance(extractedUrlString), behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() && (path.startsWith("/" + ShpWebConstants.PATH_ACTIVITY) ||
                            path.startsWith("/" + ShpWebConstants.PATH_ACTIVITY_2) || path.startsWith("/" + ShpWebConstants.PATH_ACTIVITY_3))
        }
    },
    SURPRISE_BOX {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            // Deep-link mode is forced to true whatever the behavior says.
            addTask(
                ShpPushFragmentTask(
                    ShpWebPageFragment.newInstance(extractedUrlString),
                    isDeepLinkMode = true
                )
            )
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty() &&
                    path.startsWith("/" + ShpWebConstants.PATH_SURPRISE_BOX)
        }
    },
    FLAG_SHIP_GALLERY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // A non-empty #fragment is passed as the gallery id; otherwise the gallery opens with
            // no id. Both pushes pass false for deep-link mode.
            val id = uri.fragment
            if(id.isNullOrEmpty()) {
                addTask(ShpPushFragmentTask(ShpFlagshipGalleryFragment.newInstance(), isDeepLinkMode = false))
            } else {
                addTask(ShpPushFragmentTask(ShpFlagshipGalleryFragment.newInstance(id), isDeepLinkMode = false))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // Gated by isAppFlagship instead of isShoppingHost, then by a literal path prefix.
            if (!ShpDeepLinkUtils.isAppFlagship(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/index")
        }
    },
    /**
     * The night-time sale: the home stream scrolls to the sale's module.
     */
    NIGHT_TIME_SALES {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The stream tab switch is queued before the scroll task, which receives the
            // night-time-sales list-item layout as its target.
            addTask(ShpSwitchTabTask(ShpMainTab.DiscoveryStream.tabId, true))
            addTask(ShpPerformScrollTask(R.layout.shp_listitem_night_time_sales))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            // A path prefix or an exact #fragment match is enough, so a root URL carrying that
            // fragment lands here instead of in HOME, which is declared later.
            return uri.path?.startsWith("/" + ShpWebConstants.PATH_NIGHT_TIME_SALES) == true ||
                    uri.fragment == ShpWebConstants.FRAGMENT_NIGHT_TIME_SALES
        }
    },
    HOME {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            addTask(ShpSwitchTabTask(ShpMainTab.DiscoveryStream.tabId, true))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val path = uri.path
            // A null path fails, while an empty path or a single slash matches; any longer
            // shopping-host path goes on to later types.
            return ShpDeepLinkUtils.isShoppingHost(uri) && path != null && (path.isEmpty() || path == "/")
        }
    },
    // Coupon acquire center
    COUPON_ACQUIRE_CENTER {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The fragment is built with its no-argument constructor; isMatch needs the path to
            // equal the coupon path exactly.
            val fragment = ShpCouponAcquireListFragment()
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            return if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                false
            } else ("/${ShpWebConstants.PATH_COUPON}" == uri.path)
        }
    },
    // Items a coupon applies to
    COUPON_APPLY_ITEM {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val couponId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_COUPON_ID)
            val swCode = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_SW)
            val keyword = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_KEYWORD)
            val bdid = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_BDID)
            // A non-empty sw code selects the single-item screen, which also gets the bdid query;
            // otherwise the coupon's item list opens. couponId!! relies on isMatch having checked
            // the id.
            val fragment: ShpFragment = if (swCode.isNullOrEmpty()) {
                ShpCouponApplyItemFragment.newInstance(couponId!!, keyword)
            } else {
                ShpCouponApplySingleItemFragment.newInstance(couponId!!, swCode, keyword, bdid)
            }
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val path = uri.path
            if (path != null && path.startsWith("/${ShpWebConstants.PATH_COUPON_APPLY_ITEM}")) {
                val couponId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_COUPON_ID)
                if (couponId.isNullOrEmpty()) {
                    return false
                }
                // Regex.matches needs the whole id to be digits: "123" matches, "12a" and "-1" do
                // not.
                return Regex("\\d+").matches(couponId)
            }
            return false
        }
    },
    // Coupon brand page
    COUPON_BRAND {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            addTask(
                ShpPushFragmentTask(
                    ShpWebPageFragment.newInstance(extractedUrlString),
                    isDeepLinkMode = behavior.isDeepLinkMode
                )
            )
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            return if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                false
            } else "/${ShpWebConstants.PATH_COUPON_BRAND}" == uri.path
        }
    },
    // My coupons
    MY_COUPON {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The second coupon path opens the store tab, and the first path the shopping tab.
            val couponType = if ("/${ShpWebConstants.PATH_COUPON_MINE_2}" == uri.path) ShpCouponType.STORE else ShpCouponType.SHOPPING
            val fragment = ShpMyCouponMainFragment.newInstance(couponType)
            addTask(
                ShpPushFragmentTask(
                    fragment,
                    isDeepLinkMode = behavior.isDeepLinkMode
                )
            )
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            return if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                false
            } else "/${ShpWebConstants.PATH_COUPON_MINE}" == uri.path
                    || "/${ShpWebConstants.PATH_COUPON_MINE_2}" == uri.path
        }
    },
    FLASH_SALE_LIST {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            addTask(ShpPushFragmentTask(ShpFlashSaleMainFragment.newInstance(), behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // The first test has no host gate, so any URI whose path equals the flash-sale list
            // path matches, whatever its host; the literal flashsale index path counts only for
            // app-only activity URIs.
            return "/${ShpWebConstants.PATH_FLASH_SALE_LIST}" == uri.path ||
                    (ShpDeepLinkUtils.isAppOnlyActivity(uri) && "/flashsale/index" == uri.path)
        }
    },
    // 指定買X送X(加價購)
    BUY_FREE_ONE {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // takeUnless turns an empty promotion id into null, so an empty value falls back to
            // the MIP activity id, unlike MIP above, where an empty promotion id is kept.
            val mipActivityId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID)?.takeUnless { it.isEmpty() }
            ?: uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID) ?: return
            val swCode = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_SW_CODE)
            val deliveryType = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_DELIVERY_TYPE)
            // Without a delivery type only the activity id is passed and the sw code is dropped;
            // with one, the sw code and the parsed delivery type are passed too.
            val fragment = if (deliveryType.isNullOrEmpty())
                ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.BUY_FREE_ONE, mipActivityId))
            else {
                // valueOf needs the exact constant name; any other text, such as a lower-case
                // name, falls back to HOME.
                val deliveryTypeEnum = try {
                    ShpDeliveryType.valueOf(deliveryType)
                } catch (ex: IllegalArgumentException) {
                    ShpDeliveryType.HOME
                }
                ShpPromotionProductsFragment.newInstance(
                    ShpPromotionPageArgument(
                        ShpPromotionProductsFragment.PageType.BUY_FREE_ONE,
                    mipActivityId, swCode, deliveryType = deliveryTypeEnum))
            }
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val isPathMatch = pathUrl?.equals("/${ShpWebConstants.PATH_BUY_FREE_ONE}", ignoreCase = true) == true
            // Same empty-to-MIP fallback as addRelatedTasks, so matching and task building accept
            // the same links.
            val hasPromotionId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID).let { id ->
                if (id.isNullOrEmpty()) uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID)
                else id
            }
            return isPathMatch && !hasPromotionId.isNullOrEmpty()
        }
    },
    // 滿額、滿件贈
    GWP {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Same id fallback as BUY_FREE_ONE; no delivery type is read.
            val mipActivityId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID)?.takeUnless { it.isEmpty() }
                    ?: uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID) ?: return
            val swCode = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_SW_CODE)
            val arg = ShpPromotionPageArgument(ShpPromotionProductsFragment.PageType.GWP,
                mipActivityId, swCode)
            val fragment = ShpPromotionProductsFragment.newInstance(arg)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val isPathMatch = pathUrl?.equals("/${ShpWebConstants.PATH_GWP}", ignoreCase = true) == true
            val hasPromotionId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ACTIVITY_ID)
                .let { id ->
                if (id.isNullOrEmpty()) uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID)
                else id
            }
            return isPathMatch && !hasPromotionId.isNullOrEmpty()
        }
    },
    //combo pack
    COMBO_PACK {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val comboActivityId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID) ?: return
            val swCode = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_SW)
            val argument = ShpItemPageComboPackArgument(comboActivityId)
            // The sw query sets viewCode only when non-empty and otherwise leaves it untouched.
            if (!swCode.isNullOrEmpty()) {
                argument.viewCode = swCode
            }
            val fragment = ShpItemPageFragment.newInstance(type = ShpItemPageType.ComboPack, itemPageArgs = argument)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val pathUrl = uri.path
            val activityId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_MIP_ACTIVITY_ID)
            return "/${ShpWebConstants.PATH_COMBO_PACK}" == pathUrl && !activityId.isNullOrEmpty()
        }
    },
    // 商場活動
    STORE_CROSS_PROMOTION {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString())
            // Opens the decoded web page, as ACTIVITY_REGISTER does; the promotion id is only
            // required by isMatch and is not read here.
            addTask(ShpPushFragmentTask(fragment = ShpWebPageFragment.newInstance(Uri.decode(extractedUrlString)), isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val pathUrl = uri.path
            val promotionId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_PROMOTION_ID)
            return "/${ShpWebConstants.PATH_STORE_CROSS_PROMOTION}" == pathUrl && !promotionId.isNullOrEmpty()
        }
    },
    // official space 活動
    STORE_SINGLE_PROMOTION {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            addTask(ShpPushFragmentTask(fragment = ShpWebPageFragment.newInstance(extractedUrlString), isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val pathUrl = uri.path
            val PATH_PATTERN_STORE_SINGLE_PROMOTION = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_SINGLE_PROMOTION)
            return pathUrl != null && PATH_PATTERN_STORE_SINGLE_PROMOTION.matcher(pathUrl).find()
        }
    },
    // 官位首頁
    STORE_MAIN_PAGE {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // The last path segment is passed as the store id and is null for a path with no
            // segments.
            val id = uri.lastPathSegment
            addTask(ShpPushFragmentTask(fragment = ShpStoreMainPageFragment.newInstance(id), isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) {
                return false
            }
            val pathUrl = uri.path
            val PATH_PATTERN_STORE_MAIN_PAGE = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_MAIN_PAGE)
            return pathUrl != null && PATH_PATTERN_STORE_MAIN_PAGE.matcher(pathUrl).find()
        }
    },
    // 官位商品列表
    STORE_PRODUCT_LIST {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val pathUrl = uri.path ?: ""
            val PATH_PATTERN_STORE_PRODUCT_LIST = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_PRODUCT_LIST)
            val m = PATH_PATTERN_STORE_PRODUCT_LIST.matcher(pathUrl)
            if(m.find()) {
                // Group 1 of the product-list pattern is the store segment, and the store main
                // page opens on its Product tab; a non-matching path queues nothing.
                val pathSegment = m.group(1)
                addTask(ShpPushFragmentTask(fragment = ShpStoreMainPageFragment.newInstance(pathSegment, ShpStoreMainPageFragment.TabType.Product), isDeepLinkMode = behavior.isDeepLinkMode))
            }
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val PATH_PATTERN_STORE_PRODUCT_LIST = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_PRODUCT_LIST)
            val query = uri.query
            // Requires no query at all, so a product-list path with any query falls through, to
            // STORE_PRODUCT_LIST_WITH_CATEGORY when it carries the store category id.
            return pathUrl != null && PATH_PATTERN_STORE_PRODUCT_LIST.matcher(pathUrl).find() && query.isNullOrEmpty()
        }
    },
    STORE_PRODUCT_LIST_WITH_CATEGORY {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val pathUrl = uri.path ?: return
            val PATH_PATTERN_STORE_PRODUCT_LIST = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_PRODUCT_LIST)
            val m = PATH_PATTERN_STORE_PRODUCT_LIST.matcher(pathUrl)
            if(!m.find()){
                return
            }
            val storeId = m.group(1) ?: return
            val categoryId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_CATEGORY_ID) ?: return
            // A fresh search condition holds only the seller from the path and the category from
            // the query, each built with its own action object.
            val searchConditionData = MNCSearchConditionData()
            searchConditionData.seller = MNCSeller.buildSeller(storeId, StoreProductListSellerAction)
            searchConditionData.category = MNCCategory.buildCategory(categoryId, StoreProductListCategoryAction)
            val fragment = ShpStoreProductListFragment.newInstance(condition = searchConditionData)
            addTask(ShpPushFragmentTask(fragment = fragment, isDeepLinkMode = behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri)) return false
            val pathUrl = uri.path
            val PATH_PATTERN_STORE_PRODUCT_LIST = Pattern.compile(ShpWebConstants.PATH_PATTERN_STORE_PRODUCT_LIST)
            val categoryId = uri.getQueryParameter(ShpWebConstants.QUERY_KEY_STORE_CATEGORY_ID)
            return pathUrl != null && PATH_PATTERN_STORE_PRODUCT_LIST.matcher(pathUrl).find() && !categoryId.isNullOrEmpty()
        }
    },
    MAGAZINE {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Three tasks in order: select the stream tab, clear the back stack, then switch the
            // discovery sub-tab by a fixed id string.
            addTask(ShpSwitchTabTask(ShpMainTab.DiscoveryStream.tabId, true))
            addTask(ShpClearBackStackTask())
            addTask(ShpSwitchDiscoveryTabTask("-2"))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            if (!ShpDeepLinkUtils.isShoppingHost(uri) && !ShpDeepLinkUtils.isAppOnlyActivity(uri)) return false
            val path = uri.path
            return !path.isNullOrEmpty()
                    && path.startsWith("/magazine")
        }
    },
    OUTSOURCING {
        private val outsourcingHosts = arrayOf("sp.vendor-one.example", "campaign.vendor-two.example")

        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            addTask(
                ShpPushFragmentTask(
                    ShpWebPageFragment.newInstance(extractedUrlString),
                    isDeepLinkMode = behavior.isDeepLinkMode
                )
            )
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // Hosts in the fixed list match by case-insensitive equality before, and without, the
            // shopping-host check; a null host equals none of them. Failing that, a shopping-host
            // path with the outsourcing prefix matches.
            outsourcingHosts.forEach {
                if(uri.host.equals(it, ignoreCase = true)) {
                    return true
                }
            }
            return ShpDeepLinkUtils.isShoppingHost(uri) &&
                    (uri.path?.startsWith("/${ShpWebConstants.PATH_OUTSOURCING}") == true)
        }
    },
    WHITE_LISTS {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val extractedUrlString = ShpDeepLinkUtils.replaceShoppingScheme(uri.toString()) ?: return
            addTask(ShpPushFragmentTask(fragment = ShpWebPageFragment.newInstance(extractedUrlString), isDeepLinkMode = behavior.isDeepLinkMode))
        }

        // Three lists from ShpConfigManager are checked in turn, hosts, then paths, then URLs, and
        // the first hit returns true; a null list is skipped.
        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // host check
            uri.host.let { host ->
                ShpConfigManager.getWebViewWhiteListHosts()?.let {
                    it.forEach {listedHost ->
                        if(host.equals(listedHost, ignoreCase = true)) {
                            return true
                        }
                    }
                }
            }
            // path check
            if (ShpDeepLinkUtils.isShoppingHost(uri)) uri.path.let { path ->
                ShpConfigManager.getWebViewWhiteListPaths()?.let {
                    // Path entries are substring tests and apply only to shopping-host URIs.
                    it.forEach { listedPath ->
                        if (path!!.contains(listedPath)) {
                            return true
                        }
                    }
                }
            }
            // url pattern check
            uri.toString().let { url ->
                ShpConfigManager.getWebViewWhiteListUrls()?.let {
                    it.forEach { listedUrl ->
                        val listedHost = Uri.parse(listedUrl).host
                        // An entry whose parsed host is null or empty matches any shopping host,
                        // and then the whole URL must contain the entry as text. For example an
                        // entry "/promo/a" parses with no host, so a shopping-host URL containing
                        // "/promo/a" anywhere matches.
                        val isHostMatch = if (listedHost.isNullOrEmpty()) {
                            ShpDeepLinkUtils.isShoppingHost(uri)
                        } else {
                            listedHost.equals(uri.host, ignoreCase = true)
                        }
                        if (isHostMatch && url.contains(listedUrl)) {
                            return true
                        }
                    }
                }
            }

            return false
        }
    },
    OTHER_EC_DOMAIN {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val deepLinkString = uri.toString()
            addTask(ShpLaunchExternalBrowserTask(deepLinkString))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            val host = uri.host
            // Substring tests on the host, so any host containing one of the three names, such as
            // a subdomain, matches; the task hands the link to the external browser.
            return !host.isNullOrEmpty() &&
                    (host.contains("bid.market.example") ||
                            host.contains("mall.market.example") ||
                            host.contains("bc.market.example"))
        }
    },
    YAHOO_DOMAIN {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val deepLinkString: String = uri.toString()
            val extractedUrlString: String = ShpDeepLinkUtils.replaceShoppingScheme(deepLinkString) ?: return
            val fragment = ShpWebPageFragment.newInstance(extractedUrlString)
            addTask(ShpPushFragmentTask(fragment, behavior.isDeepLinkMode))
        }

        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean {
            // ShpUriUtils decides from the full URL string; links that match open as an in-app web
            // page with the scheme replaced.
            return ShpUriUtils.isYahooDomain(uri.toString())
        }
    },
    EXTERNAL_BROWSER {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            val deepLinkString = uri.toString()
            addTask(ShpLaunchExternalBrowserTask(deepLinkString))
        }

        // Never matches in the loop; parse returns this constant when a URI with a valid scheme
        // and host fits no other type.
        @AnyThread
        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean = false
    },

    /**
     * Tag for URLs that cannot be resolved.
     */
    ILLEGAL {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri) {
            // Only leaves a crash-report breadcrumb with the URI; the Callable still queues the
            // common referral task ahead of it.
            YCrashManager.leaveBreadcrumb("Illegal url string : $uri")
        }

        @AnyThread
        override fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean = false
    };

    /**
     * One list per constant, reused across parses: each Callable run clears it before refilling
     * and returns a copy, so a list already returned does not change on later runs.
     */
    private val tasks: MutableList<ShpDeepLinkTask> = ArrayList()
    /**
     * Starts as a Callable returning an empty list, so taskList on a constant that parse never
     * chose yields no tasks.
     */
    private var pendingOperations: Callable<List<ShpDeepLinkTask>> = Callable { listOf() }

    @WorkerThread
    abstract fun addRelatedTasks(behavior: ShpDeepLinkBehavior, uri: Uri)

    /**
     * Tasks keep the order in which addRelatedTasks adds them, after the referral task added first
     * by addCommonTasks.
     */
    internal fun addTask(handler: ShpDeepLinkTask) {
        tasks.add(handler)
    }

    fun clearTaskList() {
        // Called at the start of every Callable run, so tasks from an earlier run on this constant
        // do not carry over.
        tasks.clear()
    }

    /**
     * Tasks to be delegated
     */
    val taskList: Callable<List<ShpDeepLinkTask>>
        get() = pendingOperations

    private fun addCommonTasks(uri: Uri){
        // The whole URL string is handed to the task, not an extracted code. Picking out the code
        // is left to ShpSetReferralCodeTask.
        val referralCode = uri.toString()
        addTask(ShpSetReferralCodeTask(referralCode))
    }

    private fun addRelatedTasksAsync(behavior: ShpDeepLinkBehavior, uri: Uri): Callable<List<ShpDeepLinkTask>> {
        // Nothing is queued until the stored Callable runs, and each run rebuilds the list from
        // scratch: clear, referral task, type tasks. The assignment replaces any Callable left by
        // an earlier parse that chose this same constant.
        pendingOperations = Callable {
            clearTaskList()
            addCommonTasks(uri)
            addRelatedTasks(behavior, uri)
            tasks.toList()
        }
        return pendingOperations
    }

    @AnyThread
    abstract fun isMatch(behavior: ShpDeepLinkBehavior, uri: Uri): Boolean

    companion object {

        @Contract("null -> false")
        private fun hasAvailableHost(uri: Uri?) : Boolean {
            // A null URI or a null or empty host is rejected; parse and isMatchAnyType both check
            // this before trying any type.
            if (uri == null) {
                return false
            }
            val host = uri.host
            return !host.isNullOrEmpty()
        }

        /**
         * Walks QUERY_KEY_CATEGORIES in order and stops at the first key present, returning its
         * value and its one-based position as the level. For example, with only the third key set
         * to "123" the result is ("123", 3); with no key present it is (null, -1). A present but
         * empty value still counts.
         */
        fun getCategoryInfo(uri: Uri) : Pair<String?, Int> {
            var catId : String? = null
            var catLevel : Int = -1

            for((index, id) in ShpWebConstants.QUERY_KEY_CATEGORIES.withIndex()) {
                catId = uri.getQueryParameter(id) ?: continue
                catLevel = index + 1
                break
            }
            return Pair(catId, catLevel)
        }

        /**
         * Finds the ZH category pattern in the path and compares its group 3 with
         * QUERY_KEY_CATEGORIES; on a hit, group 2 is the id and the key's one-based position the
         * level, so group 3 equal to the second key gives level 2. No match, or an unknown group
         * 3, gives (null, -1).
         */
        fun getCategoryInfoZH(uri: Uri) : Pair<String?, Int> {

            val pathUrl = uri.path ?: ""
            val PATH_PATTERN_CATEGORY_ZH = Pattern.compile(ShpWebConstants.PATH_PATTERN_CATEGORY_ZH)
            val m = PATH_PATTERN_CATEGORY_ZH.matcher(pathUrl)
            var catId : String? = null
            var catLevel : Int = -1
            if(m.find()){
                for((index, id) in ShpWebConstants.QUERY_KEY_CATEGORIES.withIndex()) {
                    if (id == m.group(3)) {
                        catId = m.group(2)
                        catLevel = index+1
                        break
                    }
                }
            }

            return Pair(catId, catLevel)
        }

        @JvmStatic
        fun parse(behavior: ShpDeepLinkBehavior, url: String): ShpExternalLinkType {
            // This early return, like the one for a null removeReferralLink result, assigns no new
            // Callable, so ILLEGAL's taskList keeps whatever it held before.
            if (url.isEmpty()) return ILLEGAL
            // Every isMatch and task, addCommonTasks included, sees the result of
            // removeReferralLink, not the raw url.
            val deepLinkString = ShpDeepLinkUtils.removeReferralLink(url)
            val uri = deepLinkString?.let { Uri.parse(it) } ?: return ILLEGAL
            // An invalid scheme or a missing host gives ILLEGAL with a fresh Callable, so its
            // breadcrumb task runs when the caller executes taskList.
            if (!ShpDeepLinkUtils.isValidScheme(uri) || !hasAvailableHost(uri)) {
                return ILLEGAL.also { it.addRelatedTasksAsync(behavior, uri) }
            }

            // Declaration order is the priority order: the first type whose isMatch returns true
            // gets the Callable and is returned, and later types are not tried.
            ShpExternalLinkType.values().forEach {
                if (it.isMatch(behavior, uri)) {
                    it.addRelatedTasksAsync(behavior, uri)
                    return it
                }
            }
            return EXTERNAL_BROWSER.also { it.addRelatedTasksAsync(behavior, uri) }
        }

        @Contract("null -> false")
        fun isMatchAnyType(uri: Uri?) : Boolean {
            if (!hasAvailableHost(uri)) {
                return false
            }
            // A throwaway ShpDeepLinkBehavior is built from the URL only so the isMatch calls have one to
            // read. Tasks are never queued here, and no pending callable changes.
            val behavior = ShpDeepLinkBehavior.Builder().setUrl(uri.toString()).build()
            // EXTERNAL_BROWSER and ILLEGAL never match, so an unknown but valid URI gives false
            // here although parse would send it to the external browser; uri!! holds because
            // hasAvailableHost returned true.
            return ShpExternalLinkType.values().any {
                it.isMatch(behavior, uri!!)
            }
        }
    }
}
