/*
 * Builds an EventDdPresentSpec for one event, choosing its look by app property and display mode.
 * create checks the property, and for Sas hands off to a per-event SasSpecFactory. That factory is
 * an inner class, so it reads the grid and list colors held by the outer factory. Any other
 * property gets an all-default spec.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchUiSpec

/**
 * Two color sets: the grid colors are used only in Grid mode, and the list colors are used for
 * every other display mode.
 */
class EventDdPresentSpecFactory(
        private val property: MNCAppProperty,
        @ColorInt private val gridBgColor: Int,
        @ColorInt private val gridTextColor: Int,
        @ColorInt private val gridTagBgColor: Int,
        @ColorInt private val gridTagTextColor: Int,
        @ColorInt private val listBgColor: Int,
        @ColorInt private val listTextColor: Int,
        @ColorInt private val listTagBgColor: Int,
        @ColorInt private val listTagTextColor: Int) {

    /**
     * Makes a new SasSpecFactory on each call, so nothing carries over from one event to the next.
     */
    fun create(event: MNCEvent, displayMode: MNCDisplayMode, uiSpec: MNCSearchUiSpec): EventDdPresentSpec =
            when(property) {
                MNCAppProperty.Sas -> SasSpecFactory(event, displayMode, uiSpec).create()
                else -> EventDdPresentSpec()
            }

    inner class SasSpecFactory(private val event: MNCEvent, private val displayMode: MNCDisplayMode, private val uiSpec: MNCSearchUiSpec) {
        /**
         * Both branches copy the same event fields and the same tag drawable, and differ only in
         * which color set they use. The event tag becomes the title, drawn over ymnc_tag_bg tinted
         * with the tag background color.
         */
        fun create(): EventDdPresentSpec =
                if (displayMode == MNCDisplayMode.Grid) EventDdPresentSpec(
                        images = event.images,
                        title = event.tag,
                        titleColor = gridTagTextColor,
                        titleBgResId = R.drawable.ymnc_tag_bg,
                        titleBgTint = gridTagBgColor,
                        description = event.shortDescription,
                        descriptionColor = gridTextColor,
                        cardBgColor = gridBgColor,
                        event = event,
                        isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled())
                else EventDdPresentSpec(
                        images = event.images,
                        title = event.tag,
                        titleColor = listTagTextColor,
                        titleBgResId = R.drawable.ymnc_tag_bg,
                        titleBgTint = listTagBgColor,
                        description = event.shortDescription,
                        descriptionColor = listTextColor,
                        cardBgColor = listBgColor,
                        event = event,
                        isRestrictedMaskEnabled = uiSpec.isRestrictedMaskEnabled())
    }
}
