/*
 * Tests a spec value for a null enable flag; both true and false return false.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

private object IsNewSpecValue : (AucPostDataModel.Product.Spec.Value) -> Boolean {

    override fun invoke(value: AucPostDataModel.Product.Spec.Value) = value.enable == null
}
