package com.yahoo.mobile.client.android.monocle.featurecue

import android.view.View
import android.view.Window
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.util.PreferenceUtils
import java.lang.ref.WeakReference

/**
 * MNCFeatureHintManager is used to control the FeatureHint widget.
 * It is used to show, remove or check with [canShowFeatureHint] that FeatureHint is able to show.
 */
object MNCFeatureHintManager {

    /**
     * A WeakReference keeps the map from holding a hint, and through it its anchor and window, in
     * memory. get() may return null once the hint has been collected.
     */
    private val hintMap: MutableMap<MNCFeatureHintType, WeakReference<FeatureHint>> = mutableMapOf()

    /**
     * setup & show feature hint,
     * anchor will be used to to determine where to show.
     */
    fun show(
        anchor: View,
        window: Window,
        config: MNCFeatureHintConfiguration,
        type: MNCFeatureHintType,
        repeatCount: Int? = null,
        repeatInterval: Long? = null,
        isAlwaysShown: Boolean = false
    ) {
        // Any hint already shown for this type is taken off first. Otherwise its map entry would
        // be overwritten and it could no longer be removed through this manager.
        remove(type)

        val hint = DefaultFeatureHintBuilder().build(anchor, window, config)
        hintMap[type] = WeakReference(hint)
        hint.show()

        // Always-shown hints leave no display record, so canShowFeatureHint keeps returning true
        // for them.
        if (!isAlwaysShown) {
            // Once the stored count reaches repeatCount, the hint is marked displayed without the
            // repeat flag. Below that count, the repeat flag and a due time of now plus
            // repeatInterval are stored. For example, an interval of 3600000 ms gives a due time
            // one hour from now.
            if (repeatCount != null && PreferenceUtils.getFeatureHintDisplayCount(type) >= repeatCount) {
                PreferenceUtils.setIsFeatureHintDisplayed(type, true)
            } else {
                PreferenceUtils.setIsFeatureHintDisplayed(
                    type,
                    true,
                    repeatCount != null,
                    repeatInterval?.let { System.currentTimeMillis() + it }
                )
            }
        }
    }

    /**
     * Check if feature hint can be shown
     *
     * @param type The identifier of the hint
     */
    internal fun canShowFeatureHint(type: MNCFeatureHintType): Boolean {
        val hasNotShown =
            !PreferenceUtils.isFeatureHintDisplayed(
                type
            )

        // The listed types are shown only under the Sas app property, and only if not already
        // shown. All other types depend only on the stored display state.
        return when (type) {
            MNCFeatureHintType.AddToCart,
            MNCFeatureHintType.SrpItemLongClick,
            MNCFeatureHintType.RelatedStoreDdLike,
            MNCFeatureHintType.ProductCompareDd -> {
                MonocleEnvironment.appProperty == MNCAppProperty.Sas && hasNotShown
            }
            else -> hasNotShown
        }
    }

    /**
     * Remove the feature hint from window
     *
     * @param type The identifier of the hint
     */
    fun remove(type: MNCFeatureHintType) {
        // remove() is only called if the hint is still referenced. A type with no entry, or one
        // whose hint was collected, does nothing.
        hintMap.remove(type)?.get()?.remove()
    }

    /**
     * Remove all hints
     */
    fun removeAll() {
        hintMap.values.forEach {
            it.get()?.remove()
        }
    }
}
