package com.yahoo.mobile.client.android.ecauction.client

import androidx.annotation.VisibleForTesting
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashNewsConfig
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECError
import com.yahoo.mobile.client.android.ecauction.models.ECErrors
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHosts
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotion
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotionConfig
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.monocle.criteria.MNCExtraCriteria
import com.yahoo.mobile.client.android.monocle.criteria.MNCSetOption
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.network.MNCDefaultSrpDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCUiFilter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.retryWhen
import retrofit2.Response

object ApiClient {
    private val scope = MainScope()

    suspend fun getECCmsLiveBanner() : ECCmsLiveBanner? {
        return try {
            getGraphQLService().getCmsLiveBanner(buildCmsRequestBody("app_auc_live_banner")).data
        } catch (throwable: Throwable) {
            SplunkTracker.logCMSError(throwable, "app_auc_live_banner")
            null
        }
    }

    suspend fun getECSuperLivePromotionFromApi(property: ECSuperProperty): ECSuperLivePromotion? {
        // Unlike the other CMS calls, exceptions here are not caught and reach the caller.
        return getGraphQLService().getCmsECSuperLivePromotionConfig(buildCmsRequestBody("app_auc_live_inAppNotify", "d2")).let { cms ->
            (cms.data as? ECSuperLivePromotionConfig)?.copy(isModuleEnabled = cms.isEnabled == true)
        }?.getLivePromotion(property)
    }

    fun getEcidDeferred(): CompletableDeferred<String> {
        // Logged-out users never trigger a network call; callers get an already-completed empty
        // string.
        if (AucAccountManager.getInstance().isNotLogin) {
            return CompletableDeferred("")
        }

        val cacheEcid = getEcidFromCache()
        // A cached empty value counts as missing, so the API is queried again.
        if (!cacheEcid.isNullOrEmpty()) {
            return CompletableDeferred(cacheEcid)
        }

        val deferred = CompletableDeferred<String>()
        // Runs in this object's MainScope rather than the caller's, so the fetch continues even if
        // the caller is cancelled. Failures are handed to the deferred instead of being thrown
        // here.
        scope.launch{
            try {
                deferred.complete(getEcidFromApi())
            } catch (e: Exception) {
                deferred.completeExceptionally(e)
            }
        }
        return deferred
    }

    @VisibleForTesting
    suspend fun getEcidFromApi(): String {
        // Retries follow getEcidFromApiRetry; once it stops retrying, the last exception
        // propagates. A null response is treated like any non-200 code.
        val response = flow { emit(getEcidFromApiResponse()) }
            .retryWhen { cause, attempt -> getEcidFromApiRetry(cause, attempt) }
            .firstOrNull()
        // Only exactly 200 is accepted. If the error body cannot be parsed, the exception carries
        // an empty list.
        if (response?.code() != 200) {
            val error = response?.getError()
            throw ApiRequestException(listOfNotNull(error))
        }
        val ecid = (response.body() as? JsonObject)?.get("ecid")?.asString
        if (ecid.isNullOrEmpty()) {
            throw RuntimeException("ecid is null")
        }

        // The cache is written only after the ecid passes validation, so it never stores an empty
        // value. The event is posted afterwards, so listeners can read the cache.
        PreferenceUtils.saveAccountEcid(ECAccountEcid(ecid))
        AucEventManager.post(AucEvent.FinishGetEcidTask)
        return ecid
    }


    suspend fun getEditorPickedBiddingProducts(offset: Int, spaceId: String): List<MNCProduct> {
        return suspendCancellableCoroutine { cont ->
            val searchData = MNCSearchConditionData().apply {
                applyDefaultFilterSet()
                filterSet.updateFilter(MNCUiFilter.buildUiFilter(editorPickedFilterOne()))
                filterSet.updateFilter(MNCUiFilter.buildUiFilter(editorPickedFilterTwo()))
                extraCriteria = MNCExtraCriteria().apply {
                    put("hits", "20")
                    put("offset", offset.toString())
                    put("enabled_ad", "0")
                    put("searchChain", "auction")
                    put("refine", "editor_flag", MNCSetOption.Merge)
                }
                this.spaceId = spaceId
            }

            val request = MNCDefaultSrpDataSource().load(searchData, editorPickedCallback(cont))
            // Cancelling the coroutine also cancels the underlying search request.
            cont.invokeOnCancellation(editorPickedCancellation(request))
        }
    }

    fun Response<*>.getError(): ECError? =
        GsonUtils.fromJson(errorBody()?.string(), object : TypeToken<ECError>() {}, ECSuperGsonRegistry.getGson())

    fun Response<*>.getErrors(): List<ECError> {
        // Any parse failure is logged and yields an empty list instead of throwing.
        return kotlin.runCatching { errorBody()?.let {
            ECSuperGsonRegistry.getGson().fromJson(it.charStream(), ECErrors::class.java).errors
        } ?: emptyList()
        }.onFailure { it.printStackTrace() }
            .getOrDefault(emptyList())
    }

    fun Response<*>.getException(): Exception = ApiRequestException(listOfNotNull(getError()))

    suspend fun getFavSellersIdCollection(): List<String> = coroutineScope {
        loadFavSellersIdCollection()
    }

    suspend fun getFavoriteLiveHosts(offset: Int): ECLiveHosts {
        val response = getPublicAPIService().getLiveHosts(offset)
        val hosts = response.body()
        // On failure the error body is parsed into the exception. A successful response with no
        // body returns an empty ECLiveHosts.
        if (!response.isSuccessful) {
            throw ApiRequestException(response.getErrors())
        }
        return hosts ?: ECLiveHosts()
    }

    suspend fun getFlashNews(): CmsFlashNewsConfig? {
        return runCatching {
            val body = buildCmsRequestBody("auction_lp_flashnews_module")
            getGraphQLService().getCmsFlashNews(body).data
        }.onFailure { throwable ->
            SplunkTracker.logCMSError(throwable, "auction_lp_flashnews_module")
        }.getOrNull()
    }
}
