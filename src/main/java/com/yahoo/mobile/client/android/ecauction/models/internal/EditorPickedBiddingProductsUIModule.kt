/*
 * Wraps one CmsEditorPickedBiddingProductsConfig as the data model of a UIModule with an integer
 * id; the constructor takes it as config.
 */
package com.yahoo.mobile.client.android.ecauction.models.internal

import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.UIModule

class EditorPickedBiddingProductsUIModule(
    override val id: Int,
    config: CmsEditorPickedBiddingProductsConfig
) : UIModule<CmsEditorPickedBiddingProductsConfig>(id, config)
