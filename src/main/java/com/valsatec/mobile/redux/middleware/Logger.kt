package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 * Middleware building a message with the action and the state before and after it
 * for each dispatched action when enabled.
 */
class Logger<S>(private val enabled: Boolean) : Middleware<S> {

    override fun invoke(store: Store<S>, dispatch: NextDispatch, action: Action) {
        when {
            enabled -> {
                // Captured before dispatch so the message can show the state before and after the
                // action.
                val previousState = store.state
                dispatch(action)
                val msg = "Action: $action $previousState -> ${store.state}"
            }
            else -> dispatch(action)
        }
    }
}
