/*
 * Immutable record of one icon's size, placement, timing, resource and click and view tracking
 * lists.
 */
package com.valsatec.mobile.vrm.redux.state

import java.util.UUID

/**
 * Unless one is passed, id is a fresh random UUID, so icons with equal other fields still compare
 * unequal.
 */
data class Icon(
    val program: String?,
    val width: Int,
    val height: Int,
    val xPosition: String?,
    val yPosition: String?,
    val offset: Int,
    val duration: Int,
    val apiFramework: String?,
    val pxratio: String?,
    val staticResource: String?,
    val staticResourceCreativeType: String?,
    val iconClickThrough: String?,
    val iconClickTracking: List<String>,
    val iconViewTracking: List<String>,
    val id: String = UUID.randomUUID().toString()
)
