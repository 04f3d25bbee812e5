package com.yahoo.mobile.client.android.ecauction.event

/**
 * Sticky event type; each type has its own replayed flow in [AucEventManager].
 */
enum class AucStickyEventType {

    /**
     * Each constant gets its own flow, created on first use.
     */
    BuyNowAndDirectToCheckout,

    FinishPhotoEditing,

    FinishPhotoEditingAfterMainPost,

    AppendEditedChosenPhotos,
}
