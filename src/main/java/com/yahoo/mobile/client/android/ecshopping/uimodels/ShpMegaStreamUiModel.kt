/*
 * Declares the tracking fields shared by mega stream row models and turns them into Flurry
 * parameters. The position is sent as the link position, and requestId and ccode go under the
 * "_req" and "ccode" keys.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams

interface ShpMegaStreamUiModel {
    val position: Int
    val property: String
    val type: String
    val targetId: String
    val targetName: String
    val requestId: String
    val ccode: String
}

fun ShpMegaStreamUiModel.createFlurryParams(): ShpFlurryParams {
    return ShpFlurryParams()
        .property(property)
        .type(type)
        .targetId(targetId)
        .targetName(targetName)
        .linkPosition(position)
        .put("_req", requestId)
        .put("ccode", ccode)
}
