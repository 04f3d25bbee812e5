/*
 * Turns the account manager's cookie stream into a suspend call. It takes the first emitted pair
 * and resumes with the cookie string only when the pair's flag is true. It resumes with null when
 * the flag is false or an error occurs. Cancelling the coroutine disposes the subscription.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TripleDotsConnectionRepository {
    suspend fun getCookies(): String? =
        suspendCancellableCoroutine { continuation ->
            ECAccountManager.getInstance().cookiesObservable
                .firstOrError()
                .filter { it.first }
                .doOnSubscribe { disposable -> continuation.invokeOnCancellation { disposable.dispose() } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {continuation.resume(it.second)},
                    {continuation.resume(null)}
                ) {continuation.resume(null)}
        }
}
