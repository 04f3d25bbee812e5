package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/** The rest of the dispatch chain after a middleware. */
typealias NextDispatch = (Action) -> Unit

/**
 * Sits between dispatch and the reducer: it gets each action and decides whether and when to pass
 * it on to [NextDispatch].
 */
interface Middleware<S> {
    operator fun invoke(store: Store<S>, nextDispatch: NextDispatch, action: Action)
}
