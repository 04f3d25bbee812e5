package com.valsatec.mobile.redux.middleware

import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.Store

/**
 *
 * Class creating a set of actions based on current state in reaction to some action.
 *
 */
class ActionCreators<S>(vararg creators: ActionCreator<S>) : Middleware<S> {

    private val actionCreators = creators

    override fun invoke(store: Store<S>, nextDispatch: NextDispatch, action: Action) {
        // The next middleware and reducer run first, so the state read below already reflects this
        // action.
        nextDispatch(action)

        val state = store.state
        actionCreators.forEach { it.reactOn(action, state, store) }
    }

    /**
     * Receives the store as dispatch, so any action it creates goes through the whole middleware
     * chain again.
     */
    interface ActionCreator<S> {
        fun reactOn(action: Action, state: S, dispatch: (Action) -> Unit)
    }

}
