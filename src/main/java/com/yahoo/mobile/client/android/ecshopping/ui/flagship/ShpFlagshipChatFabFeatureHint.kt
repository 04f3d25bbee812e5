/*
 * Shows a one-time tooltip pointing at the chat button and takes it down once it stops being
 * relevant. displayAt returns early if the button is hidden or the shown flag is already stored.
 * Otherwise it builds the hint and ties its removal to the button hiding, the fragment being
 * hidden or its view being destroyed, then shows it and stores the flag. A tap on the hint or
 * notifyChatFabClicked also removes it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ShpChatFab
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.doOnHidden
import com.yahoo.mobile.client.android.libs.ecmix.ui.ToggleVisibleFabBehavior
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.doOnDestroyView
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpFlagshipChatFabFeatureHint(private val fragment: ECSuperFragment) {

    /**
     * Last hint built by displayAt, kept so notifyChatFabClicked can remove it; null if none was
     * shown.
     */
    private var featureHint: FeatureHint? = null

    /**
     * Only takes effect when the button sits in a CoordinatorLayout with a
     * ToggleVisibleFabBehavior; otherwise no callback is registered and hiding the button leaves
     * the hint up.
     */
    private fun FloatingActionButton.onVisibleChanged(callback: (Boolean) -> Unit) {
        val behavior = (this.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
        if (behavior !is ToggleVisibleFabBehavior) return
        behavior.setOnVisibleChangedListener(object : ToggleVisibleFabBehavior.OnVisibleChangedListener {
            override fun onVisibleChanged(isVisible: Boolean) {
                callback(isVisible)
            }
        })
    }

    fun displayAt(fab: ShpChatFab) {
        if (!fab.isVisible || ShpPreferenceUtils.haveFlagshipChatFabFeatureHintIsShown()) {
            return
        }
        fragment.requireActivity().run {
            FeatureHint.Builder(this, window, fab)
                .text(string(R.string.shp_feature_hint_flagship_chat_fab))
                .textColorRes(getStyledAttrs().getColorRes(R.attr.shpTextFourth))
                .backgroundColorRes(R.color.shp_primary)
                .listener(object : FeatureHint.FeatureHintClickListener {
                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {}
                }).build().also {
                    featureHint = it
                    fragment.run {
                        fab.onVisibleChanged { isVisible ->
                            if (!isVisible) it.remove()
                        }
                        doOnHidden {
                            it.remove()
                        }
                        doOnDestroyView {
                            it.remove()
                        }
                    }
                    it.show()
                    // The flag is stored only after show, so a call that returns early never marks
                    // the hint as seen.
                    ShpPreferenceUtils.setHaveFlagshipChatFabFeatureHintIsShown(true)
                }
        }
    }

    fun notifyChatFabClicked() {
        featureHint?.remove()
    }
}
