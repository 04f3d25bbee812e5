/*
 * Plain width and height pair; as a data class, equality compares both values.
 */
package com.valsatec.mobile.vrm.redux.state

data class Size(
    val width: Int,
    val height: Int
)
