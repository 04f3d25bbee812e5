/*
 * Wraps the generated carousel message card content editor binding's bind call as a function
 * object that turns a root view into its binding.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentCarouselMessageCardContentEditorBinding

private object BindCarouselMessageCardContentEditor : (View) -> TdsFragmentCarouselMessageCardContentEditorBinding {
    override fun invoke(view: View): TdsFragmentCarouselMessageCardContentEditorBinding =
        TdsFragmentCarouselMessageCardContentEditorBinding.bind(view)
}
