/*
 * Middleware that passes each action down the chain first, then hands that action and the
 * resulting state to every reporter in order.
 */
package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

class Reporters<S>(vararg reporters: Reporter<S>) : Middleware<S> {

    private val reporters = reporters

    override fun invoke(store: Store<S>, nextDispatch: NextDispatch, action: Action) {
        // Forwarding first means reporters see the state this action produced.
        nextDispatch(action)

        val state = store.state
        reporters.forEach { it.reactOn(action, state) }
    }

    interface Reporter<S> {
        fun reactOn(action: Action, state: S)
    }
}
