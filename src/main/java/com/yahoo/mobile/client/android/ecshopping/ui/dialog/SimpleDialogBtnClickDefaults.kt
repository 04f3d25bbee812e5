package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.os.Bundle

/**
 * Default handling of the buttons of [ECGeneralSimpleDialogFragment] that a listener does not act
 * on: the dialog dismisses itself, so the negative and neutral buttons need no further work.
 */
object SimpleDialogBtnClickDefaults {

    fun onNegativeBtnClick(listener: ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener, data: Bundle?) {}

    fun onNeutralBtnClick(listener: ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener, data: Bundle?) {}

    fun onNegativeBtnClickDefault(listener: ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener, data: Bundle?) =
        onNegativeBtnClick(listener, data)

    fun onNeutralBtnClickDefault(listener: ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener, data: Bundle?) =
        onNeutralBtnClick(listener, data)
}
