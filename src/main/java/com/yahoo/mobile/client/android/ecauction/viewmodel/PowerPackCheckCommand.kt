/*
 * Checks whether a seller's social (power pack) status is active, after an optional prerequisite
 * check that returns false early when it fails. execute takes the seller from the constructor or
 * fetches it by ecid. It then suspends on a cancellable continuation that checkPermission resumes
 * synchronously, exactly once on every path. onCheckSuccess or onCheckFailure fires before that
 * resume, and neither fires when status or expiry data is missing.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.threeten.bp.Instant
import kotlin.coroutines.resumeWithException

/**
 * A [CheckCommand] to check if the seller's power pack (social service) status is active
 */
class PowerPackCheckCommand constructor(
    private val sellerInfo: ECSellerInfo?,
    private val onCheckSuccess: (ECSellerInfo) -> Unit = {},
    private val onCheckFailure: (SocialPackageInfo.Status, Instant) -> Unit = { _, _ -> },
    private val ecid: String = ECAccountManager.getInstance().ecid,
    prerequisiteCheckCommand: CheckCommand? = null
) : CheckCommand(prerequisiteCheckCommand) {

    private fun checkPermission(seller: ECSellerInfo, continuation: CancellableContinuation<Boolean>) {
        // Resolves to false with no callback if sellerLevel or socialStatus is absent, or if
        // fromStatusName yields null.
        val status = seller.sellerLevel?.socialStatus?.let { socialStatus ->
            SocialPackageInfo.Status.fromStatusName(socialStatus)
        } ?: run {
            continuation.resumeWith(Result.success(false))
            return
        }

        // levelExpiry is read as epoch seconds, so 0 gives 1970-01-01T00:00:00Z. A missing expiry
        // also returns false with no callback, even when the status is ACTIVE.
        val expiryDate = seller.sellerLevel?.levelExpiry?.let { expiry ->
            Instant.ofEpochSecond(expiry)
        } ?: run {
            continuation.resumeWith(Result.success(false))
            return
        }

        // Only ACTIVE passes; every other status is reported to onCheckFailure together with its
        // expiry.
        when (status) {
            SocialPackageInfo.Status.ACTIVE -> {
                onCheckSuccess(seller)
                continuation.resumeWith(Result.success(true))
            }
            else -> {
                onCheckFailure(status, expiryDate)
                continuation.resumeWith(Result.success(false))
            }
        }
    }

    override suspend fun execute(): Boolean {
        // Comparing with false lets a null prerequisite, or one that returns true, continue to the
        // seller check.
        return if (prerequisiteCheckCommand?.execute() == false) {
            false
        } else {
            // Uses the given seller info when present, otherwise fetches it by ecid; cancelling
            // the coroutine cancels the pending request, and a fetch error is rethrown from
            // execute.
            val seller = sellerInfo ?: ApiClient.getSellerInfo(ecid)
            // Suspends until checkPermission resumes with the boolean result.
            suspendCancellableCoroutine { continuation ->
                checkPermission(seller, continuation)
            }
        }
    }

}
