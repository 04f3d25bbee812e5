/*
 * Logs the item-to-item display event either at once, when the main section is showing, or later
 * through a display event queued on the fragment. It is a plain function from a
 * ShpItemToItemUiModel to Unit, so it can be passed wherever such a callback is expected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel.ShpItemToItemUiModel

internal class ItemToItemDisplayCallback(
    private val mainSectionLayout: ConstraintLayout,
    private val fragment: ShpItemPageFragment
) : (ShpItemToItemUiModel) -> Unit {

    override fun invoke(uiModel: ShpItemToItemUiModel) {
        // Checking visibility alone is not enough: getLocalVisibleRect returns false when the
        // layout is entirely clipped or off screen, so both checks must pass to log now.
        if (mainSectionLayout.visibility == View.VISIBLE && mainSectionLayout.getLocalVisibleRect(
                Rect()
            )
        ) {
            fragment.viewModel.tracker.logItemToItemDisplayEvent(uiModel)
        } else {
            // Otherwise the event is queued against the same layout, and more than one event is
            // allowed for that one view.
            fragment.displayEvents.add(
                ShpDisplayEvent(
                    mainSectionLayout,
                    allowSameTargetViewMultipleEvents = true
                ) {
                    // The lambda captures this call's uiModel, so the deferred log reports the
                    // same model.
                    fragment.viewModel.tracker.logItemToItemDisplayEvent(uiModel)
                }
            )
        }
    }
}
