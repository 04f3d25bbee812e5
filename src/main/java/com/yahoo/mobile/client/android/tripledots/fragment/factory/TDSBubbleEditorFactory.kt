/*
 * Contract for a factory that produces a bubble editor fragment.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.factory

import com.yahoo.mobile.client.android.tripledots.fragment.TDSBubbleEditorFragment

interface TDSBubbleEditorFactory {
    fun create(): TDSBubbleEditorFragment
}
