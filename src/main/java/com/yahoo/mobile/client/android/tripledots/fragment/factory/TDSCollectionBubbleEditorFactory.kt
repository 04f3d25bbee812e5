package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection

/**
 * Subclasses supply both editors: an empty one, and one that starts with the given collection.
 */
abstract class TDSCollectionBubbleEditorFactory : TDSBubbleEditorFactory {
    abstract override fun create(): TDSBubbleEditorFragment

    abstract fun create(content: TDSMessageContentCollection): TDSBubbleEditorFragment
}
