/*
 * Supplies a view-to-binding function that wraps an already inflated root view in its generated
 * binding, for use wherever a (View) -> binding lambda is expected.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBroadcastEditorBinding

/**
 * Binds the view of [DefaultCollectionBubbleEditorFragment] to [TdsFragmentBroadcastEditorBinding]
 */
internal object DefaultCollectionBubbleEditorFragmentBinding : (View) -> TdsFragmentBroadcastEditorBinding {
    override fun invoke(view: View): TdsFragmentBroadcastEditorBinding = TdsFragmentBroadcastEditorBinding.bind(view)
}
