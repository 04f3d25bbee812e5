/*
 * Background job that WorkManager runs on a worker thread. It takes every account marked active
 * and asks the privacy traps manager to fetch that account's consent record again, using the
 * privacy account the trap helper builds for it.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.quatador.mobile.privacy.PrivacyTrapsManager

/**
 * The periodic job scheduled by [PrivacyConsentRefreshJobManager]: fetches the consent record of
 * every active account again.
 */
class PrivacyConsentRefreshWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val trapsManager = PrivacyTrapsManager.with(applicationContext)
        val authManager = AuthManager.getInstance(applicationContext) as AuthManager
        authManager.allAccounts
            .filter { it.isActive }
            .forEach { trapsManager.fetchConsentRecord(authManager.trapHelper.getPrivacyAccount(it), true) }
        // Success is returned after the loop without looking at any fetch outcome, so WorkManager
        // asks for no retry of this run.
        return Result.success()
    }
}
