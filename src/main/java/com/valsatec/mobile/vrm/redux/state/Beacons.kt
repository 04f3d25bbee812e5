/*
 * Groups an ad's tracking strings into one read-only list per event, such as impression,
 * quartiles, pause and skip.
 */
package com.valsatec.mobile.vrm.redux.state

/**
 * No field has a default, so each list must be passed in, empty if unused.
 */
data class Beacons(
    val impression: List<String>,
    val error: List<String>,
    val clickTracking: List<String>,
    val creativeView: List<String>,
    val start: List<String>,
    val firstQuartile: List<String>,
    val midpoint: List<String>,
    val thirdQuartile: List<String>,
    val complete: List<String>,
    val pause: List<String>,
    val resume: List<String>,
    val skip: List<String>
)
