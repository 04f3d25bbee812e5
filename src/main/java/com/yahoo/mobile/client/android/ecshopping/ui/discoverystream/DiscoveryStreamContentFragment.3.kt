package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.fragment.app.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.adapters.BannerPromotionPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.BigPromotionsPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.TopicChannelBannerAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AIMagazinePicCollageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AIMagazinePicCollagesAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.AnnouncementDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BannerChannelEntryAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandPromoItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandPromoMainAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BrandsPromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardBrandItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardBrandsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DailyDealsHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DailyDealsItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsDailyDealsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsPolicyAnnouncementAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsSalesChartsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.DsSalesChartsItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlagshipAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlagshipItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FlashSaleNowMoreItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FrontPagePromoAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamKeywordAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamKeywordItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSellerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSellerViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSmartCollectionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.MegaStreamSmartCollectionViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShopDailyViewHolder
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleDSAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNotNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ShpFlashSaleNowItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TargetingAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelItemThreeProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.TopicChannelItemTwoProductsAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.VipPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.WatchMoreAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeDividerAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.ShpFlashSaleDSActionDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder

/**
 * Hosts one page of the discovery stream. Each card type in the list gets an adapter delegate
 * keyed by its layout, and clicks are routed through the adapter's event hub to the view model.
 * The fragment also listens for refresh, adapter load, load-more, bind and account-status events.
 */
class DiscoveryStreamContentFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener, DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener, ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {

    /**
     * Scoped to this fragment, so the view model and its state outlive view re-creation but not
     * the fragment itself.
     */
    private val vm by viewModels<DiscoveryStreamViewModel>()

    /**
     * Nullable because it can only be built once the binding's recycler view exists. createAdapter
     * assigns it.
     */
    private var flashSaleActionDelegate: ShpFlashSaleDSActionDelegate? = null

    /**
     * Every listener below is a single instance held for the fragment's lifetime. Adapters and
     * view holders built later reuse the same objects rather than capturing fresh lambdas each
     * time. Each one only forwards its arguments to the view model, which owns the click handling.
     */
    private val onBannerClickListener =
        BannerPromotionPagerAdapter.OnBannerClickListener { position, item -> vm.onMainDSBannerClicked(position, item) }
    private val onChannelEntryItemClickListener =
        BannerChannelEntryAdapterDelegate.OnActionListener { position, view, item ->
            vm.onChannelItemClicked(
                position,
                view,
                item
            )
        }
    /**
     * Forwards all five arguments unchanged, including the target view, so the view model can act
     * on the tapped view.
     */
    private val onBigPromotionActionListener =
        BigPromotionsPagerAdapter.OnBigPromotionActionListener { position, item, what, source, targetView ->
            vm.onBigPromotionAction(
                position,
                item,
                what,
                source,
                targetView
            )
        }

    /**
     * Flash Sale List
     */
    private val onFlashSaleCheckAllClickListener =
        OnCheckAllClickListener { position, item -> vm.onFlashSaleCheckAllClicked(position, item) }
    private val onTargetingItemClickListener =
        TargetingAdapterDelegate.OnActionListener { position, view, item ->
            vm.onTargetingItemClicked(
                position,
                view,
                item
            )
        }
    private val onFlashSaleNowItemClickListener =
        OnFlashSaleNowItemClickListener { position, item ->
            vm.onFlashSaleNowItemClicked(
                position,
                item
            )
        }
    private val onFlashSaleNotStartedItemClickListener =
        OnFlashSaleNotStartedItemClickListener { position, item ->
            vm.onFlashSaleNotStartedItemClicked(
                position,
                item
            )
        }
    private val onFlashSaleNowMoreItemClickListener =
        OnFlashSaleNowMoreItemClickListener { position, item -> vm.onFlashSaleNowMoreItemClicked(position, item) }

    private val onFrontPagePromoClickListener = OnFrontPagePromoClickListener { position, data ->
        vm.onFrontPagePromoClicked(position, data)
    }

    private val onVipPromotionClickListener = OnVipPromotionClickListener { item, p ->
        vm.onVipPromotionClicked(item, p)
    }

    private val onSalesChartsClickListener =
        OnSalesChartsClickListener { requestId, tags, subCatId, m, i ->
            vm.onSalesChartsSubCategoryClicked(
                requestId,
                tags,
                subCatId,
                m,
                i
            )
        }
    /**
     * The position argument is dropped; only the item reaches the view model.
     */
    private val onSalesChartsItemClickListener = OnSalesChartsItemClickListener { _, item ->
        vm.onSalesChartsItemClicked(
            item
        )
    }
    private val brandsPromoWatchAllClickListener =
        BrandsPromoWatchAllClickListener { position, item -> vm.onBrandsPromoWatchAllClicked(position, item) }
    /**
     * The main and item listeners for brand promos both call onBrandPromoItemClicked. The view
     * model cannot tell from the call which of the two view holders was tapped.
     */
    private val brandPromoItemViewHolderOnClickViewHolderListener =
        BrandPromoItemViewHolderOnClickViewHolderListener { position, item -> vm.onBrandPromoItemClicked(position, item) }
    private val brandPromoMainViewHolderOnClickViewHolderListener =
        BrandPromoMainViewHolderOnClickViewHolderListener { position, item -> vm.onBrandPromoItemClicked(position, item) }
    /**
     * The plain, three-product and two-product topic channel listeners all call
     * onTopicChannelItemClicked with the same arguments.
     */
    private val topicChannelItemClickListener =
        TopicChannelItemClickListener { position, item -> vm.onTopicChannelItemClicked(position, item) }
    private val topicChannelItemThreeProductsClickListener =
        TopicChannelItemThreeProductsClickListener { position, item -> vm.onTopicChannelItemClicked(position, item) }
    private val topicChannelItemTwoProductsClickListener =
        TopicChannelItemTwoProductsClickListener { position, item -> vm.onTopicChannelItemClicked(position, item) }
    private val onTopicChannelBannerClickListener =
        TopicChannelBannerAdapter.OnBannerClickListener { position, data ->
            vm.onTopicChannelBannerClicked(
                position,
                data
            )
        }
    private val dailyDealsHeaderClickListener =
        DailyDealsHeaderClickListener { position, item -> vm.onDailyDealsCategoryHeaderClicked(position, item) }

    private val dailyDealsItemClickListener =
        DailyDealsItemClickListener { position, item -> vm.onDailyDealsItemClicked(position, item) }
    private val onDailyDealsMoreItemClickListener =
        OnDailyDealsMoreItemClickListener { position, item ->
            vm.onDailyDealsMoreItemClicked(
                position,
                item
            )
        }

    private val onFlagshipStoreClickListener =
        OnFlagshipStoreClickListener { position, item -> vm.onFlagshipStoreItemClicked(position, item) }
    private val onFlagshipItemClickListener =
        OnFlagshipItemClickListener { position, item -> vm.onFlagshipItemClicked(position, item) }
    private val onFlagshipMoreItemClickListener =
        OnFlagshipMoreItemClickListener { position, item -> vm.onFlagshipMoreItemClicked(position, item) }

    private val creditCardAdsClickListener =
        CreditCardAdsClickListener { position, item -> vm.onCreditCardAdsItemClicked(position, item) }
    private val creditCardAdItemClickListener =
        CreditCardAdItemClickListener { position, item -> vm.onCreditCardAdItemClicked(position, item) }

    /**
     * AI Magazine
     */
    private val aiMagazinePicCollagesWatchAllClickListener =
        AiMagazinePicCollagesWatchAllClickListener { position, item ->
            vm.onAiMagazinePicCollagesWatchAllClicked(
                position,
                item
            )
        }
    private val aiMagazinePicCollageClickListener =
        AiMagazinePicCollageClickListener { position, item ->
            vm.onAiMagazinePicCollageClicked(
                position,
                item
            )
        }

    /**
     * You May Like
     */
    private val youMayLikeItemClickListener =
        YouMayLikeItemClickListener { position, item -> vm.onYouMayLikeItemClicked(position, item) }
    private val youMayLikeItemLongClickListener =
        YouMayLikeItemLongClickListener { position, item ->
            vm.onYouMayLikeItemLongClicked(
                position,
                item
            )
        }

    /**
     * Mega Stream
     */
    private val megaStreamItemClickListener =
        MegaStreamItemClickListener { position, item -> vm.onMegaStreamItemClicked(position, item) }
    private val megaStreamItemLongClickListener =
        MegaStreamItemLongClickListener { position, item ->
            vm.onMegaStreamItemLongClicked(
                position,
                item
            )
        }

    /**
     * Builds a new adapter wired to this fragment. It reads binding.discoveryRecyclerView, so it
     * may only be called while the view binding is available. It also replaces
     * flashSaleActionDelegate on every call.
     */
    private fun createAdapter(): DelegationAdapter {
        // also returns the configured adapter itself, so callers receive it with every delegate
        // and listener already attached.
        return DelegationAdapter().also { adapter ->
            adapter.viewHolderBindListener = this
            adapter.adapterLoadedListener = this

            // This fragment receives load-more callbacks, and loading more is switched on for this
            // list.
            adapter.adapterLoadMoreListener = this
            adapter.enableLoadMore()
            // A threshold of zero asks for more content only at the very end of the list, not some
            // items before it.
            adapter.loadMoreThreshold = 0

            // Must be created before the flash sale delegate is registered below. That
            // registration reads the field at that moment, and it would otherwise receive null or
            // a delegate from an earlier adapter. The layout id passed here is the same one the
            // flash sale delegate is registered under.
            flashSaleActionDelegate = ShpFlashSaleDSActionDelegate(
                this,
                binding.discoveryRecyclerView,
                R.layout.shp_listitem_deals_flash_sale_now
            )

            // Each delegate is keyed by a layout resource id. The layout ids must stay distinct so
            // each card type resolves to exactly one delegate. The banner channel entry card gets
            // its three listeners through the constructor instead of the event hub.
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_banner_channel_entry,
                BannerChannelEntryAdapterDelegate(
                    onBannerClickListener,
                    onChannelEntryItemClickListener,
                    onBigPromotionActionListener
                )
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_announcement,
                AnnouncementDSAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_targeting,
                TargetingAdapterDelegate(onTargetingItemClickListener)
            )
            // Receives the action delegate created above.
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_flash_sale_now,
                ShpFlashSaleDSAdapterDelegate(flashSaleActionDelegate)
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_front_page_promo,
                FrontPagePromoAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_vip_promotion,
                VipPromotionAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_category_header,
                DailyDealsHeaderAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_daily_deals,
                DsDailyDealsAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_sales_charts,
                DsSalesChartsAdapterDelegate()
            )


            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_brands_promotion,
                BrandsPromoAdapterDelegate()
            )
            // The topic channel banner listener goes in through the constructor. Item clicks for
            // topic channels are wired through the event hub further down.
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_topic_channel, TopicChannelAdapterDelegate(
                    onTopicChannelBannerClickListener
                )
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_flagship_store,
                FlagshipAdapterDelegate()
            )


            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_credit_card_ads,
                CreditCardAdsAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_cobranded_card_brands,
                CoBrandedCardBrandsAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_ai_magazine_pic_collages,
                AIMagazinePicCollagesAdapterDelegate()
            )

            // The You May Like section is registered as two types: the divider and the items.
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_you_may_like_separator,
                YouMayLikeDividerAdapterDelegate()
            )
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_you_may_like,
                YouMayLikeItemAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_shop_daily,
                ShopDailyAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_deals_policy_announcement,
                DsPolicyAnnouncementAdapterDelegate()
            )

            // Mega Stream
            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_item,
                MegaStreamItemAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_seller,
                MegaStreamSellerAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_smart_collection,
                MegaStreamSmartCollectionAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_keyword,
                MegaStreamKeywordAdapterDelegate()
            )

            adapter.addAdapterDelegate(
                R.layout.shp_listitem_mega_stream_promotion,
                MegaStreamPromotionAdapterDelegate()
            )

            // Click and long-click listeners are bound by view holder class, not by layout. A view
            // holder created by a nested adapter is covered by the class it belongs to, even when
            // its delegate is not registered on this adapter. That is why classes such as the
            // flash sale item, sales chart item and brand promo item holders appear here without
            // layouts of their own above.
            adapter.eventHub {
                // Flash Sale Now
                setOnClickListener(
                    ShpFlashSaleDSAdapterDelegate.FlashSaleNowViewHolder::class.java,
                    onFlashSaleCheckAllClickListener
                )
                // The now, not-started and more item holders each route to a separate view model
                // handler, so the view model knows which state the tapped item was in.
                setOnClickListener(
                    ShpFlashSaleNowItemAdapterDelegate.FlashSaleNowViewHolder::class.java,
                    onFlashSaleNowItemClickListener
                )
                setOnClickListener(
                    ShpFlashSaleNotNowItemAdapterDelegate.FlashSaleNotNowItemViewHolder::class.java,
                    onFlashSaleNotStartedItemClickListener
                )
                setOnClickListener(

                    FlashSaleNowMoreItemAdapterDelegate.FlashSaleNowMoreItemViewHolder::class.java,
                    onFlashSaleNowMoreItemClickListener
                )

                // FrontPage Promo
                setOnClickListener(
                    FrontPagePromoAdapterDelegate.FrontPagePromoViewHolder::class.java,
                    onFrontPagePromoClickListener
                )

                // Vip Promotion
                setOnClickListener(
                    VipPromotionAdapterDelegate.VipPromotionViewHolder::class.java,
                    onVipPromotionClickListener
                )

                // Sales Charts
                setOnClickListener(
                    DsSalesChartsAdapterDelegate.SalesChartsViewHolder::class.java,
                    onSalesChartsClickListener
                )
                setOnClickListener(
                    DsSalesChartsItemAdapterDelegate.SalesChartsItemViewHolder::class.java,
                    onSalesChartsItemClickListener
                )

                // Brands Promotion
                setOnClickListener(
                    BrandPromoMainAdapterDelegate.BrandPromoMainViewHolder::class.java,
                    brandPromoMainViewHolderOnClickViewHolderListener
                )
                setOnClickListener(
                    BrandPromoItemAdapterDelegate.BrandPromoItemViewHolder::class.java,
                    brandPromoItemViewHolderOnClickViewHolderListener
                )
                // On the brands promo container, the click goes to the watch-all handler rather
                // than an item handler.
                setOnClickListener(BrandsPromoAdapterDelegate.BrandsPromoViewHolder::class.java, brandsPromoWatchAllClickListener)

                // Daily Deals
                setOnClickListener(
                    DailyDealsHeaderAdapterDelegate.DailyDealsHeaderViewHolder::class.java,
                    dailyDealsHeaderClickListener
                )
                setOnClickListener(
                    DailyDealsItemAdapterDelegate.DailyDealsItemViewHolder::class.java,
                    dailyDealsItemClickListener
                )
                // WatchMoreViewHolder is registered here for daily deals and again below for
                // flagship, each with a different listener.
                setOnClickListener(
                    WatchMoreAdapterDelegate.WatchMoreViewHolder::class.java,
                    onDailyDealsMoreItemClickListener
                )

                // Flagship
                setOnClickListener(
                    FlagshipAdapterDelegate.FlagshipStoreViewHolder::class.java,
                    onFlagshipStoreClickListener
                )
                setOnClickListener(
                    FlagshipItemAdapterDelegate.FlagshipStoreItemViewHolder::class.java,
                    onFlagshipItemClickListener
                )
                setOnClickListener(
                    WatchMoreAdapterDelegate.WatchMoreViewHolder::class.java,
                    onFlagshipMoreItemClickListener
                )

                // Credit Card Ads
                setOnClickListener(
                    CreditCardAdsAdapterDelegate.CreditCardAdsViewHolder::class.java,
                    creditCardAdsClickListener
                )
                setOnClickListener(
                    CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder::class.java,
                    creditCardAdItemClickListener
                )

                // CoBranded Card Brands
                setOnClickListener(
                    CoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder::class.java,
                    coBrandedCardBrandsClickListener
                )

                setOnClickListener(
                    CoBrandedCardBrandItemAdapterDelegate.CoBrandedCardBrandItemViewHolder::class.java,
                    coBrandedCardBrandsItemClickListener
                )

                // You May Like
                setOnClickListener(
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    youMayLikeItemClickListener
                )
                // MNCProductImageViewHolder gets the You May Like click and long-click listeners
                // here. The same class is registered again in the Mega Stream block with the Mega
                // Stream listeners.
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    youMayLikeItemClickListener
                )
                // Long clicks are registered separately from clicks, for both the You May Like
                // item holder and the product image holder.
                setOnLongClickListener(
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                    youMayLikeItemLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    youMayLikeItemLongClickListener
                )

                // Topic Channel
                setOnClickListener(
                    TopicChannelAdapterDelegate.TopicChannelViewHolder::class.java,
                    topicChannelItemClickListener
                )
                setOnClickListener(
                    TopicChannelItemThreeProductsAdapterDelegate.TopicChannelItemThreeProductsViewHolder::class.java,
                    topicChannelItemThreeProductsClickListener
                )
                setOnClickListener(
                    TopicChannelItemTwoProductsAdapterDelegate.TopicChannelItemTwoProductsViewHolder::class.java,
                    topicChannelItemTwoProductsClickListener
                )

                //Announcement
                setOnClickListener(AnnouncementDSAdapterDelegate.AnnouncementViewHolder::class.java, announcementClickListener)

                // Shop Daily
                setOnClickListener(ShopDailyViewHolder::class.java, shopDailyClickListener)
                setOnClickListener(ShopDailyItemViewHolder::class.java, shopDailyItemClickListener)

                // Policy Announcement
                setOnClickListener(DsPolicyAnnouncementAdapterDelegate.PolicyAnnouncementViewHolder::class.java, policyAnnouncementClickListener)

                // AI Magazine
                setOnClickListener(
                    AIMagazinePicCollagesAdapterDelegate.AIMagazinePicCollagesViewHolder::class.java,
                    aiMagazinePicCollagesWatchAllClickListener
                )
                setOnClickListener(
                    AIMagazinePicCollageAdapterDelegate.AIMagazinePicCollageViewHolder::class.java,
                    aiMagazinePicCollageClickListener
                )

                // Mega Stream (same view holders as You May Like)
                setOnClickListener(
                    MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java,
                    megaStreamItemClickListener
                )
                // Registers MNCProductImageViewHolder with the Mega Stream listeners, matching the
                // You May Like registrations above for the same class.
                setOnClickListener(
                    MNCProductImageViewHolder::class.java,
                    megaStreamItemClickListener
                )
                // Mega Stream items take long clicks as well, through their own long-click handler
                // in the view model.
                setOnLongClickListener(
                    MegaStreamItemAdapterDelegate.MegaStreamItemViewHolder::class.java,
                    megaStreamItemLongClickListener
                )
                setOnLongClickListener(
                    MNCProductImageViewHolder::class.java,
                    megaStreamItemLongClickListener
                )

                // Mega Stream (Seller)
                setOnClickListener(
                    MegaStreamSellerViewHolder::class.java,
                    megaStreamSellerClickListener
                )

                // Mega Stream (Keyword)
                setOnClickListener(
                    MegaStreamKeywordItemViewHolder::class.java,
                    megaStreamKeywordItemClickListener
                )

                // Mega Stream (Smart Collection)
                setOnClickListener(
                    MegaStreamSmartCollectionViewHolder::class.java,
                    megaStreamSmartCollectionClickListener
                )

                // Mega Stream (Promotion)
                setOnClickListener(
                    MegaStreamPromotionViewHolder::class.java,
                    megaStreamPromotionClickListener
                )
            }
        }
    }
}
