/*
 * Shows the extra navigation item tutorial once, on the first layout pass of the view this
 * listener is attached to. The delegate gets the placeholder and an edge-to-edge info provider,
 * built fresh from the activity at that moment.
 */
package com.yahoo.mobile.client.android.ecstore.reminder

import android.app.Activity
import android.view.View
import androidx.constraintlayout.widget.Placeholder
import com.yahoo.mobile.client.android.libs.ecmix.navigation.ExtraNavigationItemTutorialDelegate
import com.yahoo.mobile.client.android.libs.ecmix.ui.featurecue.EdgeToEdgeInfoProviderFactory

/**
 * OnLayoutChangeListener that shows the extra navigation item tutorial once, after the next layout.
 */
class ExtraNavigationTutorialLayoutListener(
    private val delegate: ExtraNavigationItemTutorialDelegate,
    private val placeholder: Placeholder,
    private val activity: Activity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering before showing means later layouts of the same view skip this listener, so
        // the tutorial is requested only once per registration.
        view.removeOnLayoutChangeListener(this)

        delegate.showExtraNavigationItemTutorial(
            placeholder,
            EdgeToEdgeInfoProviderFactory().create(activity)
        )
    }
}
