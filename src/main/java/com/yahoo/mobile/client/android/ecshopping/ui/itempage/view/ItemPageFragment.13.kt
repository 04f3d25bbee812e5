package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.collection.ArraySet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerImageItem
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.util.FlexLayoutUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ItemPageFragment() : ECFragment() {

    var appBarLayout: AppBarLayout? = null

    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null

    private var anchorTabLayout: AnchorTabLayout? = null

    private var productDetailAnchorTab: AnchorTab? = null

    private var specView: LinearLayout? = null
    private var specThumbnailRecycler: RecyclerView? = null
    private var specThumbnailAdapter: SpecThumbnailAdapter? = null
    private var specialOfferView: ConstraintLayout? = null
    private var storeView: RelativeLayout? = null
    private var storeModule: View? = null

    private var bottomBar: View? = null

    private lateinit var restrictedActivityController: RestrictedActivityController

    private val displayEvents: MutableSet<DisplayEvent> = ArraySet()

    internal var viewModel: ItemPageViewModel<*>? = null

    private var isAdultSettingActivityStarted: Boolean = false
    private var isStoreFeatureCueIsDisplaying: Boolean = false

    private fun renderSpec(product: ItemPageProduct) {
        val self = specView ?: return
        if (product.hasSpecSummary()) {
            // Clears earlier rows so that a second render does not stack duplicate spec rows.
            self.removeAllViews()
            self.visibility = View.VISIBLE
            self.setOnClickListener { _ ->
                if (isNotLoginOrFastClick()) {
                    return@setOnClickListener
                }
                // Both add-to-cart and buy-now give the purchase mode, either one alone gives a
                // single confirm button, and no bottom bar or neither action gives no button.
                val buttonMode = if (product.shouldShowBottomBar.not()) {
                    SpecChooserConfig.ActionButtonMode.NONE_BUTTON
                } else if (product.shouldShowBottomBarAddToCart || product.shouldShowBottomBarBuyNow) {
                    if (product.shouldShowBottomBarAddToCart && product.shouldShowBottomBarBuyNow) {
                        SpecChooserConfig.ActionButtonMode.PURCHASE_MODE
                    } else {
                        SpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
                    }
                } else
                    SpecChooserConfig.ActionButtonMode.NONE_BUTTON
                showSpecChooser(true, buttonMode)
                viewModel?.logSpecClickEvent()
            }
            val inflater = LayoutInflater.from(context)
            for (summary in product.specSummaryMap) {
                val (title, contentArray) = summary
                val contents = contentArray.toTypedArray()
                inflater.inflate(R.layout.shp_listitem_productitem_spec, self)
                // inflate with a root attaches the new row to self, so the row just added is the
                // last child.
                val item = self.getChildAt(self.childCount - 1)
                val watchAll = item?.findViewById<View>(R.id.watch_all)
                item?.findViewById<AppCompatTextView>(R.id.spec_title)
                    ?.apply { text = title }
                // Joins the values with the ideographic comma and no trailing separator, e.g.
                // ["Red", "Blue"] becomes "Red、Blue".
                val content = buildString {
                    for (i in contents.indices) {
                        append(contents[i])
                        if (i < contents.size - 1) {
                            append("、")
                        }
                    }
                }
                item?.findViewById<AppCompatTextView>(R.id.spec_content)
                    ?.apply { text = content }
                // Only the first spec row shows the watch-all view; every later row hides it,
                // since the child count is 1 only right after the first inflate.
                watchAll?.visibility = if (self.childCount == 1) View.VISIBLE else View.GONE
            }
        } else {
            self.visibility = View.GONE
        }
    }

    private fun renderSpecThumbnail(product: ItemPageProduct) {
        if (product.hasImageSpec()) {
            val spec = ArrayList<CircularPagerImageItem>()
            product.spec.specs.forEachIndexed { index, item ->
                val url = item.images[0].getHighestResolution(0, 400)
                spec.add(CircularPagerImageItem(
                    id = item.id,
                    title = item.title,
                    position = index,
                    url = url?.url.orEmpty()).apply {
                    // Only the first thumbnail gets the promotion mask, and only when the product
                    // has a main image.
                    if (index == 0 && product.hasMainImage()) {
                        maskUrl = product.productImages.promotionMaskImageUrl
                    }
                })
            }
            specThumbnailAdapter?.items = spec
            // The whole list is replaced, so the adapter is told that all of its data changed.
            specThumbnailAdapter?.notifyDataSetChanged()
            specThumbnailRecycler?.visibility = View.VISIBLE
        } else {
            specThumbnailRecycler?.visibility = View.GONE
        }
    }

    private fun renderSpecialOffer(offer: ItemPageSpecialOffer) {
        val self = specialOfferView ?: return
        // Returns early only when there are no offers and a context exists; with no context it
        // goes on, and requireContext below throws once the fragment is detached.
        if (offer.hasSpecialOffer().not() && context != null) {
            return
        }

        val context = requireContext()

        val tags = self.findViewById<FlexboxLayout>(R.id.tags)
        // Removes the old tags before adding new ones, so a re-render does not duplicate them.
        tags.removeAllViewsInLayout()

        offer.specialOffers.flatten().forEach {
            // One 8dp value is used both as the tag's end padding and as the bottom margin between
            // tags.
            val tagTextMarginEnd = getDpInt(8)
            val tag = createSpecialOfferTag(requireContext(), it).apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    tagTextMarginEnd,
                    paddingBottom
                )
            }
            if (it is ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer) {
                val giftDropdown = ItemPageGiftWithPurchaseView(context).apply {
                    setup(tag, it.giftImages)
                }
                tags.addView(giftDropdown)
                val layoutParams = giftDropdown.layoutParams as FlexboxLayout.LayoutParams
                // A gift-with-purchase dropdown always starts on a new flex line instead of
                // sharing a line with other tags.
                layoutParams.isWrapBefore = true
                layoutParams.setMargins(0, 0, 0, tagTextMarginEnd)
                giftDropdown.layoutParams = layoutParams
            } else {
                tags.addView(tag)
                val layoutParams = tag.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, 0, tagTextMarginEnd)
                tag.layoutParams = layoutParams
            }
        }

        // The section is shown only if at least one tag was added.
        self.visibility = if (tags.childCount != 0) View.VISIBLE  else View.GONE

        if (self.visibility == View.VISIBLE) {
            // The parent is shown too, because an empty section may have left it hidden.
            val parent = self.parent as View
            parent.visibility = View.VISIBLE

            val title = self.findViewById<View>(R.id.title)
            val watchAll = self.findViewById<View>(R.id.watch_all)
            val screenWidth = this.resources.displayMetrics.widthPixels
            val titleWidth = getAcquiredSpace(title)
            val watchAllWidth = getAcquiredSpace(watchAll)
            // Available width for the tags is the full screen width minus the space taken by the
            // title, the watch-all view and the tag container's own horizontal margins; padding is
            // subtracted next.
            val tagContainerWidth = screenWidth - titleWidth - watchAllWidth - getHorizontalMargins(tags)
            // left/right all have a padding, need minus it.
            val maxWidth = tagContainerWidth - (tags.paddingStart + tags.paddingEnd)
            val maxLine = this.resources.getInteger(R.integer.shp_product_special_offer_tag_max_line)
            // Caps the tags at the configured number of lines, so long offer lists cannot push the
            // section taller than that limit.
            FlexLayoutUtils.forceLineCount(tags, maxWidth, maxLine)
        }

        // Registers a display callback for the section; it is added even when the section ended up
        // hidden.
        displayEvents.add(DisplayEvent(self) {
            onSpecialOfferDisplayed(this@ItemPageFragment)
        })
    }

    private fun renderStoreFeatureCue(product: ItemPageProduct) {
        if (product.shouldShowStoreFeatureCue && !isStoreFeatureCueIsDisplaying) {
            // The display callback is posted to the handler so it runs after the current render
            // pass.
            handler.post {
                onStoreFeatureCueDisplayed(this)
            }

        }
    }

    private fun renderStoreInfo(product: ItemPageProduct) {
        if (!product.hasStoreInfo()) {
            return
        }

        val store = product.store

        val icon = storeView?.findViewById<ECSuperImageView>(R.id.icon)
        icon?.load(store?.iconUrl)

        val name = storeView?.findViewById<TextView>(R.id.name)
        name?.text = store?.name

        // Keeps the store on the view's tag so click handling can read it from the view.
        storeView?.tag = store

        storeView?.visibility = View.VISIBLE
    }

    private fun renderStoreModule(product: ItemPageProduct) {
        if (!product.hasStoreInfo()) {
            return
        }

        val root = view ?: return

        // The store module is set up lazily on first render and reused after that; if setup leaves
        // it null, rendering stops.
        if (storeModule == null) {
            initStoreModule(root)
        }
        val moduleView = storeModule ?: return

        val store = product.store

        val icon = moduleView.findViewById<ECSuperImageView>(R.id.item_page_store_module_logo)
        val topProducts = store?.topProducts
        icon.load(store?.iconUrl)

        moduleView.findViewById<TextView>(R.id.item_page_store_module_name).text = store?.name

        moduleView.findViewById<View>(R.id.item_page_store_module_official_badge)
            .visibility = if (store?.shouldShowBrandFlagshipTag == true) View.VISIBLE else View.GONE
        moduleView.findViewById<View>(R.id.item_page_store_module_recommend_badge)
            .visibility = if (store?.shouldShowYahooBestStoreTag == true) View.VISIBLE else View.GONE

        val sub = moduleView.findViewById<TextView>(R.id.item_page_store_module_sub)
        val subInfo = store?.subInfo
        if (subInfo.isNullOrEmpty()) {
            sub.visibility = View.GONE
        } else {
            sub.text = subInfo
            sub.visibility = View.VISIBLE
        }

        val list = moduleView.findViewById<LinearLayout>(R.id.item_page_store_module_product_list)
        val seeMoreButton = moduleView.findViewById<View>(R.id.item_page_store_module_view_more_button)
        val seeMoreTextView = moduleView.findViewById<TextView>(R.id.listitem_btn_sub_desc)
        if (topProducts.isNullOrEmpty()) {
            list.visibility = View.GONE
            seeMoreButton.visibility = View.GONE
        } else {
            // Old product thumbnails are removed so a re-render does not add them again.
            list.removeAllViews()
            topProducts.forEach { product ->
                val view = SquareImageView(context).apply {
                    setCornerRadius(resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius))
                }
                // Zero height with weight 1 splits the list's height evenly among the top
                // products.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                params.weight = 1f
                view.loadURL(product.defaultImageUrl)
                list.addView(view, params)
            }

            list.visibility = View.VISIBLE
            seeMoreTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            seeMoreTextView.setText(R.string.shp_store_item_page_store_module_see_more)

            seeMoreButton.visibility = View.VISIBLE
        }

        // The click listener is set again on every render, replacing the previous one.
        moduleView.setOnClickListener { onStoreModuleClicked(this, it) }

        moduleView.visibility = View.VISIBLE
    }

    private fun scrollSpecThumbnailToPosition(position: Int) {
        val recycler = this.specThumbnailRecycler ?: return
        val adapter = this.specThumbnailAdapter ?: return

        // The selection is set before scrolling so the target item is already drawn as selected.
        adapter.setSelectedItem(position)

        recycler.layoutManager?.scrollToPosition(position)
    }

    private fun selectProductDetailAnchorTab() {
        val tabLayout = this.anchorTabLayout ?: return
        val appBarLayout = this.appBarLayout ?: return

        // The product detail tab is looked up once and cached; if the lookup gives null, nothing
        // is scheduled.
        if (productDetailAnchorTab == null) {
            productDetailAnchorTab = getAnchorTab(R.string.shp_product_item_detail)
        }
        val anchorTab = productDetailAnchorTab ?: return

        // The 100 ms delay lets pending layout finish before the app bar collapses without
        // animation and the detail tab is selected; the scrim is shown so the collapsed toolbar
        // looks consistent.
        handler.postDelayed({
            appBarLayout.setExpanded(false, false)
            tabLayout.selectAnchorTab(anchorTab)
            collapsingToolbarLayout?.setScrimsShown(true)
        }, 100)
    }

    private fun setBottomBarVisibility(visibility: Int) {
        bottomBar?.visibility = visibility
        // The bottom margin is adjusted after every visibility change so the content fits the
        // bar's new state.
        adjustBottomMargin()
    }

    private fun showAdultSettingActivity() {
        // The flag is set before the launch so it is already true when the activity starts.
        isAdultSettingActivityStarted = true
        restrictedActivityController.launch()
    }
}
