/*
 * Wraps the permission endpoints of ApiClient for the permission checks this module needs, each
 * returning the set of PermissionError values that apply. Two of the checks return an empty set
 * without any request when PreferenceUtils.getPermissionStatus() is true. The submit-with-detail
 * and intersection checks always ask the server. The class keeps no state, so calls may come in
 * any order.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.models.PermissionRule
import com.yahoo.mobile.client.android.ecauction.models.SecondLoginChallengeResult
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import kotlinx.coroutines.coroutineScope

class PermissionRepository {
    /**
     * By default this checks IS_ALLOWED_TO_SUBMIT without detail; an empty result means no errors
     * apply.
     */
    suspend fun performPermissionCheck(rule: PermissionRule = PermissionRule.IS_ALLOWED_TO_SUBMIT, withDetail: Boolean = false): Set<PermissionError> = coroutineScope {
        if (PreferenceUtils.getPermissionStatus()) {
            return@coroutineScope setOf()
        } else {
            val newErrorSet = ApiClient.checkPermission(rule, withDetail)
            // If NEED_2LC_VERIFY is present and checkBypass2ndLoginChallengeTester() is true, the
            // whole set is dropped, including any other errors in it.
            if (newErrorSet.contains(PermissionError.NEED_2LC_VERIFY) && ECAuctionActivity.checkBypass2ndLoginChallengeTester()) {
                return@coroutineScope setOf()
            } else return@coroutineScope newErrorSet
        }
    }

    @Throws(ApiRequestException::class)
    suspend fun performSecondLoginChallengeCheck(): SecondLoginChallengeResult {
        return ApiClient.perform2ndLoginChallengeCheck()!!
    }

    suspend fun performBuyerRolePermissionCheck(): Set<PermissionError> {
        if (PreferenceUtils.getPermissionStatus()) {
            return setOf()
        } else {
            val newErrorSet = ApiClient.checkPermission(PermissionRule.IS_BUYER)
            return newErrorSet
        }
    }

    /**
     * Unlike the checks above, this ignores the stored status and always requests detail.
     */
    suspend fun performSubmitPermissionCheck(): Set<PermissionError> {
        return ApiClient.checkPermission(PermissionRule.IS_ALLOWED_TO_SUBMIT, true)
    }

    suspend fun checkSpecifiedPermissionErrors(errors: Set<PermissionError>): Set<PermissionError> {
        // Keeps only the given errors that the server still reports: given {A, B} and a server
        // answer of {B, C}, the result is {B}.
        val result = ApiClient.checkPermission(PermissionRule.IS_ALLOWED_TO_SUBMIT)
        return errors.intersect(result)
    }
}
