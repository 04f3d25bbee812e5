/*
 * Abstract factory for the listing bubble editor; subclasses supply the editor fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment

abstract class TDSListingBubbleEditorFactory : TDSBubbleEditorFactory {
    abstract override fun create(): TDSBubbleEditorFragment
}
