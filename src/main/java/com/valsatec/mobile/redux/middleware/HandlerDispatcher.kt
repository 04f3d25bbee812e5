package com.valsatec.mobile.redux.middleware

import android.os.Handler
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 *
 * Middleware ensuring that every action is dispatched on a handler.
 *
 */
class HandlerDispatcher<S>(private val handler: Handler)
    : Middleware<S> {

    override fun invoke(store: Store<S>, dispatch: NextDispatch, action: Action) {
        // Defers the rest of the chain to the handler's thread, so invoke returns before the
        // action reaches the reducer.
        handler.post { dispatch(action) }
    }
}
