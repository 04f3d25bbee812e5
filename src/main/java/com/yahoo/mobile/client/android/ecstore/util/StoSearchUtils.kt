/*
 * Copies the active account into MonocleEnvironment's user profile, and hands out one shared
 * MNCPrismResultParser.
 */
package com.yahoo.mobile.client.android.ecstore.util

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.util.MNCPrismResultParser

object StoSearchUtils {

    /**
     * Created on the first getPrismResultParser call, then the same instance is returned every
     * time.
     */
    private val sharedPrismResultParser by lazy { MNCPrismResultParser() }

    fun updateUserProfile() {
        // With no active account, the existing profile is left unchanged; a null GUID is sent as
        // "default".
        val account = StoAccountManager.getInstance().getActiveAccount() ?: return
        val userProfile = MonocleEnvironment.UserProfile(
                account.getGUID() ?: "default",
                StoAccountManager.getInstance().getFullCookies(),
                account.displayName, account.imageUri)
        MonocleEnvironment.updateUserProfile(userProfile);
    }

    fun clearUserProfile() {
        MonocleEnvironment.clearUserProfile()
    }

    fun getPrismResultParser(): MNCPrismResultParser {
        return sharedPrismResultParser;
    }

}
