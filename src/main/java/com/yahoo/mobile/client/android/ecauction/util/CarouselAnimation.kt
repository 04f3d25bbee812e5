/*
 * Auto-advances a carousel on a repeating timer and pauses it while the user touches it. The
 * caller receives a touch subject through touchSubjectCallback and feeds touch events into it.
 * Those touches become false and true flags on an internal subject, and the flags gate a 4500 ms
 * interval before animateCallback runs on the main thread. startAnimation returns the
 * CompositeDisposable holding all three subscriptions. Disposing it stops the timer, drops both
 * callbacks and completes both subjects.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.util.Log
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class CarouselAnimation(
    val itemCount: Int,
    private var touchSubjectCallback: ((PublishSubject<Any>) -> Unit)?,
    private var animateCallback: (() -> Unit)?
) {
    fun startAnimation(): CompositeDisposable {
        val compositeDisposable = CompositeDisposable()
        // A carousel with fewer than two items has nothing to rotate, so an empty disposable is
        // returned and no timer starts.
        if (itemCount < 2) {
            return compositeDisposable
        }

        val animationSubject = PublishSubject.create<Boolean>()

        val touchSubject = PublishSubject.create<Any>()
        touchSubjectCallback?.invoke(touchSubject)

        // share touch for multiple subscribers
        val touchObservable = touchSubject.hide().share()
        // Touches send at most one pause flag per 100 ms.
        compositeDisposable.add(
            touchObservable
                .throttleFirst(TOUCH_SAMPLING_TIME, TimeUnit.MILLISECONDS)
                .subscribe { animationSubject.onNext(false) }
        )
        // The resume flag is sent only after touches have been quiet for 4500 ms.
        compositeDisposable.add(
            touchObservable
                .debounce(ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .subscribe { animationSubject.onNext(true) }
        )

        // combineLatest also emits whenever the flag flips to true. The 4400 ms throttleFirst
        // keeps that emission and an interval tick just after it from advancing the carousel
        // twice.
        val animationObservable =
            Observable.combineLatest(
                Observable.interval(ANIMATION_DURATION, TimeUnit.MILLISECONDS),
                animationSubject.hide(),
                BiFunction { _: Long, isAllowed: Boolean -> isAllowed }
            ).filter { it }
                .throttleFirst(THROTTLE, TimeUnit.MILLISECONDS)
                .doOnDispose {
                    touchSubjectCallback = null
                    animateCallback = null

                    touchSubject.onComplete()
                    animationSubject.onComplete()
                }

        // carousel animation
        compositeDisposable.add(
            animationObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { shouldAnimate ->
                        if (shouldAnimate) {
                            animateCallback?.invoke()
                        }
                    },
                    { e -> Log.d(TAG, "Something wrong while trying start carousel animation: $e") }
                )
        )

        // combineLatest emits nothing until both sources have a value, so without this seed the
        // carousel would not move until after the first touch.
        animationSubject.onNext(true)

        return compositeDisposable
    }

    companion object {
        private const val ANIMATION_DURATION = 4500L
        private const val THROTTLE = ANIMATION_DURATION - 100L
        private const val TOUCH_SAMPLING_TIME = 100L

        internal val TAG = CarouselAnimation::class.java.simpleName
    }
}
