/*
 * Extends the shared super controller contract with an optional drawer controller, which
 * implementations may leave null.
 */
package com.yahoo.mobile.client.android.ecshopping.controller

import com.yahoo.mobile.client.android.ecshopping.controller.impl.ShpDrawerController
import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

interface ShpController : ECSuperController {

    val drawerController: ShpDrawerController?
}
