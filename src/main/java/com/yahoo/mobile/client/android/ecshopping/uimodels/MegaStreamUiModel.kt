package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams

/**
 * The request id goes under the "_req" key and ccode under "ccode", next to the standard link
 * fields.
 */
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
