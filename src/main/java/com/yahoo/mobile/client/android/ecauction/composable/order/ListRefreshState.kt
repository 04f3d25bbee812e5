package com.yahoo.mobile.client.android.ecauction.composable.order

/**
 * Refresh state of an order list: which kind of refresh ([type]) and where it stands ([state]).
 * A normal refresh shows the list's own loading view, a pull-to-refresh the pull indicator, and a
 * silent refresh nothing.
 */
sealed class ListRefreshState(val type: Type, val state: State) {

    enum class Type {
        NormalRefresh,
        PullToRefresh,
        SilentRefresh,
    }

    enum class State {
        Init,
        Loading,
        Loaded,
    }

    sealed class NormalRefresh(state: State) : ListRefreshState(Type.NormalRefresh, state) {
        data object Init : NormalRefresh(State.Init)
        data object Loading : NormalRefresh(State.Loading)
        data object Loaded : NormalRefresh(State.Loaded)
    }

    sealed class PullToRefresh(state: State) : ListRefreshState(Type.PullToRefresh, state) {
        data object Init : PullToRefresh(State.Init)
        data object Loading : PullToRefresh(State.Loading)
        data object Loaded : PullToRefresh(State.Loaded)
    }

    sealed class SilentRefresh(state: State) : ListRefreshState(Type.SilentRefresh, state) {
        data object Init : SilentRefresh(State.Init)
        data object Loading : SilentRefresh(State.Loading)
        data object Loaded : SilentRefresh(State.Loaded)
    }
}
