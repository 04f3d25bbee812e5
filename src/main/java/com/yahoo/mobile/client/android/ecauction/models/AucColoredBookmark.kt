package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.R

/**
 * The colour flag a buyer puts on a followed listing. [value] is what the API and the product's
 * custom fields store; [flagIndex] is the place of the flag in the option list.
 */
enum class AucColoredBookmark(
    val value: String,
    val flagIndex: Int,
    val backgroundColor: Color,
    val backgroundBorderStroke: BorderStroke?,
    @DrawableRes val drawableResId: Int,
    val iconTintColor: Color,
) {
    @SerializedName("0")
    None("0", 0, Color.White, BorderStroke(1.dp, Color(0xFFC7CDD2)), R.drawable.auc_vt_ic_colored_bookmark, Color(0xFF979EA8)),

    @SerializedName("1")
    Red("1", 1, Color(0xFFFF333A), null, R.drawable.auc_vt_ic_colored_bookmark, Color.White);

    companion object {
        /**
         * The bookmark stored as [value], or None for an unknown value.
         */
        fun of(value: String): AucColoredBookmark = entries.firstOrNull { it.value == value } ?: None
    }
}
