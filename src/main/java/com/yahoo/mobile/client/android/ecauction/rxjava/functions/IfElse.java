/*
 * SingleOperator, for use with Single.lift, that maps the success value with one of two functions
 * chosen by a predicate. The returned observer forwards subscription and errors unchanged. On
 * success, it looks up the function keyed by the predicate's Boolean result and passes the mapped
 * value downstream.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.functions;

import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.ObjectHelper;

import java.util.HashMap;

/**
 * Transform a {@link SingleOperator} conditionally based on predicate.
 *
 * @param <R> the result value type
 * @param <T> the value type normally observed
 */
public final class IfElse<R, T> implements SingleOperator<R, T> {

    private Predicate<T> predicate;
    /**
     * Holds two entries, keyed true and false, and is filled only by the constructor.
     */
    private HashMap<Boolean, Function<T, R>> conditionalFunctions;

    public IfElse(Predicate<T> predicate,
                  Function<T, R> ifFunction,
                  Function<T, R> elseFunction) {
        conditionalFunctions = new HashMap<Boolean, Function<T, R>>();
        this.predicate = predicate;
        conditionalFunctions.put(true, ifFunction);
        conditionalFunctions.put(false, elseFunction);
    }

    @Override
    public SingleObserver<? super T> apply(final SingleObserver<? super R> observer) throws Exception {
        return new SingleObserver<T>() {

            @Override
            public void onSubscribe(Disposable d) {
                observer.onSubscribe(d);
            }

            @Override
            public void onSuccess(T t) {
                if (predicate == null || conditionalFunctions.isEmpty()) {
                    onError(new NullPointerException("Predicate and conditional functions should not be null or empty"));
                    return;
                }
                R v;
                try {
                    // For predicate t > 0 and t = 5, test returns true, so ifFunction(5) is
                    // emitted; a null function in the map or a null result ends in onError.
                    v = ObjectHelper.requireNonNull(conditionalFunctions.get(predicate.test(t)).apply(t),
                            "The conditional function returned a null value.");
                } catch (Throwable ex) {
                    // Fatal JVM errors are rethrown; everything else, including a predicate that
                    // throws, goes to onError.
                    Exceptions.throwIfFatal(ex);
                    onError(ex);
                    return;
                }

                observer.onSuccess(v);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

        };
    }
}
