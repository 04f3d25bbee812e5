package com.yahoo.mobile.client.android.ecauction.util

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

/**
 * Type token of [AucPostDataUiModel].
 */
class PostDataUiModelHistoryTypeToken : TypeToken<AucPostDataUiModel>()
