/*
 * Maps a notification's type id to an enum constant that builds the ordered list of deep-link
 * tasks to run when that notification is opened. parse compares the notification's typeOrDefault
 * id with each constant's target and falls back to NONE when nothing matches. It then installs on
 * the chosen constant a Callable that clears that constant's task list, queues the common tasks
 * (referral code, order source, logging chosen by source), queues the constant's own navigation
 * tasks, and returns a copy. Because enum constants are singletons, the task list and the
 * installed Callable are shared by every parse of the same type, and each parse replaces the
 * Callable installed before it. Callers read taskList after parse and invoke it; addRelatedTasks
 * is annotated for a worker thread.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.type

import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.ShpDeepLinkBehavior
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpClearBackStackTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpDeepLinkTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpDismissNotificationTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpLogFlurryTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpLogNotificationReadTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpLogSplunkTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPerformSearchTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPushFlashSaleFragmentTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpPushFragmentTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSetOrderSourceTypeTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSetReferralCodeTask
import com.yahoo.mobile.client.android.ecshopping.deeplink.behavior.task.ShpSwitchTabTask
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNotification
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.notification.getLocalPushNotifyCode
import com.yahoo.mobile.client.android.ecshopping.notification.getLocalPushNotifyTag
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.ShpFlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMonocleProductListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpMyFootPrintsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpNotificationCenterFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountOrderListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.ShpMyAccountRedeemFragment
import com.yahoo.mobile.client.android.ecshopping.ui.nsm.ShpNsmFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.ShpPromotionProductsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.ShpPromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpUriUtils
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import java.util.concurrent.Callable

/**
 * target is the id that parse compares with the notification's typeOrDefault id; NONE's target is
 * never compared because parse leaves NONE out of the search.
 */
enum class ShpNotificationType(private val target: String) {

    /**
     * Adds no navigation tasks, so only the tasks queued by addCommonTasks run for this type.
     */
    CHAT_BROADCAST(ShpNotification.NotificationType.CHAT_BROADCAST.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // do nothing
        }
    },
    FIRSTPAGE(ShpNotification.NotificationType.FIRST_PAGE.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // Queues a switch to the DiscoveryStream tab with re-click off, then a back-stack
            // clear; tasks keep the order in which they were added. Neither task needs
            // notification data.
            addTask(ShpSwitchTabTask(ShpMainTab.DiscoveryStream.tabId, false))
            addTask(ShpClearBackStackTask())
        }
    },
    CATEGORY_PAGE(ShpNotification.NotificationType.CATEGORY_PAGE.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // With null data nothing is queued, not even the tab switch. A null categoryId becomes
            // "" for buildCategory, while title and level are passed through unchanged.
            notification.data?.let {
                addTask(ShpSwitchTabTask(ShpMainTab.Cluster.tabId, false))
                val conditionData = MNCSearchConditionData().apply {
                    category = MNCCategory.buildCategory(it.categoryId ?: "") {
                        setTitle(it.categoryTitle)
                        setLevel(it.categoryLevel)
                    }
                }
                // push without clear backstack
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpMonocleProductListFragment.newInstance(
                            condition = conditionData
                        ),
                        behavior.isDeepLinkMode
                    )
                )
            }
        }
    },
    PRODUCTITEM(ShpNotification.NotificationType.PRODUCT_ITEM.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // Both data and productId must be non-null. If the item page helper returns null,
                // `?: return` leaves addRelatedTasks, so no push task is queued, but the common
                // tasks already in the list stay.
                it.productId?.let { productId ->
                    addTask(
                        ShpPushFragmentTask(
                            fragment = ShpItemPageUtils.getNormalItemPageByProductId(productId = productId) ?: return
                        )
                    )
                }
            }
        }
    },
    SEARCH(ShpNotification.NotificationType.SEARCH.id) {
        // Builds a category only when searchType is IN_CATEGORY, with id "" if categoryId is null
        // and a product count of 0. Any other search type, or null data, gives null.
        private fun getSearchCategory(notification: ShpNotification): MNCCategory? {
            return notification.data?.let {
                if (ShpNotification.SearchType.IN_CATEGORY == it.searchType) {
                    MNCCategory.Builder()
                        .setTitle(it.categoryTitle)
                        .setId(it.categoryId ?: "")
                        .setLevel(it.categoryLevel)
                        .setProductCount(0)
                        .build()
                } else {
                    null
                }
            }
        }

        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // The keyword is passed as is, even if null. The category comes from
                // getSearchCategory, which reads the same notification data again.
                addTask(
                    ShpPerformSearchTask(
                        keyword = it.searchKeyword,
                        category = getSearchCategory(notification)
                    )
                )
            }
        }
    },
    MIP(ShpNotification.NotificationType.MIP.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // A null promotionId queues nothing here, whereas MIP_REMIND pushes the page with
                // "" instead.
                it.promotionId?.let { promotionId ->
                    addTask(
                        ShpPushFragmentTask(
                            fragment = ShpPromotionProductsFragment.newInstance(
                                promotionArgs = ShpPromotionPageArgument(
                                    pageType = ShpPromotionProductsFragment.PageType.MIP,
                                    promotionId = promotionId
                                )
                            )
                        )
                    )
                }
            }
        }
    },
    CART_REMINDER(ShpNotification.NotificationType.CART_REMINDER.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // Neither task reads notification data, so both are queued even when data is null.
            // Re-click is enabled for the cart tab, as in SHOPPING_CART. The dismiss task then
            // removes the local notification identified by its tag and code.
            addTask(ShpSwitchTabTask(ShpMainTab.ShoppingCart.tabId, true))
            addTask(
                ShpDismissNotificationTask(
                    notificationTag = notification.getLocalPushNotifyTag(),
                    notificationId = notification.getLocalPushNotifyCode()
                )
            )
        }
    },
    PAYMENT_REMINDER(ShpNotification.NotificationType.PAYMENT_REMINDER.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // These tasks follow the common ones. For push-platform notifications, this
            // order-source task therefore comes after the NOTIFICATION one in the list.
            addTask(ShpPushFragmentTask(ShpNotificationCenterFragment.newInstance()))
            addTask(
                ShpSetOrderSourceTypeTask(
                    orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.DIRECT,
                    orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_PAY
                )
            )
        }
    },
    FLASHSALE_REMINDER(ShpNotification.NotificationType.FLASH_SALE_REMINDER.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // Exactly one item opens that product's flash sale page, with productId "" if it
                // is missing. Any other count, including null, opens the main list; for example,
                // numInFlashSale 3 pushes ShpFlashSaleMainFragment.
                if (it.numInFlashSale == 1) {
                    addTask(ShpPushFlashSaleFragmentTask(propertyProductId = it.productId ?: ""))
                } else {
                    addTask(ShpPushFragmentTask(ShpFlashSaleMainFragment.newInstance()))
                }
                // The dismiss task is queued after either branch, but only when data is non-null.
                addTask(
                    ShpDismissNotificationTask(
                        notificationTag = notification.getLocalPushNotifyTag(),
                        notificationId = notification.getLocalPushNotifyCode()
                    )
                )
            }
        }
    },
    PRODUCT_REMIND(ShpNotification.NotificationType.PRODUCT_REMIND.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpItemPageUtils.getNormalItemPageByProductId(
                            productId = it.productId ?: ""
                        ) ?: return
                    )
                )
                addTask(
                    ShpDismissNotificationTask(
                        notificationTag = notification.getLocalPushNotifyTag(),
                        notificationId = notification.getLocalPushNotifyCode()
                    )
                )
            }
        }
    },
    MIP_REMIND(ShpNotification.NotificationType.MIP_REMIND.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // A null promotionId still pushes the promotion page, using "" as the id.
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpPromotionProductsFragment.newInstance(
                            promotionArgs = ShpPromotionPageArgument(
                                pageType = ShpPromotionProductsFragment.PageType.MIP,
                                promotionId = it.promotionId ?: ""
                            )
                        )
                    )
                )
                addTask(
                    ShpDismissNotificationTask(
                        notificationTag = notification.getLocalPushNotifyTag(),
                        notificationId = notification.getLocalPushNotifyCode()
                    )
                )
            }
        }
    },
    PAYMENT_REMINDER_RECORD(ShpNotification.NotificationType.PAYMENT_REMINDER_RECORD.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // A null orderGroupId becomes "" in the order-detail URL that the web page fragment is
            // created with.
            notification.data?.let { data ->
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpWebPageFragment.newInstance(
                            ShpEndpointManager.getOrderDetailShoppingWithIdUrl(
                                data.orderGroupId ?: ""
                            )
                        )
                    )
                )
            }
        }
    },
    PRODUCT_PROMOTION_REMINDER_WISH(ShpNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_WISH.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // A null item page returns early, so the REMINDER_WISH order-source task below is
                // not queued either.
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpItemPageUtils.getNormalItemPageByProductId(
                            productId = it.productId ?: ""
                        ) ?: return
                    )
                )
                addTask(
                    ShpSetOrderSourceTypeTask(
                        orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.DIRECT,
                        orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_WISH
                    )
                )
            }
        }
    },
    PRODUCT_PROMOTION_REMINDER_VIEW(ShpNotification.NotificationType.PRODUCT_PROMOTION_REMINDER_VIEW.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            notification.data?.let {
                // As with the wish reminder, a null item page returns before the REMINDER_VIEW
                // order-source task is queued.
                addTask(
                    ShpPushFragmentTask(
                        fragment = ShpItemPageUtils.getNormalItemPageByProductId(
                            productId = it.productId ?: ""
                        ) ?: return
                    )
                )
                addTask(
                    ShpSetOrderSourceTypeTask(
                        orderSourceTypeInApp = ShpReferralCodeUtils.OrderSourceInAppType.DIRECT,
                        orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.REMINDER_VIEW
                    )
                )
            }
        }
    },
    /**
     * As with CHAT_BROADCAST, only the common tasks are queued for this type.
     */
    WEBVIEW_PROMOTION(ShpNotification.NotificationType.WEB_VIEW_PROMOTION.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // do nothing
        }
    },
    ITEM_IN_PRODUCT(ShpNotification.NotificationType.ITEM_IN_PRODUCT.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // do nothing
        }
    },
    ORDER_STATUS(ShpNotification.NotificationType.ORDER_STATUS.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // The MyAccount tab is switched first, so the order list is pushed after the switch in
            // task order.
            addTask(
                ShpSwitchTabTask(
                    tabTag = ShpMainTab.MyAccount.tabId,
                    enableReClick = false
                )
            )
            addTask(ShpPushFragmentTask(ShpMyAccountOrderListFragment.newInstance()))
        }
    },
    SHOPPING_CART(ShpNotification.NotificationType.SHOPPING_CART.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // Only switches to the cart tab with re-click enabled; no dismiss task is queued,
            // unlike CART_REMINDER.
            addTask(
                ShpSwitchTabTask(
                    tabTag = ShpMainTab.ShoppingCart.tabId,
                    enableReClick = true
                )
            )
        }
    },
    TRACK_LIST(ShpNotification.NotificationType.TRACK_LIST.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            addTask(
                ShpSwitchTabTask(
                    tabTag = ShpMainTab.MyAccount.tabId,
                    enableReClick = false
                )
            )
            // isDeepLinkMode is fixed at true here, regardless of behavior.isDeepLinkMode.
            addTask(
                ShpPushFragmentTask(
                    fragment = ShpMyFootPrintsFragment.newInstance(0),
                    isDeepLinkMode = true
                )
            )
        }
    },
    NSM(ShpNotification.NotificationType.NSM.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // productId wins over promotionId, and "" is used when both are null. For example,
            // productId null and promotionId "p1" passes "p1" as promotionId.
            val tagId = notification.data?.productId ?: notification.data?.promotionId
            addTask(
                ShpPushFragmentTask(
                    fragment = ShpNsmFragment.newInstance(promotionId = tagId ?: "")
                )
            )
        }
    },
    REDEEM(ShpNotification.NotificationType.REDEEM.id) {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // Same pattern as ORDER_STATUS: the MyAccount tab is switched first, then the redeem
            // page is pushed.
            addTask(
                ShpSwitchTabTask(
                    tabTag = ShpMainTab.MyAccount.tabId,
                    enableReClick = false
                )
            )
            addTask(
                ShpPushFragmentTask(
                    fragment = ShpMyAccountRedeemFragment.newInstance()
                )
            )
        }
    },
    /**
     * Returned by parse for null inputs and for unknown type ids. In the unknown-id case the
     * common tasks are still installed on it.
     */
    NONE("") {
        override fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
            // do nothing
        }
    };

    companion object {

        /**
         * When behavior, notification or typeOrDefault is null, parse returns NONE without
         * installing a Callable. NONE's taskList then keeps whatever was installed last; initially
         * that yields an empty list. Otherwise the Callable is installed on the matched constant,
         * or on NONE for unknown ids.
         */
        fun parse(behavior: ShpDeepLinkBehavior?, notification: ShpNotification?): ShpNotificationType {
            val type = notification?.typeOrDefault

            if (behavior == null || notification == null || type == null) {
                return NONE
            }

            // apply returns the constant itself after installing its Callable. No task is built
            // here; tasks are built only when the Callable is called.
            return values()
                .find { it != NONE && it.target == type.id }
                ?.apply {
                    addRelatedTasksAsync(behavior, notification)
                }
                ?: NONE.apply {
                    addRelatedTasksAsync(behavior, notification)
                }
        }
    }

    /**
     * One list per constant, shared by all parses of that type. It is filled only inside the
     * Callable installed by addRelatedTasksAsync.
     */
    private val tasks = mutableListOf<ShpDeepLinkTask>()

    // add callable to override and achieve lazy load
    private var pendingOperations = Callable<List<ShpDeepLinkTask>> { emptyList() }

    /**
     * Implementations queue navigation with addTask. The method is called only from the installed
     * Callable, after the common tasks, so its tasks come last in the list.
     */
    @WorkerThread
    abstract fun addRelatedTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification)

    private fun addCommonTasks(behavior: ShpDeepLinkBehavior, notification: ShpNotification) {
        val data = notification.data
        // The referral-code task is always queued first. Its fields are null when data is null.
        addTask(ShpSetReferralCodeTask(
            actCode = data?.actCode,
            coServerName1 = data?.coServerName1,
            coServerName2 = data?.coServerName2
        ))

        // A null source is handled like PUSH_PLATFORM.
        when (notification.source) {
            ShpNotification.Source.IN_APP -> addCommonTasksInApp(notification)
            ShpNotification.Source.PUSH_PLATFORM,
            null -> addCommonTasksFromPushPlatform(notification, behavior.isFromNotificationHistory)
        }
    }

    private fun addCommonTasksFromPushPlatform(
        notification: ShpNotification,
        isFromNotificationHistory: Boolean
    ) {
        // Push-platform opens record NOTIFICATION as the external order source and leave the
        // in-app source null.
        addTask(
            ShpSetOrderSourceTypeTask(
                orderSourceTypeInApp = null,
                orderSourceTypeExternal = ShpReferralCodeUtils.OrderSourceExternalType.NOTIFICATION
            )
        )

        val data = notification.data
        // Missing values become "na"; for example, a null alert logs "alert" as "na". hasBanner is
        // the string "true" or "false" from isValidImage on bannerUrl.
        val params = mapOf(
            "action" to "click",
            "type" to notification.typeOrDefault.id,
            "alert" to (data?.alert ?: "na"),
            "topic" to (notification.notifyTopic ?: "na"),
            "title" to (data?.title ?: "na"),
            "hasBanner" to ShpUriUtils.isValidImage(data?.bannerUrl)
                .toString()
        )
        addTask(ShpLogSplunkTask("promotion_push", params))

        // The read-marking task is skipped when the notification was opened from the notification
        // history.
        if (!isFromNotificationHistory) {
            addTask(ShpLogNotificationReadTask(notification))
        }
    }

    private fun addCommonTasksInApp(notification: ShpNotification) {
        val instrumentName = notification.instrumentName
        // A null or empty instrumentName skips both instrument logs, but the local_push log below
        // is still queued.
        if (!instrumentName.isNullOrEmpty()) {
            ShpFlurryParams()
                .apply {
                    // Only entries whose key and value are both non-empty are copied, and null
                    // instrumentParams gives no entries. For example, {"a":"1","b":""} keeps only
                    // a.
                    notification.instrumentParams?.filter { it.key.isNotEmpty() && it.value.isNotEmpty() }?.forEach {
                        put(it.key, it.value)
                    }
                }
                .also {
                    // The event name is instrumentName followed by "_read"; for example, "promo"
                    // logs "promo_read".
                    addTask(
                        ShpLogFlurryTask(
                            event = instrumentName.plus("_read"),
                            params = it
                        )
                    )
                }

            ShpFlurryParams()
                .put("action", "click")
                .also {
                    // This log uses instrumentName itself as the name, with action "click" as its
                    // only parameter.
                    addTask(ShpLogSplunkTask(instrumentName, it))
                }
        }

        val data = notification.data

        // Queued for every in-app notification; title and alert are put even when they are null.
        ShpFlurryParams()
            .put("action", "click")
            .put("type", notification.typeOrDefault.id)
            .put("title", data?.title)
            .put("alert", data?.alert)
            .also {
                addTask(ShpLogSplunkTask("local_push", it))
            }
    }

    /**
     * Builds no tasks itself. It replaces this constant's pendingOperations and returns it, and
     * parse does not use the returned value.
     */
    private fun addRelatedTasksAsync(
        behavior: ShpDeepLinkBehavior,
        notification: ShpNotification
    ): Callable<List<ShpDeepLinkTask>> {
        pendingOperations = Callable {
            // Clearing first makes every call() start from an empty list, so calling the same
            // Callable twice gives the same tasks, not doubled ones.
            this.clearTaskList()
            this.addCommonTasks(behavior, notification)
            this.addRelatedTasks(behavior, notification)

            // toList returns a copy, so a later clear or addTask on the shared list does not
            // change a list already handed out.
            this.tasks.toList()
        }

        return pendingOperations
    }

    internal fun addTask(handler: ShpDeepLinkTask) {
        // Appends to this constant's shared list in call order; the constant bodies use it.
        tasks.add(handler)
    }

    /**
     * Also called at the start of each installed Callable before any task is queued.
     */
    fun clearTaskList() = tasks.clear()

    /**
     * Returns the Callable last installed by parse for this constant without running it. Tasks are
     * built only when call() is invoked, and before any parse it returns an empty list.
     */
    val taskList: Callable<List<ShpDeepLinkTask>>
        get() = pendingOperations
}
