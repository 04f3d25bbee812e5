/*
 * Sends a view click to the activity's back-press dispatcher. The activity is held through a weak
 * reference so the listener never keeps it alive, and a null or collected activity does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.noresultview

import android.view.View
import androidx.fragment.app.FragmentActivity
import io.embrace.android.embracesdk.ViewSwazzledHooks
import java.lang.ref.WeakReference

class PerformBackPressClickListener(activity: FragmentActivity?) : View.OnClickListener {

    private var activityWeakReference = WeakReference(activity)

    override fun onClick(view: View) {
        ViewSwazzledHooks.OnClickListener._preOnClick(this, view)
        activityWeakReference.get()?.onBackPressedDispatcher?.onBackPressed()
    }
}
