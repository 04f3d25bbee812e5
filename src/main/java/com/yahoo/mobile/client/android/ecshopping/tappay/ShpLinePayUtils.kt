/*
 * Runs the app side of LINE Pay through the TapPay SDK, logging each step through ShpSplunkTracker
 * and showing timing toasts in debug or dogfood builds. nativeLinePay first checks the return
 * URL's host, then builds a TPDLinePay and stores it in the shared tpdLinePay field. It asks that
 * instance for a prime and passes the prime, or the failure, to the page by calling JavaScript
 * functions on the WebView. paymentUrlForLinePay later hands a payment URL to the same stored
 * instance. When the app is reopened with the callback intent, handleLinePayResult reuses the
 * stored instance or builds a local one, suspends until the SDK parses the result, and returns an
 * order page URL or null.
 */
package com.yahoo.mobile.client.android.ecshopping.tappay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.Toast

import androidx.annotation.VisibleForTesting

import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebConstants
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpSplunkTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpDeepLinkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.defaultCoroutineExceptionHandler
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import tech.cherri.tpdirect.api.TPDLinePay
import tech.cherri.tpdirect.api.TPDLinePayResult
import tech.cherri.tpdirect.callback.TPDLinePayResultListener
import tech.cherri.tpdirect.exception.TPDLinePayException

/**
 * The object is its own CoroutineScope, so the launch calls inside it run on Dispatchers.Main.
 */
object ShpLinePayUtils : CoroutineScope {

    /**
     * Set only by nativeLinePay, and read by paymentUrlForLinePay and handleLinePayResult. It
     * stays null until a construction succeeds, and a failed construction leaves the earlier value
     * in place.
     */
    private var tpdLinePay: TPDLinePay? = null

    /**
     * A getter, so each access builds a new context with a fresh SupervisorJob. Coroutines from
     * separate launch calls therefore share no parent job, and uncaught failures go to the default
     * exception handler.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob() + defaultCoroutineExceptionHandler()

    /**
     * Check if the Uri is the callback uri after LinePay checkout.
     */
    @JvmStatic
    fun isLinePayResult(intent: Intent): Boolean {

        // Returns false for an intent with no data, an empty URI, or a missing or empty action or
        // url_id. For example, a query of action=a&url_id=7 gives true, while action=a alone gives
        // false.
        val data = intent.data ?: return false
        if (data.toString().isEmpty()) return false

        val actionStr = data.getQueryParameter("action")
        if (actionStr.isNullOrEmpty()) return false

        val urlId = data.getQueryParameter("url_id")
        return !urlId.isNullOrEmpty()
    }

    /**
     * Prepare LinePay object for parsing the callback uri to LinePay status
     */
    suspend fun handleLinePayResult(context: Context, intent: Intent): String? {
        // Intents that are not callbacks log the data string, or "na" when there is none, and
        // return null without touching the SDK.
        if (!isLinePayResult(intent)) {
            ShpSplunkTracker.logLinePayInformation(
                mapOf(
                    "intent" to (intent.dataString ?: "na"),
                    "message" to "intent is not line pay result"
                )
            )
            return null
        }
        // data is known to be present here because isLinePayResult checked it. The same string
        // feeds both the fallback SDK instance and getOrderDetailUri.
        val returnUrl = intent.data.toString()
        // Prefers the instance stored by nativeLinePay. When the field is null, a local instance
        // is built from the return URL but is not saved to the field, and a construction failure
        // returns null.
        val tpdLinePay: TPDLinePay = tpdLinePay ?: try {
            TPDLinePay(ECSuperEnvironment.context, createMerchantAppLaunchUri(returnUrl))
        } catch (exception: TPDLinePayException) {
            ShpSplunkTracker.logLinePayInformation(
                mapOf("message" to "tappy initials linepay fail at handleLinePayResult")
            )
            if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                ShpViewUtils.showToast("tappy initials linepay fail at handleLinePayResult", Toast.LENGTH_LONG)
            }
            return null
        }
        // Both parse callbacks subtract this start time to log elapsed_time.
        val parseStartTime: Long = System.currentTimeMillis()

        // The coroutine stays suspended until one of the listener methods resumes it.
        return suspendCancellableCoroutine { cont ->
            tpdLinePay.parseToLinePayResult(context, intent.data, object : TPDLinePayResultListener {
                override fun onParseSuccess(tpdLinePayResult: TPDLinePayResult?) {
                    val elapsedTime: Long = System.currentTimeMillis() - parseStartTime
                    // A null parse result falls back to the order list URL. Otherwise
                    // getOrderDetailUri picks the page from the return URL's path.
                    val orderDetailUrl = tpdLinePayResult?.let {
                        getOrderDetailUri(returnUrl, it)
                    } ?: ShpEndpointManager.orderListUrl
                    ShpSplunkTracker.logLinePayInformation(
                        mapOf(
                            "url" to orderDetailUrl,
                            "message" to "parse to LinePay result success",
                            "elapsed_time" to elapsedTime.toString()
                        )
                    )
                    if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                        ShpViewUtils.showToast("parseToLinePayResultSuccess ${elapsedTime}ms", Toast.LENGTH_LONG)
                    }
                    cont.resume(orderDetailUrl)
                }

                override fun onParseFail(statusCode: Int, message: String?) {
                    val elapsedTime: Long = System.currentTimeMillis() - parseStartTime
                    ShpSplunkTracker.logLinePayInformation(
                        mapOf(
                            "status" to statusCode.toString(),
                            "message" to "parse to LinePay result fail, ${message ?: "na"}",
                            "elapsed_time" to elapsedTime.toString()
                        )
                    )
                    if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                        ShpViewUtils.showToast("parseToLinePayResultFail ${elapsedTime}ms", Toast.LENGTH_LONG)
                    }
                    // Resumes only while the continuation is still active, so a failure that
                    // arrives after cancellation does not try to resume it.
                    if (cont.isActive) {
                        cont.resume(null)
                    }
                }
            })
        }
    }

    /**
     * Gets the prime from Tappay and hands it, or the failure, to the page through JS callbacks.
     * @param webView The webView which receives the result through the JS callback functions.
     */
    internal fun nativeLinePay(webView: WebView, linePayReturnUrl: String) {
        // Runs before anything else. A return URL whose host is not a shopping host is logged, and
        // the method returns without calling either JavaScript callback, so the page gets no
        // answer.
        if (!ShpDeepLinkUtils.isShoppingHost(Uri.parse(linePayReturnUrl))) {
            ShpSplunkTracker.logLinePayInformation(
                mapOf(
                    "url" to linePayReturnUrl,
                    "message" to "it might be a security issue, app got a invalid return-url"
                )
            )
            return
        }
        if (isLinePayAvailable()) {
            // Same host and path as the return URL, with the scheme swapped and the query removed.
            val merchantAppLaunchUri = createMerchantAppLaunchUri(linePayReturnUrl)
            try {
                // Stored in the shared field so that paymentUrlForLinePay and handleLinePayResult
                // use this instance. If construction throws, the field keeps its previous value,
                // and getPrime below runs on that older instance or is skipped when the field is
                // null.
                tpdLinePay = TPDLinePay(
                    ECSuperEnvironment.context,
                    merchantAppLaunchUri
                )
            } catch (exception: TPDLinePayException) {
                exception.printStackTrace()
                ShpSplunkTracker.logLinePayInformation(
                    mapOf("message" to "tappy initials linepay fail at nativeLinePay")
                )
            }
            // Both getPrime callbacks measure their toast timing from this moment.
            val getPrimeStartTime = System.currentTimeMillis()
            // Each callback uses launch so that loadUrl runs on Dispatchers.Main, the thread
            // WebView calls need, whatever thread the SDK calls back on.
            tpdLinePay?.getPrime({ primeStr ->
                val elapsedTime = System.currentTimeMillis() - getPrimeStartTime
                launch {
                    webView.loadUrl("javascript:linePaySuccessCallback(\"$primeStr\")")
                }
                ShpSplunkTracker.logLinePayInformation(
                    mapOf(
                        "url" to linePayReturnUrl,
                        "message" to "get prime success"
                    )
                )
                if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                    ShpViewUtils.showToast("getPrimeSuccess ${elapsedTime}ms", Toast.LENGTH_LONG)
                }
            }, { statusCode, message ->
                val elapsedTime = System.currentTimeMillis() - getPrimeStartTime
                launch {
                    webView.loadUrl("javascript:linePayFailureCallback($statusCode, \"$message\")")
                }
                ShpSplunkTracker.logLinePayInformation(
                    mapOf(
                        "status" to statusCode.toString(),
                        "message" to "get prime fail, $message"
                    )
                )
                if (ECSuperEnvironment.buildType.isDebugOrDogfood()) {
                    ShpViewUtils.showToast("getPrimeFail ${elapsedTime}ms", Toast.LENGTH_LONG)
                }
            })
        } else {
            // When LINE Pay is unavailable, no TPDLinePay is built. The page's failure callback
            // gets this fixed status and message, which are also logged.
            val statusCode = 998
            val message = "LinePay isn't Available"
            launch { webView.loadUrl("javascript:linePayFailureCallback($statusCode, \"$message\")") }
            ShpSplunkTracker.logLinePayInformation(
                mapOf(
                    "status" to statusCode.toString(),
                    "message" to message
                )
            )
        }
    }

    /**
     * When nativeLinePay has not stored an instance, the SDK call is skipped, but the URL is still
     * logged.
     */
    internal fun paymentUrlForLinePay(paymentUrl: String) {
        tpdLinePay?.redirectWithUrl(paymentUrl)
        ShpSplunkTracker.logLinePayInformation(
            mapOf(
                "url" to paymentUrl,
                "message" to "send payment url for linepay"
            )
        )
    }

    @VisibleForTesting
    fun createMerchantAppLaunchUri(url: String): String {
        // Keeps the host, path and any fragment, replaces the scheme with yecshopping and drops
        // the whole query.
        return Uri.parse(url)
            .buildUpon()
            .scheme("yecshopping")
            .clearQuery()
            .toString()
    }

    @VisibleForTesting
    fun getOrderDetailUri(returnUrl: String, tpdLinePayResult: TPDLinePayResult): String {
        // The store path is checked first, so a return URL containing both paths goes to the store
        // order page, and one containing neither goes to the order list. Both branches add the
        // same parameters except the group-id key, and orderNumber is sent under that key and also
        // as order_number.
        return when {
            returnUrl.contains(ShpWebConstants.PATH_ORDER_DETAIL_STORE) -> {
                Uri.parse(ShpEndpointManager.orderDetailStoreUrl)
                    .buildUpon()
                    .appendQueryParameter("status", tpdLinePayResult.status.toString())
                    .appendQueryParameter(ShpWebConstants.QUERY_KEY_ORDER_GROUP_ID_STORE, tpdLinePayResult.orderNumber)
                    .appendQueryParameter("order_number", tpdLinePayResult.orderNumber)
                    .appendQueryParameter("rec_trade_id", tpdLinePayResult.recTradeId)
                    .appendQueryParameter("bank_transaction_id", tpdLinePayResult.bankTransactionId)
                    .toString()
            }
            returnUrl.contains(ShpWebConstants.PATH_ORDER_DETAIL_SHOPPING) -> {
                Uri.parse(ShpEndpointManager.orderDetailShoppingUrl)
                    .buildUpon()
                    .appendQueryParameter("status", tpdLinePayResult.status.toString())
                    .appendQueryParameter(ShpWebConstants.QUERY_KEY_ORDER_GROUP_ID_SHOPPING, tpdLinePayResult.orderNumber)
                    .appendQueryParameter("order_number", tpdLinePayResult.orderNumber)
                    .appendQueryParameter("rec_trade_id", tpdLinePayResult.recTradeId)
                    .appendQueryParameter("bank_transaction_id", tpdLinePayResult.bankTransactionId)
                    .toString()
            }
            else -> {
                ShpEndpointManager.orderListUrl
            }
        }
    }

    /**
     * Checks with the SDK against the app context. nativeLinePay uses the answer to choose between
     * getPrime and the fixed failure callback.
     */
    @JvmStatic
    fun isLinePayAvailable(): Boolean {
        return TPDLinePay.isLinePayAvailable(ECSuperEnvironment.context)
    }

}
