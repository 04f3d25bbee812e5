package com.valsatec.mobile.redux

/**
 * A store enhancer is a higher-order function that composes a store creator
 * applying extra capabilities to the `Store` API.
 */
typealias StoreEnhancer<S> = (StoreCreator<S>) -> StoreCreator<S>

/**
 * A store creator is a reducer with preloaded state and any composed enhancers.  The store
 * creator will return a new [Store] instance when all of the parameters are provided.
 */
typealias StoreCreator<S> = (Reducer<S>, S) -> Store<S>

/**
 * Returns an enhanced `StoreCreator` which applies the given [middlewares].
 * Middlewares define a bridge between the call to dispatch an action and
 * the action reduction process. Middlewares can capture, delay, transform, use, or otherwise
 * interact with actions. The middlewares are executed in the order provided.
 */
fun <State> applyMiddleware(
    vararg middlewares: Middleware<State>
): StoreEnhancer<State> = { creator ->

    { reducer, initState ->

        object : Store<State> {
            // Middlewares receive this wrapper, so a dispatch made from inside a middleware runs
            // through the whole chain again, while reduction and subscribers stay with the inner
            // store.
            private val store = creator(reducer, initState)

            // Chain the middlewares so the first one sees each action first and the
            // underlying store reduces it last.
            private val dispatch: Dispatcher =
                middlewares.foldRight(store as Dispatcher) { middleware, next ->
                    { action -> middleware(this, next, action) }
                }

            override fun getState(): State = store.getState()
            override fun invoke(action: Action) = dispatch(action)
            override fun subscribe(subscriber: Subscriber<State>): Unsubscribe =
                store.subscribe(subscriber)
        }
    }
}

/**
 * Returns an implementation of `Store` for your app.
 *
 * @param reducer is a [Reducer] used to reduce the data store [State]
 * @param initState is the state when the store is initialized
 * @param enhancer store enhancers augment the store api, allowing composition with
 * other features such as middlewares
 */
fun <State> createStore(
    reducer: Reducer<State>,
    initState: State,
    enhancer: StoreEnhancer<State> = { it }
): Store<State> {

    val creator: StoreCreator<State> = { reduce, initialState ->

        var state = initialState
        val subscribers = mutableListOf<Subscriber<State>>()

        object : Store<State> {
            override fun getState(): State = state

            override fun invoke(action: Action) {
                // The reducer runs before any subscriber is told, so each subscriber sees the
                // state that already includes this action.
                state = reduce(state, action)
                // Subscribers are told from a copy of the list, so one added or removed inside a
                // callback takes effect from the next action.
                subscribers.toList().forEach { it.invoke(state) }
            }

            override fun subscribe(subscriber: Subscriber<State>): Unsubscribe {
                subscribers.add(subscriber)
                // Only the first equal entry is removed, so a subscriber added twice needs to be
                // unsubscribed twice.
                return { subscribers.remove(subscriber) }
            }
        }
    }

    // The enhancer wraps the plain creator before it is called, so applyMiddleware builds its
    // chain around the base store that this creator returns.
    return enhancer(creator).invoke(reducer, initState)
}
