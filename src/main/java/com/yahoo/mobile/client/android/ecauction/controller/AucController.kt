/*
 * Lets an activity expose optional sub-controllers. Every getter defaults to null, so an
 * implementer overrides only the ones it provides. The FragmentActivity find helpers read these
 * getters, so callers must handle a null result.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import com.yahoo.mobile.client.android.libs.ecmix.controller.ECSuperController

/**
 * Provide the way to lookup the controllers.
 */
interface AucController : ECSuperController {

    val progressDialogController: AucProgressDialogController?
        get() = null

    val userHintController: AucUserHintController?
        get() = null

    val coServerNameResolver: AucCoServerNameResolver?
        get() = null

    val postController: AucPostController?
        get() = null

    val monkeyTestController: AucMonkeyTestController?
        get() = null

    val activityResultController: AucActivityResultController?
        get() = null
    val registrationRaffleController: AucRegistrationRaffleController?
        get() = null
}
