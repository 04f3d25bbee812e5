/*
 * Click listener that closes the given tutorial popup window whenever the view it is attached to
 * is clicked.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.view.View
import com.yahoo.mobile.client.android.tutorial.view.TutorialPopupWindow

/**
 * Dismisses the filter reminder popup when clicked.
 */
private class FilterReminderClickListener(
    private val popupWindow: TutorialPopupWindow,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
