package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * A product that represents the event banner with a single cross-store promotion event.
 * [isSelected] tells if the banner is selected or not.
 */
private class EventBannerSelected(
    private val isSelected: Boolean, private val crossStorePromotionWeightZero: String
) : (MNCProduct.Builder) -> Unit {
    /**
     * Uses the same event_banner id as EventBannerWithEvents, but also sets selection.
     */
    override fun invoke(builder: MNCProduct.Builder) {
        builder.id = "event_banner"
        // The banner always carries exactly one cross-store promotion event, tagged with
        // crossStorePromotionWeightZero.
        builder.setEvents(listOf(
            MNCEvent.buildEvent(
                CrossStorePromotionEvent(crossStorePromotionWeightZero)
            )
        ))
        builder.setIsSelected(isSelected)
    }
}
