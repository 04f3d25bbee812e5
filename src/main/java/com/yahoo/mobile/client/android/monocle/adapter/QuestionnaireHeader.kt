/*
 * Used as a builder block that tags an MNCProduct as the questionnaire entry by setting its id.
 */
package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents questionnaire items.
 */
private object QuestionnaireHeader : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        builder.id = "questionnaire"
    }
}
