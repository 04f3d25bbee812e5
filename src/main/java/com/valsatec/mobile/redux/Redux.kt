package com.valsatec.mobile.redux

/**
 * Something that happened; reducers turn the current state and an action into the next state.
 */
interface Action {
    /** Dispatched once when a store starts, before any other action. */
    object Init : Action
}

typealias Reducer<S> = (S, Action) -> S

typealias Dispatcher = (Action) -> Unit

typealias Subscriber<S> = (S) -> Unit

/** Removes the subscriber it was returned for. */
typealias Unsubscribe = () -> Unit

typealias Middleware<S> = com.valsatec.mobile.redux.middleware.Middleware<S>
