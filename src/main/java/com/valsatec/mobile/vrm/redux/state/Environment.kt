/*
 * Immutable pair of required URL strings, stored as given without validation.
 */
package com.valsatec.mobile.vrm.redux.state

data class Environment(
    val trkUrl: String,
    val adUrl: String,
)
