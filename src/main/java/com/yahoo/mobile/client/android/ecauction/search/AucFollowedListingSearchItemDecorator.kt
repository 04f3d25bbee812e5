/*
 * Adds a colored-bookmark drop-down to the top-right corner of a followed listing's image in
 * search results. The factory builds an empty ComposeView for each item, and bindView reads the
 * followed-listing model from the view's tag and composes the menu from it. Picking a different
 * option updates the icon at once, then calls onColoredBookmarkChange after the view's lifecycle
 * owner is started. A true result commits the option to the listing and its product, and a false
 * one restores the previous option everywhere.
 */
package com.yahoo.mobile.client.android.ecauction.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.adapters.AucFollowedListingsPagingListAdapter
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.AucColoredBookmarkDropDownMenu
import com.yahoo.mobile.client.android.ecauction.composable.favoritelistings.AucColoredBookmarkOptionIcon
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucColoredBookmark
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.extension.setOrUpdateCustomColoredBookmark
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCExtraViewFactory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.coroutines.launch

/**
 * onColoredBookmarkChange gets the product id and the chosen bookmark, and returns whether the
 * change was accepted; it runs in the item view's lifecycle scope.
 */
class AucFollowedListingSearchItemDecorator(
    context: Context,
    val onColoredBookmarkChange: suspend (String, AucColoredBookmark) -> Boolean
) : AucSearchItemDecorator(context) {

    /**
     * Returns the one factory instance held by this decorator, so every item view is created and
     * bound through the same object.
     */
    override fun getImageTopRightViewFactory(): IMNCExtraViewFactory? = imageTopRightViewFactory

    private val imageTopRightViewFactory = object : IMNCExtraViewFactory {

        override fun createView(parent: ViewGroup): View {
            return ComposeView(parent.context).apply {
                id = R.id.auc_colored_bookmark_compose_view
                layoutParams =
                    FrameLayout.LayoutParams(
                        WRAP_CONTENT,
                        WRAP_CONTENT
                    )
            }
        }

        override fun bindView(
            view: View,
            product: MNCProduct
        ) {
            // Binding needs the tag to already hold a FollowedListings.Product; with a missing or
            // other tag the method returns and the view keeps whatever content it had.
            val followed = view.getTag(R.id.auc_tag_colored_bookmark)
                    as? AucFollowedListingsPagingListAdapter.FollowedListings.Product
                ?: return
            val composeView = view as ComposeView
            composeView.setContent {
                AuctionTheme(false) {
                    // Keyed on followed, so rebinding to another listing resets the selection to
                    // that listing's stored bookmark, while recompositions for the same listing
                    // keep it.
                    val selectedColoredBookmarkState = remember(followed) {
                        mutableStateOf(followed.coloredBookmark)
                    }
                    AucColoredBookmarkDropDownMenu(
                        selectedColoredBookmarkState.value,
                        content = {
                            AucColoredBookmarkOptionIcon(
                                selectedColoredBookmarkState.value,
                            )
                        },
                        Modifier.size(24.dp)
                    ) { newOption ->
                        if (selectedColoredBookmarkState.value !== newOption) {
                            // With no lifecycle owner found, the pick is dropped and the menu
                            // keeps showing the old option.
                            val lifecycleOwner = view.findViewTreeLifecycleOwner()

                            if (lifecycleOwner != null) {
                                lifecycleOwner.lifecycleScope.launch {
                                    // Wait until the owner is at least started before applying the change
                                    lifecycleOwner.withStarted { }
                                    // Captured before the optimistic update so a rejected change
                                    // can roll back: with option A shown and B picked, a false
                                    // result sets the listing, product and state back to A.
                                    val prevColoredBookmark = selectedColoredBookmarkState.value
                                    val itemId = followed.mncProduct.id
                                    // Set before the suspend call, so the icon shows the new
                                    // choice while the change is pending.
                                    selectedColoredBookmarkState.value = newOption
                                    if (onColoredBookmarkChange(itemId, newOption)) {
                                        // Writing to the listing means a later rebind of the same
                                        // listing starts from the accepted option.
                                        followed.coloredBookmark = newOption
                                        followed.mncProduct.setOrUpdateCustomColoredBookmark(newOption)
                                    } else {
                                        followed.coloredBookmark = prevColoredBookmark
                                        followed.mncProduct.setOrUpdateCustomColoredBookmark(prevColoredBookmark)
                                        selectedColoredBookmarkState.value = prevColoredBookmark
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
