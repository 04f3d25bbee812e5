/*
 * Shows a popup menu for one rating row once the lifecycle owner is at least STARTED, reading the
 * row's adapter position and rating from view tags. The current active user gets the rating menu,
 * anyone else the abuse menu.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucRating
import kotlinx.coroutines.launch

internal fun AucRatingListFragment.showRatingItemMenu(lifecycleOwner: LifecycleOwner, itemView: View) {
    lifecycleOwner.lifecycleScope.launch {
        // Suspend until the lifecycle is at least STARTED
        lifecycleOwner.withStarted { }
        val adapterPosition =
            itemView.getTag(R.id.auc_rating_item_adapter_position) as? Int
        val ratingData = itemView.getTag(R.id.auc_rating_item_data) as? AucRating
        // A missing or non-Int position tag shows no menu, while a missing rating tag still opens
        // a menu with null data.
        if (adapterPosition != null) {
            if (isCurrentActiveUser()) {
                showRatingPopupMenu(itemView, adapterPosition, ratingData)
            } else {
                showAbusePopMenu(itemView, ratingData)
            }
        }
    }
}
