/*
 * Wraps RxJava2 Retrofit call adapters so that any error from the returned Flowable, Observable,
 * Single, Maybe or Completable reaches subscribers as an ApiRequestException. The factory asks the
 * async RxJava2 factory for an adapter and, if it gets one, wraps it. The wrapper adapts the call
 * through that delegate, then replaces each error. HTTP errors whose body parses as ECErrors carry
 * its errors, and other failures give an exception with no server errors.
 */
package com.yahoo.mobile.client.android.ecauction.network.retrofit

import com.yahoo.mobile.client.android.ecauction.base.extension.fromJson
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException
import com.yahoo.mobile.client.android.ecauction.models.ECErrors
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

class RxErrorHandlingCallAdapterFactory private constructor()
    : CallAdapter.Factory() {

    private val original: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.createAsync()

    /**
     * Returning null when the delegate has no adapter for the return type lets Retrofit try the
     * next registered factory.
     */
    override fun get(
            returnType: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit): CallAdapter<*, *>? =
            original.get(returnType, annotations, retrofit)?.let { RxCallAdapterWrapper(retrofit, it as CallAdapter<Any, Any>) }

    private class RxCallAdapterWrapper<R> constructor(
            val retrofit: Retrofit, val wrappedAdapter: CallAdapter<R, Any>?) : CallAdapter<R, Any> {

        /**
         * The element type that Retrofit converts the body into comes from the delegate unchanged.
         */
        override fun responseType(): Type = wrappedAdapter!!.responseType()

        override fun adapt(call: Call<R>): Any {
            val wrapped = wrappedAdapter!!.adapt(call)

            // Only the error path changes: items and completion pass through, and a return type
            // outside these five is handed back without error mapping.
            return when (wrapped) {
                is Flowable<*> -> (wrapped as Flowable<Any?>).onErrorResumeNext(Function<Throwable, Flowable<Any?>> { return@Function Flowable.error(toRequestException(it)) })
                is Observable<*> -> (wrapped as Observable<Any?>).onErrorResumeNext(Function<Throwable, Observable<Any?>> { return@Function Observable.error(toRequestException(it)) })
                is Single<*> -> (wrapped as Single<Any?>).onErrorResumeNext(Function<Throwable, Single<Any?>> { return@Function Single.error(toRequestException(it)) })
                is Maybe<*> -> (wrapped as Maybe<Any?>).onErrorResumeNext(Function<Throwable, Maybe<Any?>> { return@Function Maybe.error(toRequestException(it)) })
                is Completable -> wrapped.onErrorResumeNext(Function { Completable.error(toRequestException(it)) })
                else -> wrapped
            }
        }

        private fun toRequestException(throwable: Throwable): ApiRequestException {
            return when (throwable) {
                is HttpException -> {

                    val response = throwable.response()
                    // The error body is read as a string once here; if the response or body is
                    // missing, the exception is built without errors.
                    val responseString = response?.errorBody()?.string()
                    val ecErrors = if (response != null && responseString != null) {
                        responseString.fromJson(ECErrors::class.java)
                    } else null

                    ecErrors?.let {
                        ApiRequestException(it.errors)
                    } ?: ApiRequestException()

                }
                is IOException -> {
                    // Network failures and any other throwable both map to an ApiRequestException
                    // with no server errors attached.
                    ApiRequestException()
                }
                else -> {
                    ApiRequestException()
                }
            }
        }
    }

    companion object {
        fun create(): CallAdapter.Factory {
            return RxErrorHandlingCallAdapterFactory()
        }
    }
}
