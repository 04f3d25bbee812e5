/*
 * Fetches flash sale activities from the shopping client on the IO scheduler and turns each
 * response into a list of UI models, logging empty responses and stream errors to the tracker. The
 * default path maps activities through FlashSaleActivityUiModel.fromDataModel, and the "now" path
 * does the same with FlashSaleNowActivityUiModel. getFlashSaleActivitiesWithComingSoon runs the
 * default fetch through the nested IfElse operator. IfElse picks one of two functions for each
 * emitted list by a predicate, and here it appends an extra model from createEmptyUiModel to short
 * lists. No state is kept between calls.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.repository

import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowActivityUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ArrayUtils

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.SingleOperator
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.schedulers.Schedulers

class FlashSaleActivitiesRepository {

    /**
     * When ArrayUtils.getLengthSafe reports no activities, the whole response is logged as wrong
     * data and an empty list is returned instead of an error.
     */
    @WorkerThread
    private fun transformToUIModel(activities: ECFlashSaleActivities)
            : List<FlashSaleActivityUiModel> {
        val activityUIModels = mutableListOf<FlashSaleActivityUiModel>()
        // The flash sale activities UI model only present when server returns
        // flash sale activities.
        if (ArrayUtils.getLengthSafe(activities.activities) > 0) {
            activities.activities
                    .mapNotNull {
                        FlashSaleActivityUiModel
                                .fromDataModel(ECShoppingApplication.context, it)
                    }.let {
                        activityUIModels.addAll(it)
                    }
        } else {
            SplunkTracker.logWrongData("flashSaleActivity",
                    activities.toString())
        }
        return activityUIModels
    }

    /**
     * Requests ACTIVITIES_FETCH_LIMIT activities, which is 4.
     */
    fun getFlashSaleActivities(): Single<List<FlashSaleActivityUiModel>> =
            getFlashSaleActivities(ACTIVITIES_FETCH_LIMIT)


    /**
     * The predicate tests 1 until 4. For example, a list of 2 matches and becomes 3 items, the
     * last from createEmptyUiModel. An empty list or a full list of 4 fails the predicate and
     * passes through unchanged.
     */
    fun getFlashSaleActivitiesWithComingSoon(): Single<List<FlashSaleActivityUiModel>> = this
            .getFlashSaleActivities()
            .lift(IfElse<List<FlashSaleActivityUiModel>, List<FlashSaleActivityUiModel>>(
                    Predicate { ArrayUtils.getLengthSafe(it) in 1 until ACTIVITIES_FETCH_LIMIT },
                    Function {
                        // The items are copied into a new list, so the emitted list itself is
                        // never modified.
                        val activityUiList = mutableListOf<FlashSaleActivityUiModel>()
                        activityUiList.addAll(it)
                        activityUiList.add(FlashSaleActivityUiModel.createEmptyUiModel())
                        activityUiList
                    }, Function {
                it
            }))

    fun getFlashSaleNowActivity(count: Int): Single<List<FlashSaleNowActivityUiModel>> =
            ECShoppingClient.instance.getFlashSaleActivities(
                    count
            ).subscribeOn(Schedulers.io())
            .map {
                // An empty response is only logged, not failed, and the mapping below then yields
                // an empty list.
                if (it.activities.isNullOrEmpty()) {
                    SplunkTracker.logWrongData("flashSaleActivity",
                            it.toString())
                }
                it.activities.mapNotNull { flashSaleActivity ->
                    FlashSaleNowActivityUiModel.fromDataModel(ECShoppingApplication.context,
                            flashSaleActivity)
                }
            }.doOnError {
                // Only logs the error; the error still reaches the subscriber.
                SplunkTracker.logRxError("flashSaleActivity", it)
            }

    /**
     * The map runs on the IO thread chosen by subscribeOn, which meets the worker-thread
     * requirement of transformToUIModel.
     */
    fun getFlashSaleActivities(
            activityCount: Int
    ): Single<List<FlashSaleActivityUiModel>> = ECShoppingClient.instance
            .getFlashSaleActivities(activityCount)
            .subscribeOn(
                    Schedulers.io()
            )
            .map {
                transformToUIModel(it)
            }.doOnError {
                SplunkTracker.logRxError("flashSaleActivity", it)
            }


    companion object {
        /**
         * Serves as both the default fetch count and the exclusive upper bound of the coming-soon
         * predicate.
         */
        const val ACTIVITIES_FETCH_LIMIT = 4
    }

    /**
     * A Single operator that modifies a source Single that emits a single item of type [T] to a
     * Single that emits another single item of type [R] and make sure the operator supports
     * conditional modification.
     *
     * @property[predicate] a function that groups the streaming items into different groups by
     * predicate condition.
     * @property[trueFunction] functional to be executed when the predicate returns true.
     * @property[falseFunction] functional to be executed when the predicate returns false.
     */
    class IfElse<T, R>(private val predicate: Predicate<T>,
                       trueFunction: Function<T, R>,
                       falseFunction: Function<T, R>) : SingleOperator<R, T> {

        /**
         * Two conditional function that the [SingleOperator] will determine which function to be
         * executed with the given predicate.
         */
        private val conditionalFunctions = hashMapOf<Boolean, Function<T, R>>(true to trueFunction,
                false to falseFunction)

        /**
         * The returned upstream observer passes subscription and errors straight through and
         * transforms only the success value.
         */
        override fun apply(observer: SingleObserver<in R>): SingleObserver<in T> {
            return object : SingleObserver<T> {
                override fun onSuccess(item: T & Any) {
                    var result: R
                    // The map always holds the two entries built in the constructor.
                    if (item != null && !ArrayUtils.isEmpty(conditionalFunctions)) {
                        try {
                            // The predicate's Boolean is the key that picks the function. A null
                            // result from that function becomes a NullPointerException through
                            // requireNonNull.
                            result = ObjectHelper.requireNonNull(conditionalFunctions[predicate.test(item)]!!.apply(
                                    item),
                                    "The conditional function returned a null value.")
                        } catch (ex: Exception) {
                            // Fatal throwables are rethrown; any other exception goes downstream
                            // as an error, and the return keeps onSuccess from following it.
                            Exceptions.throwIfFatal(ex)
                            onError(ex)
                            return
                        }
                    } else {
                        // This failure is sent downstream as an error rather than thrown.
                        onError(NullPointerException("Predicate and conditional functions " +
                                "should not be null or empty"))
                        return
                    }
                    // Reached only after a non-null result has been computed.
                    observer.onSuccess(result)
                }

                override fun onSubscribe(d: Disposable) {
                    observer.onSubscribe(d)
                }

                override fun onError(e: Throwable) {
                    observer.onError(e)
                }

            }
        }
    }
}
