package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class ItemPageFragment : ECFragment() {

    /** ViewModel. */
    internal var viewModel: ItemPageViewModel<*>? = null

    /** Toolbar. */
    private var toolbar: Toolbar? = null

    /** Whether the app bar layout is collapsed. */
    private var isAppBarLayoutCollapsed = false

    /** Share icon part of the toolbar. */
    private var shareIconView: ImageView? = null

    /** Shopping cart icon part of the toolbar. */
    private var shoppingCartIconView: ImageView? = null

    /**
     * When a page is getting selected, we will be updating the visibility of the product image mask.
     */
    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            // Show the corresponding mask for the loading process
            updateProductImageMaskVisibility(viewModel?.itemPageProduct ?: return, position)
            // Log BEACONS
            viewModel?.logProductImageSwipeEvent()
        }
    }

    /**
     * When top banner collapses/expands, we will be changing the visibility of the anchor tab layout.
     */
    private inner class ScrimVisibilityChangedListener(private val collapsingToolbarTitle : String) : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        /**
         * The scrim is hidden while the banner is expanded. The icons switch to
         * white-on-black-circle variants so they stay visible over the product image.
         */
        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // A blank title keeps the collapsed-toolbar title off the expanded banner.
            collapsingToolbarLayout.title = " "
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            shareIconView?.setImageResource(R.drawable.shp_ic_share_white_with_black_circle)
            shoppingCartIconView?.setImageResource(R.drawable.shp_ic_shopping_cart_white_with_black_circle)

            // A hidden scrim means the app bar is expanded. This flag must stay in step with the
            // icon set chosen above.
            isAppBarLayoutCollapsed = false

            showAnchorTabLayout(false)
        }

        /**
         * The scrim is shown once the banner has collapsed, so the toolbar takes the regular title
         * and theme-tinted icons.
         */
        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_daynight_with_padding)
            // The colour is read from a theme attribute so the tint follows the current theme,
            // including day/night.
            val iconColor = requireContext().styledAttrs.getColorRes(R.attr.shpIconHighlightAlt)
            val tintedShareIcon = DrawableUtils.getTintDrawable(
                    requireContext(), R.drawable.shp_ic_share_purple_with_padding,
                    iconColor)
            val tintedCartIcon = DrawableUtils.getTintDrawable(
                    requireContext(), R.drawable.shp_ic_shopping_cart_purple_with_padding,
                    iconColor)

            shareIconView?.setImageDrawable(tintedShareIcon)
            shoppingCartIconView?.setImageDrawable(tintedCartIcon)

            // Set only here and in onHidden, so it tracks the last scrim change.
            isAppBarLayoutCollapsed = true

            showAnchorTabLayout(true)
        }
    }
}
