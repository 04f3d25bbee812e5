package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAiMagazinePicCollageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAiMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpAnnouncementDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBannerChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandPromoItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandPromoMainAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpBrandsPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardBrandItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCoBrandedCardBrandsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpCreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsCouponsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsDailyDealsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsMarketingTopicAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsPolicyAnnouncementAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpDsSalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNotNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowMoreItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPagePromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPagePromoBottomPartAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFrontPageSuperBrandPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMarketingAdAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamKeywordAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamKeywordItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSellerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSellerViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSmartCollectionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpMegaStreamSmartCollectionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpNightTimeSalesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpShopDailyViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpTopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpYouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.scrollstate.ScrollStateCache
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo.ECSuperFrontPagePromoViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder

/**
 * This sub-fragment of the discovery stream implements the adapter and flash sale callbacks
 * itself. Each click listener below is a single object created with the fragment and shared by
 * every view holder it is bound to.
 */
class ShpDiscoveryStreamContentFragment : ShpFragment(), SwipeRefreshLayout.OnRefreshListener, ShpDelegationAdapter.OnAdapterLoadedListener,
        ShpDelegationAdapter.OnAdapterLoadMoreListener,
        ShpDelegationAdapter.OnViewHolderBindListener,
        ShpFlashSaleDSActionDelegate.OnFlashSaleActionListener,
        ECSuperAccountStatusListener,
        ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    /*
    Flash Sale
     */
    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null

    // scroll state cache for horizontal scroll cards
    private val scrollStateCache: ScrollStateCache = ScrollStateCache()

    /*
    Banners
     */
    private val onBannerClickListener = object : ShpBannerClickDelegate.OnBannerClickListener {
        // Only the banner's clickUrl is used; widthEstimate does not affect where the tap leads.
        override fun onBannerClick(widthEstimate: Int, banner: ShpBanner) {
            openLinkUrl(banner.clickUrl)
        }
    }

    /**
     * A channel entry tap opens its clickUrl.
     */
    private val onChannelEntryItemClickListener = object : ShpBannerChannelEntryDelegate.OnChannelEntryItemClickListener {
        override fun onChannelEntryItemClick(channelEntry: ShpChannelEntry) {
            openLinkUrl(channelEntry.clickUrl)
        }
    }

    private val onBigPromotionActionListener = object : ShpBannerChannelEntryDelegate.OnBigPromotionActionListener {
        // Expanding any big promotion opens category browse; the promotion passed in does not
        // change the destination.
        override fun onBigPromotionExpandClick(bigPromotion: ShpBigPromotion) {
            launchActivity(ShpCategoryBrowseActivity::class.java)
        }

        // Collapsing is handled by the view; nothing else happens here.
        override fun onBigPromotionCollapseClick(bigPromotion: ShpBigPromotion) {
            // no-op
        }
    }

    private val onFlashSaleCheckAllClickListener = object : ShpFlashSaleDelegate.OnFlashSaleCheckAllClickListener {
        override fun onFlashSaleCheckAllClick(flashSale: ShpFlashSale) {
            openLinkUrl(flashSale.viewAllUrl)
        }
    }

    private val onTargetingItemClickListener = object : ShpDSTargetingDelegate.OnTargetingItemClickListener {
        // Ties this listener to the TYPE_DS_TARGETING view type of the adapter.
        override val delegateId = ShpDelegationAdapter.TYPE_DS_TARGETING
        override fun onTargetingItemClickListener(widthEstimate: Int, item: ShpListingTileItem) {
            openLinkUrl(item.clickUrl)
        }
    }

    private val onFlashSaleNowItemClickListener = object : ShpFlashSaleNowItemDelegate.OnFlashSaleNowItemClickListener {
        override fun onFlashSaleNowItemClick(item: ShpListingTileItem) {
            openLinkUrl(item.clickUrl)
        }
    }

    private val onFlashSaleNotStartedItemClickListener = object : ShpFlashSaleNotNowItemDelegate.OnFlashSaleNotStartedItemClickListener {
        // Tapping an item whose flash sale has not started does nothing.
        override fun onFlashSaleNotStartedItemClick(flashSale: ShpFlashSale, item: ShpListingTileItem) {
            // no-op
        }
    }

    private val onFlashSaleNowMoreItemClickListener = object : ShpFlashSaleNowMoreItemDelegate.OnFlashSaleNowMoreItemClickListener {
        override fun onFlashSaleNowMoreItemClick(moreItem: ShpListingSectionTileMore) {
            openLinkUrl(moreItem.clickUrl)
        }
    }

    private val onFrontPagePromoClickListener = object : ECSuperFrontPagePromoDelegate.OnFrontPagePromoClickListener {
        override fun onFrontPagePromoClick(frontPagePromo: ECSuperFrontPagePromo.Attribute) {
            openLinkUrl(frontPagePromo.url)
        }

        override fun onFrontPagePromoClick(frontPagePromo: ECSuperFrontPagePromo.Attribute, clickId: String, clickType: String) {
            // The redirect tracking URL is built from the promo URL plus clickId and clickType,
            // and is opened instead of the plain URL.
            val url = ShpURLUtils.getRedirectTrackingUrl(frontPagePromo.url, clickId, clickType)
            openLinkUrl(url)
        }
    }

    private val onSalesChartsClickListener = object : ShpDsSalesChartsDelegate.OnSalesChartsClickListener {
        // The sales chart header tap does nothing here. The section's more action is handled by
        // onSalesChartsMoreClick, passed to the delegate in createAdapter().
        override fun onSalesChartsClick(chartCategory: ShpChartCategory, salesChart: ShpSalesCharts) {
        }
    }

    private val onSalesChartsItemClickListener = object : ShpDsSalesChartsDelegate.OnSalesChartsItemClickListener {
        override fun onSalesChartsItemClick(chartCategory: ShpChartCategory, item: ShpSalesChartsItem) {
            openLinkUrl(item.clickUrl)
        }
    }

    private val brandsPromoWatchAllClickListener = object : ShpBrandsPromoMainAdapterDelegate.OnBrandPromoWatchAllClickListener {
        override fun onBrandPromoWatchAllClick(item: ShpBrandsPromoMain) {
            openLinkUrl(item.viewAllUrl)
        }
    }

    private val brandPromoItemViewHolderOnClickViewHolderListener = object : ShpBrandsPromoItemAdapterDelegate.OnViewHolderInteractionListener {
        override fun onViewHolderClick(item: ShpBrandsPromoItem) {
            openLinkUrl(item.clickUrl)
        }
        // A long press behaves the same as a tap and opens the item's clickUrl.
        override fun onViewHolderLongClick(item: ShpBrandsPromoItem) {
            openLinkUrl(item.clickUrl)
        }
    }

    private val brandPromoMainViewHolderOnClickViewHolderListener = object :
        ShpBrandsPromoMainAdapterDelegate.OnViewHolderInteractionListener {
        override fun onViewHolderClick(item: ShpBrandsPromoMain) {
            openLinkUrl(item.clickUrl)
        }
    }

    private val onCouponItemClickListener = object : ShpDsCouponsDelegate.OnCouponItemClickListener {
        // couponItem may be null, in which case a null URL is passed on. linkName is forwarded as
        // linkRef.
        override fun onCouponItemClick(widthEstimate: Int, couponItem: ShpDsCouponItem?, linkName: String) {
            openLinkUrl(url = couponItem?.url, linkRef = linkName)
        }
    }

    private val onFrontPageSuperBrandPromoClickListener = object : ShpFrontPageSuperBrandPromoAdapterDelegate.OnFrontPageSuperBrandPromoClickListener {
        override fun onFrontPageSuperBrandPromoClick(promoItem: FrontPageSuperBrandPromoItem?) {
            openLinkUrl(promoItem?.clickUrl)
        }
    }

    private val onFlagshipClickListener = object : ShpFlagshipAdapterDelegate.OnFlagshipClickListener {
        override fun onFlagshipClick(flagshipItem: ShpNitemItem?) {
            // A null item or a null url falls back to URL_FLAGSHIP_EXPLAIN.
            openLinkUrl(flagshipItem?.url ?: ShpURLUtils.URL_FLAGSHIP_EXPLAIN)
        }
    }
    private val onFlagshipItemClickListener = object : ShpFlagshipItemAdapterDelegate.OnFlagshipItemClickListener {
        override fun onFlagshipItemClick(flagshipItem: ShpNitemItem?) {
            // Unlike the section tap above, an item with no URL opens nothing.
            flagshipItem?.url?.let { openLinkUrl(it) }
        }
    }

    private val dsCouponListClickListener = object : ShpDsCouponListDelegate.ClickListener {
        override fun onCouponListClick(coupon: ShpDsCoupon?, linkName: String?) {
            // A null coupon is ignored.
            if (coupon != null) {
                // Only two coupon templates open anything. Any other template returns from the
                // listener without launching a dialog or page.
                val scene = when (coupon.template) {
                    EligibleDsCouponsRepo.TEMPLATE_COUPON_BTN -> ShpClickTrackUtils.CouponScene.SCENE_COUPONS_SEC_DETAIL
                    EligibleDsCouponsRepo.TEMPLATE_SHORTCUT_SEAMLESS -> {
                        // For the seamless shortcut template, the scene depends on where the tap
                        // came from. A tap on a list item uses SCENE_COUPONS_SEC, and any other
                        // link name, including null, uses SCENE_COUPONS_SEC_DETAIL.
                        if (ShpClickTrackUtils.LINK_NAME_COUPON_LIST_ITEM == linkName) {
                            ShpClickTrackUtils.CouponScene.SCENE_COUPONS_SEC
                        } else {
                            ShpClickTrackUtils.CouponScene.SCENE_COUPONS_SEC_DETAIL
                        }
                    }
                    else -> return
                }
                // A null linkName is passed on as an empty string.
                launchCouponDialogOrPage(coupon, scene, linkName ?: "")
            }
        }
    }

    private val aiMagazinePicCollagesWatchAllClickListener = object : ShpAiMagazinePicCollagesAdapterDelegate.OnMoreClickListener {
        override fun onMoreClick(item: ShpDsContainer.RecommendationContainers) {
            // Without a link nothing opens. A null title becomes an empty string.
            val url = item.link ?: return
            launchAiMagazinePicCollagesPage(
                title = item.title ?: "",
                url = url
            )
        }
    }

    private val aiMagazinePicCollageClickListener = object : ShpAiMagazinePicCollageAdapterDelegate.OnItemClickListener {
        override fun onItemClick(item: AiPicCollageItem) {
            openLinkUrl(url = item.url)
        }
    }

    private val youMayLikeItemClickListener = object : ShpYouMayLikeItemAdapterDelegate.OnItemClickListener {
        override fun onItemClick(item: ShpContainerYouMayLike.YouMayLikeItem) {
            // scrnSec falls back to "guide" when mIABHelper or its sec is null. Tracking runs
            // before navigation.
            ShpClickTrackUtils.trackYouMayLikeItem(item, imageType = ShpClickTrackUtils.VALUE_IMAGE_TYPE_ITEM, scrnSec = mIABHelper?.sec ?: "guide")
            val pkgInfo = ShpRouteUtils.getPackageInfo(context)
            NavigationHelper.browseProductPage(context, pkgInfo, item.targetUrl, "")
        }
    }

    private val youMayLikeItemLongClickListener = object : ShpYouMayLikeItemAdapterDelegate.OnItemLongClickListener {
        override fun onItemLongClick(item: ShpContainerYouMayLike.YouMayLikeItem): Boolean {
            addItemToCart(item, ShpClickTrackUtils.VALUE_IMAGE_TYPE_ITEM)
            // Returns true to report the long press as handled after the item is added to the
            // cart.
            return true
        }
    }

    private val megaStreamItemClickListener =
        object : ShpMegaStreamItemAdapterDelegate.MegaStreamItemClickListener {
            // Tracked with the default link name and the section passed in by the view holder,
            // then the product page is opened with item.id.
            override fun onClick(item: DSMegaStreamItem, scnSec: String) {
                ShpClickTrackUtils.track(
                    mABHelper = mIABHelper,
                    linkName = ShpClickTrackUtils.LINK_NAME_DEFAULT,
                    scnSec = scnSec
                )
                NavigationHelper.browseProductPage(
                    context,
                    item.getPackageInfo(context),
                    item.id,
                    ""
                )
            }
        }

    private val megaStreamItemLongClickListener =
        object : ShpMegaStreamItemAdapterDelegate.MegaStreamItemLongClickListener {
            override fun onLongClick(item: DSMegaStreamItem, scnSec: String) {
                // The mega stream item is converted to a shop item, because the add-to-cart path
                // takes that form.
                addItemToCart(item = ShpMegaStreamUtils.toShopItem(item), scnSec = scnSec)
            }
    }

    private val megaStreamSellerClickListener =
        object : ShpMegaStreamSellerAdapterDelegate.MegaStreamSellerClickListener {
            // A seller tap is only tracked with LINK_NAME_STORE; this listener starts no
            // navigation.
            override fun onClick(item: DSMegaStreamSeller, scnSec: String) {
                ShpClickTrackUtils.track(
                    mABHelper = mIABHelper,
                    linkName = ShpClickTrackUtils.LINK_NAME_STORE,
                    scnSec = scnSec
                )
            }
    }

    private val megaStreamKeywordItemClickListener =
        object : ShpMegaStreamKeywordAdapterDelegate.MegaStreamKeywordItemClickListener {
            override fun onClick(item: DSMegaStreamKeyword, scnSec: String) {
                ShpClickTrackUtils.track(
                    mABHelper = mIABHelper,
                    linkName = ShpClickTrackUtils.LINK_NAME_KEYWORD,
                    scnSec = scnSec
                )

                // Opens the listing page for the keyword with the item's own saleType.
                launchListingPage(keywordLabel = item.keyword, saleType = item.saleType)
            }
    }

    private val megaStreamSmartCollectionClickListener =
        object : ShpMegaStreamSmartCollectionAdapterDelegate.MegaStreamSmartCollectionClickListener {
            // Handled like a mega stream item tap: default link name, then the product page for
            // item.id.
            override fun onClick(item: DSMegaStreamSmartCollection, scnSec: String) {
                ShpClickTrackUtils.track(
                    mABHelper = mIABHelper,
                    linkName = ShpClickTrackUtils.LINK_NAME_DEFAULT,
                    scnSec = scnSec
                )

                NavigationHelper.browseProductPage(
                    context,
                    item.getPackageInfo(context),
                    item.id,
                    ""
                )
            }
    }

    private val megaStreamPromotionClickListener =
        object : ShpMegaStreamPromotionAdapterDelegate.MegaStreamPromotionClickListener {
            override fun onClick(item: DSPromotion, scnSec: String) {
                // Redeem tracking uses the promotion's prUuid and kwpid before the coupon page
                // opens.
                ShpClickTrackUtils.trackDsRedeem(
                    mIABHelper,
                    ShpClickTrackUtils.VALUE_IMAGE_TYPE_ITEM,
                    item.prUuid,
                    item.kwpid
                )

                launchActivity(
                    ShpCouponActivity::class.java,
                    Bundle().apply {
                        // The promotion is converted to a shop coupon and passed as a Serializable
                        // extra. It goes with scene SCN_COUPON_MSL and the coupon list item link
                        // name.
                        putSerializable(
                            ShpViewUtils.EXTRA_KEY_EC_COUPON,
                            item.toShopCoupon()
                        )
                        putString(ShpViewUtils.EXTRA_KEY_SCENE, ShpClickTrackUtils.CouponScene.SCN_COUPON_MSL)
                        putString(ShpViewUtils.EXTRA_KEY_LINK_NAME, ShpClickTrackUtils.LINK_NAME_COUPON_LIST_ITEM)
                    }
                )
            }
    }

    private val coBrandedCardBrandsClickListener = object : ShpCoBrandedCardBrandsAdapterDelegate.OnItemClickListener {
        override fun onItemClick(item: CoBrandedCardsBrands) {
            // item.rows is copied into a new ArrayList before removeAll, so title rows are dropped
            // only from the dialog's list and the bound item's rows are left unchanged.
            val rows = ArrayList(item.rows).apply {
                removeAll { it.getRowType() == CoBrandedCardsBrands.ROW_TYPE_TITLE }
            }
            ShpCoBrandedCardsBrandsDialogFragment.newInstance(rows)
                .show(childFragmentManager, TAG)
        }
    }

    private val coBrandedCardBrandsItemClickListener = object : ShpCoBrandedCardBrandItemAdapterDelegate.OnItemClickListener {
        override fun onItemClick(item: CoBrandedCardsBrands.CoBrandedCardsBrandsItem) {
            // TextUtils.isEmpty is true for both null and empty, so a brand with no name opens
            // nothing.
            if (!TextUtils.isEmpty(item.brandName)) {
                // Opens a brand listing using the brand name as keyword, SALE_TYPE_BRAND and the
                // co-branded cards launching context.
                NavigationHelper.launchListingPage(
                    context,
                    ShpRouteUtils.getPackageInfo(context),
                    item.brandName,
                    "",
                    ShpRouteUtils.LAUNCHING_CONTEXT_TYPE_CO_BRANDED_CARDS,
                    ShpClickTrackUtils.LINK_NAME_COBRANDED_CARDS_ITEM_BRAND,
                    null,
                    ShpSearchUtils.SALE_TYPE_BRAND,
                    -1
                )
            }
        }
    }

    /**
     * Creates the adapter displaying the content of this fragment
     */
    private fun createAdapter(): ShpDelegationAdapter {
        // requireActivity() and requireContext() throw IllegalStateException when the fragment is
        // not attached, so this must only run while attached. The window-width lambdas below call
        // requireActivity() again each time they are invoked. They therefore read the current
        // width, and they carry the same requirement.
        val activity = requireActivity()
        // Read once, when the adapter is built. It is passed as useTallImage to the You May Like
        // and mega stream delegates, which keep that value until createAdapter() runs again, even
        // if the window later changes.
        val isManyItemsPerScreen = ShpViewUtils.shouldDisplayMoreCardsPerRow(activity)
        // One inflater is shared by every item-style delegate below that takes one; the keyword
        // delegate is built without it.
        val inflater = ShpSearchUtils.createItemInflater(requireContext())
        // Setup order inside this block matters. flashSaleActionDelegate is assigned to the
        // fragment field before the flash sale section is registered, so that section receives the
        // new instance and not the previous or null value. The delegate runs on lifecycleScope, so
        // its coroutines are cancelled when the fragment's lifecycle is destroyed. The same
        // scrollStateCache instance is passed to daily deals, credit card ads and marketing topic.
        // It is a fragment field, so their horizontal scroll positions are kept across view holder
        // recycling for as long as this fragment lives.
        return ShpDelegationAdapter().apply {
            // The fragment itself receives bind, loaded and load-more callbacks; it implements the
            // matching adapter interfaces in its declaration.
            viewHolderBindListener = this@ShpDiscoveryStreamContentFragment
            adapterLoadedListener = this@ShpDiscoveryStreamContentFragment
            adapterLoadMoreListener = this@ShpDiscoveryStreamContentFragment
            enableLoadMore()
            // Set after enableLoadMore(), so the threshold applies to the load-more requests
            // reported to onAdapterLoadMore via this fragment.
            loadMoreThreshold = 0

            // initialize the delegate
            flashSaleActionDelegate = ShpFlashSaleDSActionDelegate(
                coroutineScope = lifecycleScope,
                onFlashSaleActionListener = this@ShpDiscoveryStreamContentFragment
            )

            // banner section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_banner_channel_entry,
                    ShpBannerChannelEntryAdapterDelegate(
                        onBannerClickListener,
                        onChannelEntryItemClickListener,
                        onBigPromotionActionListener,
                        { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                    )
            )

            // Announcement section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_announcement,
                ShpAnnouncementDSAdapterDelegate()
            )

            // targeting section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_targeting,
                    ShpTargetingAdapterDelegate(
                        onTargetingItemClickListener = onTargetingItemClickListener
                    )
            )

            // Night-time sales section
            addAdapterDelegate(
                R.layout.shp_listitem_night_time_sales,
                ShpNightTimeSalesAdapterDelegate(
                    nightTimeSalesClickListener = this@ShpDiscoveryStreamContentFragment::onNightTimeSalesClick,
                    onMoreClickListener = this@ShpDiscoveryStreamContentFragment::onNightTimeSalesMoreClick
                )
            )

            // flash sale section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_flash_sale_now,
                    ShpFlashSaleDSAdapterDelegate(
                        flashSaleActionDelegate = flashSaleActionDelegate
                    )
            )

            // daily deals section
            addAdapterDelegate(
                    R.id.shp_daily_deals,
                    ShpDsDailyDealsAdapterDelegate(
                            scrollStateCache = scrollStateCache,
                            dailyDealsClickListener = this@ShpDiscoveryStreamContentFragment::onDailyDealsClick,
                            dailyDealsWatchAllClickListener = this@ShpDiscoveryStreamContentFragment::onDailyDealsWatchAllClick,
                            dailyDealsItemClickListener = this@ShpDiscoveryStreamContentFragment::onDailyDealsItemClick,
                            dailyDealsScrollListener = this@ShpDiscoveryStreamContentFragment::onDailyDealsScroll
                    )
            )

            // front page promo
            addAdapterDelegate(
                com.yahoo.mobile.client.android.libs.ecmix.base.R.layout.ecsuper_item_front_page_promo,
                ShpFrontPagePromoAdapterDelegate()
            )

            // front page promo bottom part
            addAdapterDelegate(
                    R.id.shp_frontpagePromo_c_d,
                    ShpFrontPagePromoBottomPartAdapterDelegate()
            )

            // marketing ads
            addAdapterDelegate(
                R.layout.shp_listitem_marketing_ads,
                ShpMarketingAdAdapterDelegate(
                    onMarketingAdListener = onMarketingAdListener,
                    getWindowWidth = { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                )
            )

            // super brand promo section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_front_page_super_brand_promo,
                    ShpFrontPageSuperBrandPromoAdapterDelegate()
            )

            // Sales Charts section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_sales_charts,
                    ShpDsSalesChartsAdapterDelegate(
                            onSalesChartsItemClickListener = onSalesChartsItemClickListener,
                            onSalesChartsClickListener = this@ShpDiscoveryStreamContentFragment::onSalesChartsMoreClick
                    )
            )

            // Brands Promotion section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_brands_promotion,
                    ShpBrandsPromoAdapterDelegate(
                        onBrandPromoClickListener = this@ShpDiscoveryStreamContentFragment::onBrandsPromoMoreClick
                    )
            )

            // Topic Channel section
            addAdapterDelegate(
                    R.id.shp_topic_channel,
                    ShpTopicChannelAdapterDelegate(
                        topicChannelCardClickListener = this@ShpDiscoveryStreamContentFragment::onTopicChannelClick,
                        topicChannelMoreClickListener = this@ShpDiscoveryStreamContentFragment::onTopicChannelMoreClick)
            )

            // Flagship section
            addAdapterDelegate(
                    R.layout.shp_listitem_deals_flagship,
                    ShpFlagshipAdapterDelegate(
                        onClickListener = this@ShpDiscoveryStreamContentFragment::onFlagshipClick,
                        itemClickListener = this@ShpDiscoveryStreamContentFragment::onFlagshipItemClick
                    )
            )

            // Credit card ads section
            addAdapterDelegate(
                R.id.shp_credit_card_ads,
                ShpCreditCardAdsAdapterDelegate(
                    scrollStateCache,
                    this@ShpDiscoveryStreamContentFragment::onCreditCardAdsClick,
                    this@ShpDiscoveryStreamContentFragment::onCreditCardAdsMoreClick,
                    this@ShpDiscoveryStreamContentFragment::onCreditCardAdsItemClick
                )
            )

            // Coupons section
            addAdapterDelegate(
                    R.layout.shp_listitem_ds_coupons,
                    ShpDsCouponsAdapterDelegate(
                            onCouponItemClickListener,
                            { openAvailableCouponsPage("more") },
                            this@ShpDiscoveryStreamContentFragment::onCouponsScroll
                    )
            )

            // Co-branded Cards section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_cobranded_card_brands,
                ShpCoBrandedCardBrandsAdapterDelegate(
                    clickListener = this@ShpDiscoveryStreamContentFragment::onCoBrandedCardBrandsClick
                )
            )

            // AI Magazine Pic Collages section
            addAdapterDelegate(
                R.layout.shp_listitem_deals_ai_magazine_pic_collages,
                ShpAiMagazinePicCollagesAdapterDelegate(
                    clickListener = this@ShpDiscoveryStreamContentFragment::onAiMagazinePicCollagesMoreClick
                )
            )

            // Divider shown above the You May Like items.
            addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like_separator,
                    ShpYouMayLikeDividerAdapterDelegate()
            )

            // Uses the tall image variant when the screen shows more cards per row.
            addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like,
                    ShpYouMayLikeItemAdapterDelegate(
                            inflater = inflater,
                            useTallImage = isManyItemsPerScreen
                    )
            )

            // The window width is read through a lambda, so each call uses the activity's current
            // width.
            addAdapterDelegate(
                R.layout.shp_listitem_deals_shop_daily,
                ShpShopDailyAdapterDelegate(
                    getWindowWidth = { ECSuperViewUtils.getWindowWidth(requireActivity()) }
                )
            )

            addAdapterDelegate(
                R.layout.shp_listitem_deals_policy_announcement,
                ShpDsPolicyAnnouncementAdapterDelegate()
            )

            // Mega Stream section
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_item,
                    ShpMegaStreamItemAdapterDelegate(
                            inflater = inflater,
                            useTallImage = isManyItemsPerScreen
                    )
            )

            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_seller,
                    ShpMegaStreamSellerAdapterDelegate(
                            inflater = inflater,
                            useTallImage = isManyItemsPerScreen
                    )
            )

            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_smart_collection,
                    ShpMegaStreamSmartCollectionAdapterDelegate(
                            inflater = inflater,
                            useTallImage = isManyItemsPerScreen
                    )
            )

            // The keyword delegate is the only mega stream delegate built without the shared
            // inflater.
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_keyword,
                    ShpMegaStreamKeywordAdapterDelegate(
                            useTallImage = isManyItemsPerScreen
                    )
            )

            // Promotion cards in the mega stream; taps open the coupon page.
            addAdapterDelegate(
                    R.layout.shp_listitem_mega_stream_promotion,
                    ShpMegaStreamPromotionAdapterDelegate(
                            inflater = inflater,
                            useTallImage = isManyItemsPerScreen
                    )
            )

            // Marketing Topic section
            addAdapterDelegate(
                    R.id.shp_marketing_topic,
                    ShpDsMarketingTopicAdapterDelegate(
                        scrollStateCache = scrollStateCache,
                        onClickListener = this@ShpDiscoveryStreamContentFragment::onMarketingTopicClick,
                        onWatchAllClickListener = this@ShpDiscoveryStreamContentFragment::onMarketingTopicWatchAllClick
                    )
            )

            // click and long-click listeners bound per view holder type
            eventHub {
                // Listeners are bound per view holder class through eventHub. The class passed
                // here must be the exact view holder type the delegate creates for the listener to
                // be reached. The flash sale section view holder gets the check-all listener,
                // which opens viewAllUrl.
                setOnClickListener(ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder::class.java, onFlashSaleCheckAllClickListener)
                setOnClickListener(ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder::class.java, onFlashSaleNowItemClickListener)
                setOnClickListener(ShpFlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder::class.java, onFlashSaleNowMoreItemClickListener)
                setOnClickListener(ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder::class.java, onFlashSaleNotStartedItemClickListener)
                // The front page promo listener has two overloads: one opens the promo URL as is,
                // and the other opens it wrapped with clickId and clickType.
                setOnClickListener(ECSuperFrontPagePromoViewHolder::class.java, onFrontPagePromoClickListener)
                setOnClickListener(ShpDsSalesChartsAdapterDelegate.SalesChartsViewHolder::class.java, onSalesChartsClickListener)
                setOnClickListener(ShpBrandPromoMainAdapterDelegate.BrandPromoMainViewHolder::class.java, brandPromoMainViewHolderOnClickViewHolderListener)
                setOnClickListener(ShpBrandPromoItemAdapterDelegate.BrandPromoItemViewHolder::class.java, brandPromoItemViewHolderOnClickViewHolderListener)
                setOnClickListener(ShpBrandsPromoAdapterDelegate.BrandsPromoViewHolder::class.java, brandsPromoWatchAllClickListener)
                setOnClickListener(ShpFrontPageSuperBrandPromoAdapterDelegate.FrontPageSuperBrandPromoViewHolder::class.java, onFrontPageSuperBrandPromoClickListener)
                setOnClickListener(ShpFlagshipAdapterDelegate.FlagshipViewHolder::class.java, onFlagshipClickListener)
                setOnClickListener(ShpFlagshipItemAdapterDelegate.FlagshipItemViewHolder::class.java, onFlagshipItemClickListener)
                // The coupons section view holder is routed to dsCouponListClickListener. Its
                // template and link-name rules decide between the coupon dialog and page and the
                // scene.
                setOnClickListener(ShpDsCouponsAdapterDelegate.DsCouponsViewHolder::class.java, dsCouponListClickListener)
                setOnClickListener(ShpCoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder::class.java, coBrandedCardBrandsClickListener)
                setOnClickListener(ShpCoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder::class.java, coBrandedCardBrandsItemClickListener)
                // You May Like items get both a click listener (track, then open the product page)
                // and a long-click listener (add to cart).
                setOnClickListener(ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java, youMayLikeItemClickListener)
                setOnClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemClickListener)
                setOnLongClickListener(ShpYouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java, youMayLikeItemLongClickListener)
                setOnLongClickListener(MNCProductImageViewHolder::class.java, youMayLikeItemLongClickListener)
                setOnClickListener(ShpAnnouncementDSAdapterDelegate.AnnouncementViewHolder::class.java, announcementClickListener)
                setOnClickListener(ShpShopDailyViewHolder::class.java, shopDailyClickListener)
                setOnClickListener(ShpShopDailyItemViewHolder::class.java, shopDailyItemClickListener)
                setOnClickListener(ShpDsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder::class.java, policyAnnouncementClickListener)
                setOnClickListener(ShpAiMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder::class.java, aiMagazinePicCollagesWatchAllClickListener)
                setOnClickListener(ShpAiMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder::class.java, aiMagazinePicCollageClickListener)
                // Mega stream items follow the same pattern: a click tracks and opens the product
                // page, and a long click adds the item to the cart.
                setOnClickListener(ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java, megaStreamItemClickListener)
                setOnClickListener(MNCProductImageViewHolder::class.java, megaStreamItemClickListener)
                setOnLongClickListener(ShpMegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java, megaStreamItemLongClickListener)
                setOnLongClickListener(MNCProductImageViewHolder::class.java, megaStreamItemLongClickListener)
                setOnClickListener(ShpMegaStreamSellerViewHolder::class.java, megaStreamSellerClickListener)
                setOnClickListener(ShpMegaStreamKeywordItemViewHolder::class.java, megaStreamKeywordItemClickListener)
                setOnClickListener(ShpMegaStreamSmartCollectionViewHolder::class.java, megaStreamSmartCollectionClickListener)
                setOnClickListener(ShpMegaStreamPromotionViewHolder::class.java, megaStreamPromotionClickListener)
            }

        }
    }

}
