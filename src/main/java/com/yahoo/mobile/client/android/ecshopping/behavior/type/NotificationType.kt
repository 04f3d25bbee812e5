/*
 * Turns a tapped notification into an ordered list of tasks that log the open, set referral and
 * order-source data, and route the app to a tab or screen. parse matches the notification's type
 * id against each constant's target and installs a callable on the match, or on NONE. Nothing is
 * built until that callable runs, and it reads the behavior and notification captured at parse
 * time. When it runs, it clears the constant's own task list, adds the common tasks first
 * (referral code, then logging and order source by source), then the type's own tasks, and returns
 * a copy. addRelatedTasks is marked for worker threads, so the callable is meant to run off the
 * main thread. A later parse that resolves to the same constant replaces its callable before it
 * runs.
 */
package com.yahoo.mobile.client.android.ecshopping.behavior.type

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.behavior.Behavior
import com.yahoo.mobile.client.android.ecshopping.behavior.task.ClearBackStackTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.DismissNotificationTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.ITask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.LogFlurryTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.LogNotificationReadTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.LogSplunkTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.PerformSearchTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.PushFlashSaleFragmentTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.PushFragmentTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.SetOrderSourceTypeTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.SetReferralCodeTask
import com.yahoo.mobile.client.android.ecshopping.behavior.task.SwitchTabTask
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECCategory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECNotification
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.notification.getLocalPushNotifyCode
import com.yahoo.mobile.client.android.ecshopping.notification.getLocalPushNotifyTag
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.FlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyAccountRedeemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.MonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.NotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ECNSMFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.PromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.util.concurrent.Callable

/**
 * The notification routes of the older Shopping generation, for [ECNotification]. Each constant is
 * a single instance, so its task list and pending callable are shared by every parse that
 * resolves to it.
 */
enum class NotificationType(private val target: String) {

    /**
     * Switches to the discovery tab and then clears the back stack, in that order.
     */
    FIRSTPAGE(ECNotification.NotificationType.FIRST_PAGE.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            addTask(SwitchTabTask(ShpMainTab.DiscoveryStream.tabId, false))
            addTask(ClearBackStackTask())
        }
    },
    CATEGORY_PAGE(ECNotification.NotificationType.CATEGORY_PAGE.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // Without data no routing is added, but the common tasks from the callable remain.
            val data = notification.data ?: return
            addTask(SwitchTabTask(ShpMainTab.Cluster.tabId, false))
            val conditionData = MNCSearchConditionData().apply {
                // A missing category id becomes an empty id.
                category = MNCCategory.buildCategory(data.category_id ?: "", NotificationTypeCategoryPageCategory(notification))
            }
            // The deep-link flag is passed through, so the push follows the behavior's mode.
            addTask(PushFragmentTask(MonocleProductListFragment.newInstance(conditionData), behavior.isDeepLinkMode))
        }
    },
    PRODUCTITEM(ECNotification.NotificationType.PRODUCT_ITEM.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val productId = notification.data?.product_id ?: return
            // A missing product id, or no item page for it, returns before addTask, leaving only
            // the common tasks.
            addTask(PushFragmentTask(ItemPageUtils.getNormalItemPageByProductId(productId) ?: return))
        }
    },
    SEARCH(ECNotification.NotificationType.SEARCH.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            // A category is built only for in-category searches; any other search type searches
            // without one.
            val category = if (ECNotification.SearchType.IN_CATEGORY == data.search_type) {
                // Level and title are passed through as they are, and the last argument is fixed
                // at 0.
                ECCategory(data.category_id ?: "", data.category_level, data.category_title, 0)
            } else {
                null
            }
            addTask(PerformSearchTask(data.search_keyword, category))
        }
    },
    MIP(ECNotification.NotificationType.MIP.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // A missing promotion id adds no page.
            val promotionId = notification.data?.promotion_id ?: return
            addTask(PushFragmentTask(PromotionProductsFragment.newInstance(
                PromotionPageArgument(PromotionProductsFragment.PageType.MIP, promotionId))))
        }
    },
    CART_REMINDER(ECNotification.NotificationType.CART_REMINDER.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // Switches to the cart tab and then dismisses the matching local push.
            addTask(SwitchTabTask(ShpMainTab.ShoppingCart.tabId, true))
            addDismissTask(notification)
        }
    },
    PAYMENT_REMINDER(ECNotification.NotificationType.PAYMENT_REMINDER.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            addTask(PushFragmentTask(NotificationCenterFragment.newInstance()))
            // Comes after the common tasks, so for push-platform notifications it follows the
            // NOTIFICATION source task set earlier in the list.
            addTask(SetOrderSourceTypeTask(ECReferralCodeUtils.OrderSourceInAppType.DIRECT,
                ECReferralCodeUtils.OrderSourceExternalType.REMINDER_PAY))
        }
    },
    FLASHSALE_REMINDER(ECNotification.NotificationType.FLASH_SALE_REMINDER.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            // Exactly one item opens that item's flash-sale page; any other count opens the list.
            if (data.num_in_flash_sale == 1) {
                // A missing product id is passed as an empty string.
                addTask(PushFlashSaleFragmentTask(data.product_id ?: ""))
            } else {
                addTask(PushFragmentTask(FlashSaleMainFragment.newInstance()))
            }
            addDismissTask(notification)
        }
    },
    PRODUCT_REMIND(ECNotification.NotificationType.PRODUCT_REMIND.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            // If no item page is built, this returns before addDismissTask, so the local push is
            // not dismissed.
            addTask(PushFragmentTask(ItemPageUtils.getNormalItemPageByProductId(data.product_id ?: "") ?: return))
            addDismissTask(notification)
        }
    },
    MIP_REMIND(ECNotification.NotificationType.MIP_REMIND.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            addTask(PushFragmentTask(PromotionProductsFragment.newInstance(
                PromotionPageArgument(PromotionProductsFragment.PageType.MIP, data.promotion_id ?: ""))))
            addDismissTask(notification)
        }
    },
    PAYMENT_REMINDER_RECORD(ECNotification.NotificationType.PAYMENT_REMINDER_RECORD.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            addTask(PushFragmentTask(ECWebPageFragment.newInstance(
                String.format(WebConstants.URL_FORMAT_ORDER_DETAIL_SHOPPING_WITH_ID, data.ordrgrp_id ?: ""))))
        }
    },
    PRODUCT_PROMOTION_REMINDER_WISH(ECNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_WISH.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            // A missing item page returns early, so the wish reminder source is not set either.
            addTask(PushFragmentTask(ItemPageUtils.getNormalItemPageByProductId(data.product_id ?: "") ?: return))
            addTask(SetOrderSourceTypeTask(ECReferralCodeUtils.OrderSourceInAppType.DIRECT,
                ECReferralCodeUtils.OrderSourceExternalType.REMINDER_WISH))
        }
    },
    PRODUCT_PROMOTION_REMINDER_VIEW(ECNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_VIEW.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            val data = notification.data ?: return
            // Same routing as the wish reminder, but it sets the view reminder source.
            addTask(PushFragmentTask(ItemPageUtils.getNormalItemPageByProductId(data.product_id ?: "") ?: return))
            addTask(SetOrderSourceTypeTask(ECReferralCodeUtils.OrderSourceInAppType.DIRECT,
                ECReferralCodeUtils.OrderSourceExternalType.REMINDER_VIEW))
        }
    },
    WEBVIEW_PROMOTION(ECNotification.NotificationType.WEB_VIEW_PROMOTION.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // do nothing: the URL is routed by ExternalLinkType
        }
    },
    ITEM_IN_PRODUCT(ECNotification.NotificationType.ITEM_IN_PRODUCT.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // do nothing: the URL is routed by ExternalLinkType
        }
    },
    ORDER_STATUS(ECNotification.NotificationType.ORDER_STATUS.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // Switches to the account tab and then opens the order list on top of it.
            addTask(SwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            addTask(PushFragmentTask(ECMyAccountOrderListFragment.newInstance()))
        }
    },
    SHOPPING_CART(ECNotification.NotificationType.SHOPPING_CART.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // Switches to the cart tab only, with no dismiss task.
            addTask(SwitchTabTask(ShpMainTab.ShoppingCart.tabId, true))
        }
    },
    TRACK_LIST(ECNotification.NotificationType.TRACK_LIST.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            addTask(SwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            // Passes 0 and true here, where most other types use the push task's defaults.
            addTask(PushFragmentTask(ECMyFootPrintsFragment.newInstance(0), true))
        }
    },
    NSM(ECNotification.NotificationType.NSM.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // The product id is preferred; the promotion id is used only when there is no product
            // id.
            val tagId = notification.data?.product_id ?: notification.data?.promotion_id
            addTask(PushFragmentTask(ECNSMFragment.newInstance(tagId ?: "")))
        }
    },
    REDEEM(ECNotification.NotificationType.REDEEM.id) {
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            addTask(SwitchTabTask(ShpMainTab.MyAccount.tabId, false))
            // Switches to the account tab and then opens the redeem page.
            addTask(PushFragmentTask(ECMyAccountRedeemFragment.newInstance()))
        }
    },
    /**
     * The fallback for unknown or missing types. Its empty target is never matched by parse.
     */
    NONE("") {
        // Adds no routing, so an unmatched type still runs just the common tasks.
        override fun addRelatedTasks(behavior: Behavior, notification: ECNotification) {
            // do nothing
        }
    };

    companion object {

        /**
         * Returns NONE when behavior or notification is null. Otherwise installs a deferred build on
         * the matched constant (NONE when no type matches); nothing runs until taskList is called.
         */
        @JvmStatic
        fun parse(behavior: Behavior?, notification: ECNotification?): NotificationType {
            if (behavior == null || notification == null) {
                // No callable is installed here, so NONE's taskList stays whatever NONE last
                // received, an empty list until then.
                return NONE
            }
            // Missing data or a missing type also returns NONE without installing anything.
            val type = notification.data?.type ?: return NONE
            // Unknown type ids install their callable on NONE, so they still get the common tasks.
            return (values().find { it != NONE && it.target == type.id } ?: NONE).apply {
                addRelatedTasksAsync(behavior, notification)
            }
        }
    }

    /**
     * One list per constant, shared by every parse of that type and cleared at the start of each
     * run.
     */
    private val tasks: MutableList<ITask> = ArrayList()

    /**
     * Before any parse, taskList yields an empty list.
     */
    private var pendingOperations: Callable<List<ITask>> = Callable { listOf() }

    @WorkerThread
    abstract fun addRelatedTasks(behavior: Behavior, notification: ECNotification)

    internal fun addTask(handler: ITask) {
        // The list keeps the order of addTask calls.
        tasks.add(handler)
    }

    /**
     * Local pushes are tagged by type id and coded as the current notifications are; a type that
     * has no local push code throws, which ends the behavior's run.
     */
    internal fun addDismissTask(notification: ECNotification) {
        // The notification's string form is parsed again; if that fails, no dismiss task is added.
        val localPush = ShpNotification.parse(notification.toString()) ?: return
        addTask(DismissNotificationTask(localPush.getLocalPushNotifyTag(), localPush.getLocalPushNotifyCode()))
    }

    fun clearTaskList() {
        tasks.clear()
    }

    /**
     * Returns the callable, not the tasks; the caller must call it to build the list.
     */
    val taskList: Callable<List<ITask>>
        get() = pendingOperations

    private fun addCommonTasks(behavior: Behavior, notification: ECNotification) {
        val data = notification.data
        // Always the first task, even when the referral fields are null.
        addTask(SetReferralCodeTask(data?.act_code, data?.co_server_name1, data?.co_server_name2))

        when (notification.source) {
            ECNotification.Source.IN_APP -> addCommonTasksInApp(notification)
            ECNotification.Source.PUSH_PLATFORM,
            null -> addCommonTasksFromPushPlatform(notification, behavior.isFromNotificationHistory)
        }
    }

    private fun addCommonTasksFromPushPlatform(notification: ECNotification, isFromNotificationHistory: Boolean) {
        // The in-app source part is null; only the external NOTIFICATION source is set.
        addTask(SetOrderSourceTypeTask(null, ECReferralCodeUtils.OrderSourceExternalType.NOTIFICATION))

        val data = notification.data
        // Missing alert, topic and title log "na", a missing type logs an empty id, and hasBanner
        // logs "true" or "false".
        val params = mapOf(
            "action" to "click",
            "type" to (data?.type?.id ?: ""),
            "alert" to (data?.alert ?: "na"),
            "topic" to (notification.notifyTopic ?: "na"),
            "title" to (data?.title ?: "na"),
            "hasBanner" to UriUtils.isValidImage(data?.banner_url).toString()
        )
        addTask(LogSplunkTask("promotion_push", params))

        // Opens from the notification history skip the read-log task.
        if (!isFromNotificationHistory) {
            addTask(LogNotificationReadTask(notification))
        }
    }

    private fun addCommonTasksInApp(notification: ECNotification) {
        val instrumentName = notification.instrumentName
        // The two instrument log tasks are added only when the name is present and not empty.
        if (!instrumentName.isNullOrEmpty()) {
            val params = ECFlurryParams()
            // Pairs with an empty key or value are dropped; for example {a=1, b=} logs only a=1.
            notification.instrumentParams?.filter { it.key.isNotEmpty() && it.value.isNotEmpty() }?.forEach {
                params.put(it.key, it.value)
            }
            addTask(LogFlurryTask(instrumentName + "_read", params))
            addTask(LogSplunkTask(instrumentName, ECFlurryParams().put("action", "click")))
        }

        val data = notification.data
        // Added for every in-app notification, after any instrument logs.
        addTask(LogSplunkTask("local_push", ECFlurryParams()
            .put("action", "click")
            .put("type", data?.type?.id)
            .put("title", data?.title)
            .put("alert", data?.alert)))
    }

    private fun addRelatedTasksAsync(behavior: Behavior, notification: ECNotification): Callable<List<ITask>> {
        // Common tasks always come before type-specific ones; a copy is handed out.
        pendingOperations = Callable {
            clearTaskList()
            addCommonTasks(behavior, notification)
            addRelatedTasks(behavior, notification)
            // The copy means a later run of the same constant, which clears the shared list, does
            // not change a list already returned.
            tasks.toList()
        }
        // Returns the stored callable; parse itself returns the constant and leaves callers to
        // read taskList.
        return pendingOperations
    }
}
