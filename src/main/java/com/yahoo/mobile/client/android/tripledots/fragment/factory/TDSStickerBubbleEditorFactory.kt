package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment

/**
 * Stickers are picked and sent from the input panel's sticker pages; there is no sticker editor
 * screen, so a host that wants one subclasses this and supplies it.
 */
open class TDSStickerBubbleEditorFactory : TDSBubbleEditorFactory {
    override fun create(): TDSBubbleEditorFragment =
        throw UnsupportedOperationException("No sticker bubble editor screen; stickers are sent from the input panel")
}
