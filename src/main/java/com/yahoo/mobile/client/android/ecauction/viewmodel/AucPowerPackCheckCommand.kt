/*
 * Checks a social package's status, fetching it by ecid when none was supplied, after an optional
 * prerequisite check passes, and reports the result through the success or failure callback.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import org.threeten.bp.Instant

class AucPowerPackCheckCommand(
    private val socialPackageInfo: SocialPackageInfo?,
    private val onCheckSuccess: ((SocialPackageInfo) -> Unit) = {},
    private val onCheckFailure: ((SocialPackageInfo.Status, Instant) -> Unit) = { _, _ -> },
    private val ecid: String? = AucAccountManager.getInstance().ecidV2,
    prerequisiteCheckCommand: AucCheckCommand? = null
) : AucCheckCommand(prerequisiteCheckCommand = prerequisiteCheckCommand) {

    // Returns true whenever a callback ran, even for a non-active status; a missing status or
    // expiry returns false with no callback.
    private fun checkPermission(packageInfo: SocialPackageInfo): Boolean {
        val status = packageInfo.status ?: return false
        val expiryInstant = packageInfo.expiryInstant() ?: return false

        when (status) {
            SocialPackageInfo.Status.ACTIVE -> onCheckSuccess(packageInfo)
            else -> onCheckFailure(status, expiryInstant)
        }
        return true
    }

    override suspend fun execute(): Boolean {
        // A failing prerequisite ends the check before any ecid lookup or fetch.
        prerequisiteCheckCommand?.let { if (!it.execute()) return false }

        // The ecid is resolved before the package info, even when the package info is already known
        val resolvedEcid = ecid ?: AucAccountManager.getInstance().getEcid()

        // The API is called only when no package info was passed in; a null result makes execute
        // return false.
        return (socialPackageInfo
            ?: ApiClient.getSocialPackageInfo(resolvedEcid))?.let {
            checkPermission(it)
        } ?: false
    }
}
