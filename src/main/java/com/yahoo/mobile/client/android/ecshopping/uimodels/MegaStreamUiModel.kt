/*
 * Declares the tracking fields shared by mega-stream rows and turns them into Flurry parameters,
 * sending position as the link position and requestId under the "_req" key.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams

interface MegaStreamUiModel {
    val position: Int
    val targetName: String
    val targetId: String
    val type: String
    val ccode: String
    val property: String
    val requestId: String
}

fun MegaStreamUiModel.createFlurryParams(): ECFlurryParams {
    return ECFlurryParams()
        .property(property)
        .type(type)
        .targetId(targetId)
        .targetName(targetName)
        .linkPosition(position)
        .put("_req", requestId)
        .put("ccode", ccode)
}
