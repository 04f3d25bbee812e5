/*
 * Tests a spec value for an enable flag that is explicitly false; a null flag returns false.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

private object IsDisabledSpecValue : (AucPostDataModel.Product.Spec.Value) -> Boolean {

    override fun invoke(value: AucPostDataModel.Product.Spec.Value) = value.enable == false
}
