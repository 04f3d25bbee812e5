package com.yahoo.mobile.client.android.tripledots.presenter

import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Draft bubbles carry a dashboard to edit or remove them; only a draft with content can be edited,
 * since the editor opens on that content.
 */
class BubbleDraftDashboardPresenterSpecFactory {
    fun create(bubble: MessageBubble): BubbleDraftDashboardPresenterSpec {
        val isDraft = bubble.getSendingStatus() == MessageBubble.SendingStatus.DRAFT
        return BubbleDraftDashboardPresenterSpec(
            isVisible = isDraft,
            isEditable = isDraft && bubble.message?.content != null
        )
    }
}
