/*
 * Builds pixel URLs by appending a path to the environment's ad or tracking base URL.
 */
package com.valsatec.mobile.vrm.redux.utils

import com.valsatec.mobile.vrm.redux.state.Environment

fun Environment.atAd(pixel: String): String {
    return "${adUrl}/$pixel"
}

fun Environment.atTrk(pixel: String): String {
    return "${trkUrl}/$pixel"
}
