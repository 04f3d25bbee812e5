/*
 * Turns an inflated view into the group channel editor's generated binding, exposed as a (View) ->
 * binding function object.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.view.View

import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentGroupChannelEditorBinding

/**
 * ViewBinding Facade
 */
private object GroupChannelEditorBinder : (View) -> TdsFragmentGroupChannelEditorBinding {

    override fun invoke(view: View): TdsFragmentGroupChannelEditorBinding =
        TdsFragmentGroupChannelEditorBinding.bind(view)
}
