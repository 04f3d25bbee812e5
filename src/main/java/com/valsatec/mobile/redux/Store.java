package com.valsatec.mobile.redux;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Holds the state; invoking the store with an action dispatches it. Subscribers are told of every
 * new state.
 */
public interface Store<S> extends Function1<Action, Unit> {
    S getState();

    Function0<Unit> subscribe(Function1<? super S, Unit> subscriber);
}
