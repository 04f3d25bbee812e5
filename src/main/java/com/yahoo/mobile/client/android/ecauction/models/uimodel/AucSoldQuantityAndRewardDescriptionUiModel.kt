/*
 * Wraps one mutable styled text builder, so anyone holding it can still change its content.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import android.text.SpannableStringBuilder

data class AucSoldQuantityAndRewardDescriptionUiModel(val stringBuilder: SpannableStringBuilder)
