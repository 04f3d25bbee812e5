package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.Menu
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.PromiseAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShipmentAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ViewPager2Utils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder

class ItemPageFragment : ECFragment() {

    private var viewModel: ItemPageViewModel<*>? = null

    // bottom sheet
    private var bottomSheetDialog: Dialog? = null
    /**
     * Shared by the promise and shipment sheets; it dismisses whichever of them was shown last.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener {
        bottomSheetDialog?.dismiss()
    }

    // product tags
    private var productTagsSectionContainer: LinearLayout? = null
    private var productTagsItemContainer: FlexboxLayout? = null

    // promise
    private var promiseView: ConstraintLayout? = null

    // promotion banner
    private var promotionBanner: ConstraintLayout? = null
    private var promotionBannerImage: ECSuperImageView? = null
    private var promotionBannerTitle: TextView? = null
    private var promotionBannerDuration: TextView? = null

    // recommend item
    private var recommendProductContainer: LinearLayout? = null
    private var recommendProductsRecyclerView: RecyclerView? = null
    private var recommendProductsAdapter: DelegationAdapter? = null

    private val recommendProductClickListener = object : RecommendProductClickListener() {
        override fun onClick(view: View, product: ItemPageProduct) {
            navigateProductPhoto(this@ItemPageFragment, viewModel, product)
        }
    }
    private val recommendProductLongClickListener = object : RecommendProductLongClickListener() {
        override fun onLongClick(view: View, product: ItemPageProduct) {
            showLongClickMenu(
                this@ItemPageFragment,
                viewModel,
                product
            ) // Show context menu.
        }
    }

    // related categories
    private var relatedCategorySectionContainer: LinearLayout? = null
    private var relatedCategoryItemContainer: LinearLayout? = null

    // relevant promotion
    private var relevantPromotionContainer: LinearLayout? = null
    private var relevantPromotionViewPager: ViewPager2? = null

    // share
    private var shareView: FrameLayout? = null
    private var shareIconView: ImageView? = null

    // shipment
    private var shipmentView: ConstraintLayout? = null
    private var deliveryTime: TextView? = null
    private var disclaimerIcon: ImageView? = null
    private var disclaimer: TextView? = null
    private var deliveryHintView: ConstraintLayout? = null

    private fun initProductTags(view: View) {
        productTagsSectionContainer = view
            .findViewById<ViewStub>(R.id.viewstub_item_page_product_tags)
            .inflate() as LinearLayout
        productTagsItemContainer =
            productTagsSectionContainer?.findViewById(R.id.productitem_product_tags)
    }

    private fun initPromise(view: View) {
        promiseView = view.findViewById(R.id.item_page_promise)
        // The promise list is read at click time, not at setup, so the sheet shows whatever
        // product the view model holds when the user taps.
        promiseView?.setOnClickListener {
            val product = viewModel?.getItemPageProduct()
            val promiseList = product?.promises
            // With no promise list the tap does nothing and no analytics event is logged.
            if (promiseList != null) {
                val bottomSheetAdapter = PromiseAdapter(promiseList)
                bottomSheetAdapter.eventHub {
                    setOnClickListener(
                        YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                        recommendProductClickListener
                    )
                }
                val builder = ShpItemPageBottomSheetDialogBuilder(requireContext())
                builder.setTitle(promiseList.title)
                builder.setRecyclerViewAdapter(bottomSheetAdapter)
                builder.setCloseListener(bottomSheetCloseClickListener)
                // Only the latest sheet is kept; the shared close listener dismisses this one.
                bottomSheetDialog = builder.show()

                // log promise analytics
                viewModel?.logPromiseClickEvent()
            }
        }
    }

    private fun initPromotionBanner(rootView: View) {
        promotionBanner = rootView
            .findViewById<ViewStub>(R.id.viewstub_item_page_promotion_banner)
            .inflate() as ConstraintLayout
        // The banner is inflated from its ViewStub just above, so the non-null assertions hold for
        // the rest of this method; a ViewStub can be inflated only once, so this method must run
        // at most once per view.
        promotionBanner!!.setBackgroundResource(R.drawable.shp_bg_product_item_cross_promotion)
        // Taps go through a throttle so that quick repeated taps do not open the deep link several
        // times.
        promotionBanner!!.getThrottle().setOnClickListener {
            val product = viewModel?.getItemPageProduct()
            // The deep link runs only while the fragment is still valid; without a banner link the
            // click is ignored.
            if (isValid(this) && product != null) {
                val crossLink = product.promotionBanner?.link ?: return@setOnClickListener
                runDeepLink(this, crossLink)
            }
        }

        val ecSuperImageView: ECSuperImageView =
            promotionBanner!!.findViewById(R.id.cross_promotion_image)
        promotionBannerImage = ecSuperImageView
        // The clip path needs the measured size, which exists only after layout; building it
        // earlier would use a width and height of zero.
        ecSuperImageView.doOnLayout {
            val outline = Path()
            val radius = getDp(6).toFloat()
            // Right and bottom extend one radius past the view, so only the top-left corner shows
            // as rounded; the other three corners fall outside the visible area. With a 6dp radius
            // on a 100x50 view, the rectangle spans 0..100+r by 0..50+r.
            val right = ecSuperImageView.width + radius
            val bottom = ecSuperImageView.height + radius
            val rect = RectF(0f, 0f, right, bottom)
            // The path is new, so this reset clears nothing; the shape is rebuilt from scratch on
            // each layout.
            outline.reset()
            outline.addRoundRect(rect, radius, radius, Path.Direction.CCW)
            ecSuperImageView.clipPath = outline
        }
        promotionBannerTitle = promotionBanner!!.findViewById(R.id.cross_promotion_title)
        promotionBannerDuration =
            promotionBanner!!.findViewById(R.id.cross_promotion_activity_time)
    }

    private fun initRecommendProducts(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_recommend_products)
        recommendProductContainer = stub.inflate()
            .findViewById(R.id.productitem_recommend_container)
        recommendProductsRecyclerView =
            recommendProductContainer?.findViewById(R.id.productitem_recommend_products)
        // Without the recycler there is nothing to set up, so the adapter and decoration are never
        // created and recommendProductsAdapter stays null.
        if (recommendProductsRecyclerView == null) return

        recommendProductsAdapter = DelegationAdapter()
            .apply {
                addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like,
                    YouMayLikeItemAdapterDelegate()
                )
                eventHub {
                    // YouMayLikeItemViewHolder
                    setOnClickListener(
                        YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                        recommendProductClickListener
                    )
                    setOnClickListener(
                        MNCProductImageViewHolder::class.java,
                        recommendProductClickListener
                    )
                    setOnLongClickListener(
                        YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                        recommendProductLongClickListener
                    )
                    setOnLongClickListener(
                        MNCProductImageViewHolder::class.java,
                        recommendProductLongClickListener
                    )
                }
            }
        // Gives a full margin on the outer edge and half a margin between the two columns, so the
        // gaps between columns match the outer ones: with space 8, left items get 8 left and 4
        // right, right items 4 left and 8 right.
        val youMayLikeItemDecoration = object : RecyclerView.ItemDecoration() {

            private val space = resources
                .getDimensionPixelSize(R.dimen.shp_common_margin_s)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                // Offsets are skipped while no adapter is attached, and for views that are being
                // removed and have no adapter position.
                parent.adapter ?: return

                val adapterPosition = parent.getChildAdapterPosition(view)

                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                // The decoration relies on span lookups, so any other layout manager gets no
                // offsets.
                if (parent.layoutManager !is GridLayoutManager) {
                    return
                }

                // Consume this decoration only when the layout manager is GridLayoutManager
                val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
                val spanCount = layoutManager.spanCount

                // Span group 0 is the first row, which alone gets top spacing so items do not
                // double their vertical gap.
                val spanGroup =
                    layoutManager.spanSizeLookup.getSpanGroupIndex(adapterPosition, spanCount)
                val position =
                    layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, spanCount)

                // Apply empty space at the bottom of item
                outRect.bottom = space

                // Apply empty space at the top of the item if the item is the first row
                if (spanGroup == 0) {
                    outRect.top = space
                }

                // Apply empty space left and right
                if (position % spanCount == 0) {
                    outRect.left = space
                    outRect.right = space / 2
                } else {
                    outRect.left = space / 2
                    outRect.right = space
                }
            }
        }
        // Two columns; the decoration's left and right split assumes this count.
        val layoutManager = GridLayoutManager(
            requireContext(), 2
        )
        recommendProductsRecyclerView?.let {
            it.adapter = recommendProductsAdapter
            it.layoutManager = layoutManager
            it.addItemDecoration(youMayLikeItemDecoration)
            // Called after the layout manager is attached, with the same instance, so the
            // adapter's dynamic spans apply to the grid in use.
            recommendProductsAdapter?.enableDynamicSpan(layoutManager)
        }
    }

    private fun initRelatedCategories(containerView: View) {
        relatedCategorySectionContainer = containerView
            .findViewById<ViewStub>(R.id.viewstub_item_page_related_categories)
            .inflate() as LinearLayout
        relatedCategoryItemContainer =
            relatedCategorySectionContainer?.findViewById(R.id.item_page_related_categories)
    }

    private fun initRelevantPromotion(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_relevant_promotion)
        relevantPromotionContainer = stub.inflate()
            .findViewById(R.id.productitem_relevant_promotions_container)

        relevantPromotionViewPager =
                relevantPromotionContainer?.findViewById(R.id.surface_promotion_viewpager)

        relevantPromotionViewPager?.let {
            val pageMargin = resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)
            val pageWidth = resources.getDimensionPixelOffset(R.dimen.shp_surface_promotion_item_width)
            ViewPager2Utils.applyBannerStyle(it, pageWidth, pageMargin)
        }
    }

    private fun initShareMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_share)
        val itemView = menuItem.actionView
        // If the action view is not a FrameLayout, shareView stays null and no click handler or
        // icon is set.
        shareView = itemView as? FrameLayout
        shareView?.setOnClickListener {
            val model = viewModel
            // Without a product, nothing is shared or logged.
            val product = model?.getItemPageProduct() ?: return@setOnClickListener

            // Share the product's message
            ShareManager.shareToGeneric(requireContext(), model.getShareMessage())

            // Log the analytics
            model.logShareMenuClickEvent()

            // Indexing runs after the share sheet has opened and the click has been logged.
            model.indexAppShare(product, it.context)
        }
        shareIconView = shareView?.findViewById(R.id.menu_share_icon)
    }

    private fun initShipment(view: View) {
        deliveryHintView = view.findViewById(R.id.item_page_delivery_hint)
        deliveryTime = deliveryHintView?.findViewById(R.id.delivery_time)
        disclaimerIcon = deliveryHintView?.findViewById(R.id.ic_info)
        disclaimer = deliveryHintView?.findViewById(R.id.disclaimer)

        shipmentView = view.findViewById(R.id.item_page_shipment)
        shipmentView?.setOnClickListener {
            val product = viewModel?.getItemPageProduct()
            // Both checks return when shipment is null; the second also gives a non-null local for
            // the adapter.
            product?.shipment ?: return@setOnClickListener
            val shipment = product.shipment ?: return@setOnClickListener
            val bottomSheetAdapter =
                ShipmentAdapter(
                    it.context,
                    shipment,
                    ::onShipmentMoreInfoClick,
                    ::onShipmentExceptDescClick
                )
            val builder = ShpItemPageBottomSheetDialogBuilder(requireContext())
            builder.setTitle(R.string.shp_delivery)
            builder.setRecyclerViewAdapter(bottomSheetAdapter)
            builder.setCloseListener(bottomSheetCloseClickListener)
            bottomSheetDialog = builder.show()

            // log shipment click analytics
            viewModel?.logShipmentClickEvent()
        }
    }

}
