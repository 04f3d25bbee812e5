/*
 * Single-method contract shared by the factories here that build AucPostDataUiModel.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

interface AucPostDataUiModelFactory {

    fun create(): AucPostDataUiModel
}
