/*
 * Fetches the CMS social-service dialog config once and caches it, then builds the dialog fragment
 * or banner config that fits a social package status. Public calls launch on a main-thread scope,
 * call fetchCmsSocialServiceDialogConfig, and hand the result to an onResponse callback. While a
 * request runs, configDeferred lets later callers wait for it instead of sending a second one.
 * configReference keeps the first successful response for all later calls. The config is loaded on
 * demand, so prefetchCmsSocialServiceDialogConfig only makes it likely to be cached before the
 * first request.
 */
package com.yahoo.mobile.client.android.ecauction.datamanager

import android.app.Dialog
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.BannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsSocialServiceDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.ui.PowerPackPromotionDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

object CmsSocialServiceDialogManager {

    private const val TAG = "CmsSocialServiceDialogManager"

    /**
     * Non-null only while a fetch is in flight, and cleared in the finally block whether the fetch
     * succeeds or fails.
     */
    private var configDeferred: CompletableDeferred<CmsSocialServiceDialogConfig>? = null

    /**
     * Swallows any exception thrown in a launched coroutine, so in that case the caller's
     * onResponse is not invoked.
     */
    private val coroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {}
        }
    /**
     * MainScope runs on the main dispatcher, so onResponse callbacks run on the main thread and
     * the launched coroutines read and write configDeferred there.
     */
    private val scope = MainScope()

    /**
     * Set only after a successful non-null response and never cleared, so the first good config is
     * kept for the life of the process.
     */
    private val configReference = AtomicReference<CmsSocialServiceDialogConfig?>(null)

    /**
     * Builds a two-button dialogue in which the positive button opens url as a deep link; the
     * neutral button does nothing.
     */
    private fun createMangoDialogue(
        title: String,
        content: String,
        mainBtn: String,
        anotherBtn: String,
        url: String,
        postPositiveDismissOps: () -> Unit = {},
        postNegativeDismissOps: () -> Unit = {},
    ): DialogFragment =
        DialogueFactory.newDialogueBuilderInstance()
            .setTitle(title)
            .setSubtitle(content)
            .setPositiveButtonText(mainBtn)
            .setNegativeButtonText(anotherBtn)
            .setGroupActionButtonClickListener(
                object : Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        // Drops rapid repeated taps, so the callback and the deep link run at most
                        // once per burst of taps.
                        if (FastClickUtils.isFastClick()) {
                            return
                        }
                        dialog?.dismiss()
                        // Runs after the dismiss and before the deep link; the link is skipped if
                        // the owner activity is missing or is not an ECAuctionActivity.
                        postPositiveDismissOps()
                        (dialog?.ownerActivity as? ECAuctionActivity)?.runDeepLink(url)
                    }

                    // Has no fast-click guard and opens no link.
                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                        postNegativeDismissOps()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog?) {}
                },
            ).build()

    private fun createSocialServiceDialogFragment(
        cmsSocialServiceDialogConfig: CmsSocialServiceDialogConfig,
        status: SocialPackageInfo.Status,
        expiryInstant: Instant?,
        postPositiveDismissOps: () -> Unit = {},
        postNegativeDismissOps: () -> Unit = {},
    ): DialogFragment? {
        // Statuses other than INACTIVE, EXPIRED and ACTIVE produce no dialog.
        val result = when (status) {
            // The dismiss callbacks are not passed to this fragment.
            SocialPackageInfo.Status.INACTIVE ->
                PowerPackPromotionDialogFragment.newInstance(status, cmsSocialServiceDialogConfig.neverBuyConfig)

            SocialPackageInfo.Status.EXPIRED ->
                createMangoDialogue(
                    title = cmsSocialServiceDialogConfig.expiredConfig.title,
                    content = cmsSocialServiceDialogConfig.expiredConfig.content,
                    mainBtn = cmsSocialServiceDialogConfig.expiredConfig.mainBtn,
                    anotherBtn = cmsSocialServiceDialogConfig.expiredConfig.anotherBtn,
                    url = cmsSocialServiceDialogConfig.expiredConfig.mainUrl,
                    postPositiveDismissOps = postPositiveDismissOps,
                    postNegativeDismissOps = postNegativeDismissOps,
                )

            // Text comes from local string resources, not from the CMS config.
            SocialPackageInfo.Status.ACTIVE -> {
                // Returns null when there is no expiry or the expiry is not inside the four-day
                // reminder window.
                val nonNullExpiredTime = expiryInstant?.takeIf { it.isSoonToExpired() } ?: return null
                val title = string(R.string.auc_social_service_default_expired_in_three_days_title)
                val content = string(
                    R.string.auc_social_service_default_expired_in_three_days_content,
                    ECSuperTimeUtils.getFormatDateTimeStringFromEpochSecond(
                        nonNullExpiredTime.epochSecond,
                        "yyyy/MM/dd",
                    ),
                )
                val mainUrl = string(R.string.auc_social_service_default_expired_in_three_days_main_url)
                createMangoDialogue(
                    title = title,
                    content = content,
                    mainBtn = string(R.string.auc_social_service_default_expired_in_three_days_main_button),
                    anotherBtn = string(R.string.auc_social_service_default_expired_in_three_days_another_button),
                    url = mainUrl,
                    postPositiveDismissOps = postPositiveDismissOps,
                    postNegativeDismissOps = postNegativeDismissOps,
                )
            }

            else -> null
        }

        return result
    }

    // Returns the cached config, or joins a request already in flight, or fetches it once;
    // on failure a default config is returned without caching it.
    private suspend fun fetchCmsSocialServiceDialogConfig(): CmsSocialServiceDialogConfig {
        // Fast path that needs no network call once a fetch has succeeded.
        val config = configReference.get()

        if (config != null) {
            return config
        }

        // A caller arriving during a fetch waits on it; only the first caller creates the deferred
        // and goes on to the request.
        configDeferred?.let {
            return it.await()
        } ?: run {
            configDeferred = CompletableDeferred()
        }

        try {
            // A null response is turned into an exception, so it takes the same path as a failed
            // call.
            val response = ApiClient.getCmsSocialServiceDialogConfig() ?: error("no social service dialog config")
            configReference.set(response)
            configDeferred?.complete(response)
            return response
        } catch (ex: Throwable) {
            // Callers waiting on the deferred get this exception rethrown from await().
            configDeferred?.completeExceptionally(ex)
            // The default config is not cached, so the next call tries the fetch again.
            return CmsSocialServiceDialogConfig()
        } finally {
            configDeferred = null
        }
    }

    fun getSocialServiceDialogFragment(
        status: SocialPackageInfo.Status,
        expiryInstant: Instant?,
        postPositiveDismissOps: () -> Unit = {},
        postNegativeDismissOps: () -> Unit = {},
        onResponse: ((DialogFragment?, Boolean) -> Unit),
    ) {
        scope.launch(coroutineExceptionHandler) {
            val config = fetchCmsSocialServiceDialogConfig()

            val dialog = createSocialServiceDialogFragment(
                config,
                status,
                expiryInstant,
                postPositiveDismissOps,
                postNegativeDismissOps,
            )
            // The Boolean is true only for SUSPENDED and UNKNOWN; the dialog is always null for
            // those two statuses.
            when (status) {
                SocialPackageInfo.Status.SUSPENDED,
                SocialPackageInfo.Status.UNKNOWN,
                -> onResponse.invoke(dialog, true)

                else -> onResponse.invoke(dialog, false)
            }
        }
    }

    fun getSocialServicePromoteBannerConfig(onResponse: (BannerConfig?) -> Unit = {}) {
        scope.launch(coroutineExceptionHandler) {
            val config = fetchCmsSocialServiceDialogConfig()
            // The banner config is passed on as is and may be null.
            onResponse(config.promoteBannerConfig)
        }
    }

    /**
     * Start of the reminder window, four days (345,600 s) before the expiry.
     */
    fun Instant.instantToRemind(): Instant = this.minus(4, ChronoUnit.DAYS)

    /**
     * Both bounds are exclusive. For example, with expiry at epoch second 1,000,000 the window
     * opens at 654,400: a current time of 800,000 gives true, and 1,000,000 or later gives false.
     */
    fun Instant.isSoonToExpired(): Boolean = Instant.now().let {
        it.isAfter(this.instantToRemind()) && it.isBefore(this)
    }

    fun prefetchCmsSocialServiceDialogConfig() {
        // Only the cache is checked here; if a fetch is already in flight, the launched call waits
        // on it.
        if (configReference.get() != null) {
            return
        }

        scope.launch(coroutineExceptionHandler) {
            fetchCmsSocialServiceDialogConfig()
        }
    }
}
