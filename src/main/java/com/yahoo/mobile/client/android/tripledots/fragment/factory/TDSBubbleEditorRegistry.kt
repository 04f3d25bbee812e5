/*
 * Supplies one editor factory per bubble kind, such as text, image, sticker or video, plus a
 * generic lookup by tag.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

interface TDSBubbleEditorRegistry {
    fun createTextBubbleEditorFactory(): TDSTextBubbleEditorFactory
    fun createImageBubbleEditorFactory(): TDSImageBubbleEditorFactory
    fun createLotteryBubbleEditorFactory(): TDSLotteryBubbleEditorFactory
    fun createStickerBubbleEditorFactory(): TDSStickerBubbleEditorFactory
    fun createListingBubbleEditorFactory(): TDSListingBubbleEditorFactory
    fun createCollectionBubbleEditorFactory(): TDSCollectionBubbleEditorFactory
    fun createCampaignBubbleEditorFactory(): TDSCampaignBubbleEditorFactory
    fun createVideoBubbleEditorFactory(): TDSVideoBubbleEditorFactory
    /**
     * The tags this accepts, and the result for an unknown tag, are left to the implementation.
     */
    fun createBubbleEditorFactory(tag: String): TDSBubbleEditorFactory
}
