/*
 * Shows the promo button feature cue once, after the filter bar's promo button has been laid out.
 * showFeatureCueForPromoButton first checks the UI spec flag and a stored preference. It then
 * finds the button under the weakly held parent and stores the anchor, the cue type and the merged
 * configuration. Finally it registers a global layout listener. On the next layout pass the
 * listener builds and shows the tap target, records the cue as displayed and removes itself. A
 * lifecycle observer also removes the listener when the lifecycle reaches ON_DESTROY.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureCueBuilder
import com.yahoo.mobile.client.android.monocle.featurecue.DefaultFeatureCueConfiguration
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureCueManager
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureCueType
import com.yahoo.mobile.client.android.monocle.featurecue.MetroExpressFeatureCueConfiguration
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import java.lang.ref.WeakReference

internal class AuctionFeatureCueBehavior(
    lifecycle: Lifecycle,
    parent: View,
    private val conditionData: MNCSearchConditionData
) {
    private val property = MNCAppProperty.Auction
    /**
     * Held weakly so this behavior does not keep the parent view alive on its own.
     */
    private val parentRef = WeakReference(parent)
    /**
     * anchorView, type and config are set together only by showFeatureCueForPromoButton and are
     * read by the layout listener.
     */
    private var anchorView: View? = null
    private var type: MNCFeatureCueType? = null
    private var config: DefaultFeatureCueConfiguration? = null

    private val onLifecycleChanged = object: LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            clearLayoutListener()
        }
    }

    private val promoButtonLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // If any of the three fields is still null, the listener returns without showing the cue
        // or unregistering itself.
        val view = anchorView ?: return@OnGlobalLayoutListener
        val featureCueType = type ?: return@OnGlobalLayoutListener
        val featureCueConfig = config ?: return@OnGlobalLayoutListener
        val builder = DefaultFeatureCueBuilder()
        val tapTarget = builder.build(view, featureCueConfig)
        tapTarget.show()
        // Once this preference is set, showFeatureCueForPromoButton returns false on every later
        // call, so the cue is shown at most once.
        PreferenceUtils.setIsFeatureCueDisplayed(featureCueType.name, true)
        // Unregistering right after the first show keeps later layout passes from showing the cue
        // again.
        clearLayoutListener()
    }

    init {
        lifecycle.addObserver(onLifecycleChanged)
    }

    private fun setupLayoutListener() {
        anchorView?.viewTreeObserver?.also {
            // Removing before adding stops the same listener from being registered twice if this
            // method runs more than once.
            it.removeOnGlobalLayoutListener(promoButtonLayoutListener)
            it.addOnGlobalLayoutListener(promoButtonLayoutListener)
        }
    }

    fun showFeatureCueForPromoButton(): Boolean {
        if (!conditionData.uiSpec.showFilterBarPromoButton) {
            return false
        }
        val featureCueType = MNCFeatureCueType.PromoButton
        if (PreferenceUtils.isFeatureCueDisplayed(featureCueType.name)) {
            return false
        }
        val promoButton = parentRef.get()
            ?.findViewById<Button>(R.id.ymnc_filter_bar_promo_button) ?: return false
        type = featureCueType
        anchorView = promoButton
        val promoButtonCueConfig = MNCFeatureCueManager.getConfig(property, featureCueType)
        // listOfNotNull drops promoButtonCueConfig if getConfig yields null, leaving only the
        // MetroExpress configuration.
        config = DefaultFeatureCueConfiguration(promoButton.context, listOfNotNull(
            MetroExpressFeatureCueConfiguration(),
            promoButtonCueConfig
        ))
        setupLayoutListener()
        // True means the listener is registered, not that the cue has already appeared.
        return true
    }

    private fun clearLayoutListener() {
        // Uses whatever anchorView is currently stored, so this does nothing before a successful
        // showFeatureCueForPromoButton.
        anchorView?.viewTreeObserver?.removeOnGlobalLayoutListener(promoButtonLayoutListener)
    }
}
