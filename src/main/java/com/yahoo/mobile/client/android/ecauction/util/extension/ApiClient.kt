/*
 * Fetches CMS content with the get_cms_content request and turns the body into a model, either
 * through a custom deserializer or by JSON parsing. When a predicate accepts the model, the raw
 * body is cached under moduleId_dataKey. The cache reader builds the same key and uses the same
 * parsing path, so content cached by the API call can later be read back without a request.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.factory.RestApiRequestFactory
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

private fun cacheCmsContent(moduleId: String, dataKey: String, cmsBodyString: String) {
    val key = "${moduleId}_${dataKey}"
    CacheUtils.setCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key, cmsBodyString)
}

private fun <T : ECDataModel> convertToModel(
    bodyString: String,
    nodePath: String,
    tClass: Class<T>
): Observable<T?> {
    // Tries the JSON node at nodePath first, then the whole body, and if neither parses, the
    // stream completes empty instead of erroring.
    return Observable.create<T?> { emitter ->
        val model = bodyString.fromJson(nodePath, tClass)
            ?: bodyString.fromJson(tClass)

        model?.also {
            emitter.onNext(it)
        }

        emitter.onComplete()
    }.subscribeOn(Schedulers.computation())
}

@JvmOverloads
fun <T : ECDataModel> getCmsContentModelFromApi(
    tClass: Class<T>,
    moduleId: String,
    dataKey: String = "d1",
    nodePath: String = "/",
    queryParams: Map<String, String>? = null,
    deserializer: ((String) -> T?)? = null,
    predicate: ((T) -> Boolean)? = null
): Observable<T?> {
    // The flatMap result selector pairs each body with its parsed model, which keeps the raw
    // string available for caching, and a body that yields no model emits nothing downstream.
    return RestApiRequestFactory
        .createGetRequestSingle(
            "get_cms_content",
            queryParams ?: getCmsQueryParams(moduleId, dataKey)
        )
        .toObservable()
        .flatMap(
            { bodyString ->
                deserializer?.let { deserializer.invoke(bodyString)?.let { model -> Observable.just<T?>(model) } ?: Observable.empty<T?>() } ?: convertToModel(bodyString, nodePath, tClass)
            },
            { bodyString, model ->
                Pair(bodyString, model)
            }
        )
        .doOnNext {
            // A null predicate never caches, since null == true is false.
            if (predicate?.invoke(it.second) == true) {
                cacheCmsContent(moduleId, dataKey, it.first)
            }
        }
        .map {
            it.second
        }
}

@JvmOverloads
fun <T: ECDataModel> getCmsContentModelFromCache(
    tClass: Class<T>,
    moduleId: String,
    dataKey: String = "d1",
    nodePath: String = "/",
    customDeserializer: ((String) -> T?)? = null
): Observable<T?> {
    val key = "${moduleId}_${dataKey}"
    val cache = CacheUtils.getCacheSynchronized(CacheUtils.CacheConfig.CmsInfo, key)
    // An absent or empty cache completes without emitting, as does a cached body that cannot be
    // parsed.
    return if (cache.isNullOrEmpty()) {
        Observable.empty()
    } else customDeserializer?.let { deserializer -> deserializer.invoke(cache)?.let { model -> Observable.just<T?>(model) } ?: Observable.empty<T?>() } ?: convertToModel(cache, nodePath, tClass)
}

@JvmOverloads
fun getCmsQueryParams(
    moduleId: String,
    dataKey: String,
    service: String = "auctionapp",
    property: String = "auction2"
): Map<String, String> = hashMapOf(
    "ccode" to "tw",
    "moduleId" to moduleId,
    "cmsDataKey" to dataKey,
    "service" to service,
    "property" to property
)
