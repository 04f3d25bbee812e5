package com.valsatec.mobile.vrm.redux.state

/**
 * Which ad search timeout has fired for the current group, NONE until one does.
 */
enum class Timeout {
    NONE,
    SOFT,
    HARD,
    MAX_SEARCH
}
