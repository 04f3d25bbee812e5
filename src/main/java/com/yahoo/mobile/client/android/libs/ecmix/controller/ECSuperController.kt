/*
 * Groups the optional controller handles that a host can expose behind one interface. Each of the
 * ten properties has a getter that returns null by default, so an implementer overrides only the
 * controllers it supplies, and callers must treat every one as possibly absent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.controller

import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionBarController
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.DeepLinkController
import com.yahoo.mobile.client.android.libs.ecmix.handler.HandlerController
import com.yahoo.mobile.client.android.libs.ecmix.intent.SwitchIntentController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.LifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.searchview.SearchViewController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController

interface ECSuperController {
    /**
     * These are getters with no backing field. The default gives no instance, so an implementer
     * that wants to return the same controller on each access must keep it in its own field.
     */
    val tabBarController: TabBarController?
        get() = null

    val navigationController: NavigationController?
        get() = null

    val switchIntentController: SwitchIntentController?
        get() = null

    val handlerController: HandlerController?
        get() = null

    val deepLinkController: DeepLinkController?
        get() = null
    val lifecycleDetector: LifecycleDetector?
        get() = null

    val livePromotionController: LivePromotionController?
        get() = null

    val searchViewController: SearchViewController?
        get() = null

    val actionBarController: ActionBarController?
        get() = null

    val pipController: PipController?
        get() = null
}
