/*
 * Turns the callback-based ACookieProvider into suspend functions and keeps one cached ACookieData
 * for synchronous readers. Each suspend getter resumes with whatever its single callback delivers.
 * refreshACookieCache runs getACookie in a main-scope coroutine and stores the result.
 * getCachedACookies starts that refresh and then returns the current cache at once, so it returns
 * an empty list until a refresh has completed.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import com.evnolin.mobile.acookieprovider.ACookieCallback
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.evnolin.mobile.acookieprovider.ACookieWithDomainCallback
import com.evnolin.mobile.acookieprovider.ACookiesForAllTLDsCallback
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import java.net.HttpCookie
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ECSuperACookieProvider {

    /**
     * Null until the first successful refresh; failed refreshes leave the previous value in place.
     */
    private var cachedACookieData: ACookieData? = null
    private val mainScope = MainScope()

    private fun requireACookieProvider(): ACookieProvider {
        // The !! throws NullPointerException when no instance is returned, and every getter below
        // calls this first.
        return ACookieProvider.getInstance(ECSuperEnvironment.context)!!
    }

    suspend fun getACookie(): ACookieData {
        // suspendCoroutine throws IllegalStateException if a callback resumes twice; if the
        // callback never fires, the caller stays suspended.
        return suspendCoroutine { cont ->
            requireACookieProvider().getACookie(object : ACookieCallback {
                override fun onACookieReady(aCookieData: ACookieData) {
                    cont.resume(aCookieData)
                }
            })
        }
    }

    suspend fun getACookieByUrl(url: String): ACookieData? {
        return suspendCoroutine { cont ->
            requireACookieProvider().getACookieByUrl(url, object : ACookieWithDomainCallback {
                override fun onACookieReady(aCookieData: ACookieData?) {
                    cont.resume(aCookieData)
                }
            })
        }
    }

    suspend fun getACookiesForAllTLDsReady(): Set<ACookieData> {
        return suspendCoroutine { cont ->
            requireACookieProvider().getACookieForAllTLDs(object : ACookiesForAllTLDsCallback {
                override fun onACookiesForAllTLDsReady(cookies: Set<ACookieData>) {
                    cont.resume(cookies)
                }
            })
        }
    }

    fun getCachedACookies(): List<HttpCookie> {
        // The refresh runs asynchronously; this call returns what is cached right now.
        refreshACookieCache()

        return mutableListOf<HttpCookie>().apply {
            cachedACookieData?.let {
                add(it.a1CookieHttpCookie)
                // a1 is always added and a3 only when present, so the list holds zero, one or two
                // cookies.
                it.a3CookieHttpCookie?.let { a3CookieHttpCookie -> add(a3CookieHttpCookie) }
            }
        }
    }

    fun refreshACookieCache() {
        mainScope.launch {
            try {
                // Catching Throwable also swallows the NullPointerException from
                // requireACookieProvider and any cancellation.
                cachedACookieData = getACookie()
            } catch (e: Throwable) {
                // Ignored
            }
        }
    }
}
