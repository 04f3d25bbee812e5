/*
 * Holds what EventDdPresenter needs to draw one event card: images, title and description text,
 * optional colors, the title background, and whether adult images get blurred.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCImageDimensions

/**
 * Every field defaults to null, except the restricted mask, which defaults to true, so
 * EventDdPresentSpec() binds as a card with no images and no text.
 */
data class EventDdPresentSpec(
        val images: List<MNCImageDimensions>? = null,
        val title: String? = null,
        @ColorInt val titleColor: Int? = null,
        @DrawableRes val titleBgResId: Int? = null,
        @ColorInt val titleBgTint: Int? = null,
        val description: String? = null,
        @ColorInt val descriptionColor: Int? = null,
        @ColorInt val cardBgColor: Int? = null,
        val event: MNCEvent? = null,
        val isRestrictedMaskEnabled: Boolean = true)
