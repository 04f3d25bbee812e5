package com.valsatec.mobile.vrm.redux.state

/**
 * How value is read depends on type: as seconds or as a percentage.
 */
data class SkipOffset(
    val type: Type,
    val value: Int
) {
    enum class Type {
        SECOND, // value was given in seconds
        PERCENT // value was given as a percentage
    }
}
