/*
 * Renders one listing's detail page as a passive view. A ProductItemPresenter built from the
 * injected container store pushes data in through the many ProductItemView setters, and nearly
 * every tap is handed straight back to that presenter. The view binding exists only between
 * onCreateView and onDestroyView, so the presenter is attached in onViewCreated and detached in
 * onDestroyView, while onStart and onStop bracket its startPresenting and stopPresenting calls.
 * One scroll listener drives the photo parallax, shows or hides the seller footer by scroll
 * direction, and reports each recommendation block the first time it is fully on screen. Scroll
 * offsets outlive the view, so a page rebuilt from the back stack returns to its old position, and
 * page changes in the photo pager pause and start embedded videos through an Rx chain.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.AbsBasePhotoViewPagerItem
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.ImageViewPagerItemImpl
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.PhotoViewPagerType
import com.yahoo.mobile.client.android.ecauction.adapters.AbsPhotoViewPagerAdapter.VideoViewPagerItemImpl
import com.yahoo.mobile.client.android.ecauction.adapters.BrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.BuyeeItemsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.HashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.ListingLiveAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.adapters.ProductItemViewAlsoViewAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentProductItemBinding
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.AucRestrictedContentPolicyDelegate
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.BoothAboutMe
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo
import com.yahoo.mobile.client.android.ecauction.search.AucItemInflaterFactory
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.presenter.ProductItemPresenter
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.BoothRelatedListingsItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.ui.ECWebView
import com.yahoo.mobile.client.android.ecauction.ui.HashtagItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.IScrollable
import com.yahoo.mobile.client.android.ecauction.ui.ItemPageHorizontalScrollingModuleItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.LiveVideoItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.QnaItemDecoration
import com.yahoo.mobile.client.android.ecauction.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecauction.ui.ViewAlsoViewItemDecoration
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SearchConditionDataHelper
import com.yahoo.mobile.client.android.ecauction.util.getBidTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getCupidCampaignConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getDirectBuyTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getProductPromotionConstraintPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.util.getSellerPromotionConstrainPromoTagSpec
import com.yahoo.mobile.client.android.ecauction.view.ProductItemView
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.ShareView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCGridItemViewHolder
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Implements ProductItemView for the presenter. It also listens to the photo pager's page changes
 * and receives the pager wrapper's over-scroll events, so a pull past the last photo can ask for
 * product info.
 */
class ProductItemFragment :
    ECBaseFragment(),
    ProductItemView,
    ViewPager.OnPageChangeListener,
    AbsOverScrollView.OnOverScrollListener {

    /**
     * Non-null only from onCreateView until the end of onDestroyView. Every binding!! access
     * depends on running inside that window, including those in posted runnables, observers and Rx
     * callbacks.
     */
    private var binding: AucFragmentProductItemBinding? = null

    /**
     * Created in onViewCreated and dropped in onDestroyView. showMessageAlert reads it lazily and
     * returns quietly when it is null.
     */
    private var messageAlertUtils: MessageAlertUtils? = null

    /**
     * Built once in onCreate, so it belongs to the fragment instance rather than to any single
     * view and survives the view being torn down.
     */
    internal lateinit var presenter: ProductItemPresenter

    /**
     * Must be set through setProductItemContainerStore before onCreate runs. Otherwise the
     * lateinit read in onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var productItemContainerStore: ProductItemContainerStore

    private var viewAlsoViewListingsAdapter: ProductItemViewAlsoViewAdapter? = null

    /**
     * Stored here and handed to the presenter on every onViewCreated. It is also called directly
     * when an over-scroll is released past the threshold.
     */
    internal var productItemEventListener: ProductItemEventListener? = null

    /**
     * Index of the photo page that was current the last time onYouTubeVideoHandle ran. The Rx
     * chain reads it to pause a video on the page being left, then moves it to the pager's current
     * item.
     */
    private var lastSelectedPage = 0

    /**
     * Previous ViewPager scroll state, kept so onPageScrollStateChanged can spot the move from
     * dragging to settling.
     */
    private var lastPicturesScrollState = 0

    internal var imagePagerAdapter: SquareViewPagerAdapter? = null

    private var hashtagsAdapter: HashtagsAdapter? = null

    private var boothRelatedListingsAdapter: SellerBoothsRelatedListingsAdapter? = null

    private var listingLiveAdapter: ListingLiveAdapter? = null

    private var listingQAAdapter: AucListingQAAdapter? = null

    private var browsingHistoryListAdapter: BrowsingHistoryListAdapter? = null

    private var buyeeItemsListAdapter: BuyeeItemsAdapter? = null

    /**
     * While true, page selections skip video handling and the video chain cues instead of plays.
     * The chain's error and completion callbacks both reset it to false.
     */
    internal var isCurrentlyInPhotoSlideShowMode: Boolean = false

    /**
     * Each of these three flags lets its impression report fire at most once per fragment
     * instance. onScroll sets the flag the first time the matching block is fully visible. They
     * are not reset in onDestroyView, so a view rebuilt from the back stack does not report again.
     */
    private var isAdvertisementListingDisplayed: Boolean = false

    private var isRecommendationListingDisplayed: Boolean = false

    private var isBoothRelatedListingDisplayed: Boolean = false

    /**
     * Page scroll offset, saved in onDestroyView and replayed in updateImagePagerDataList.
     * onCreate seeds it with the initial pager offset, so it is nonzero even before any scrolling
     * unless that dimension is zero.
     */
    private var scrollY: Int = 0

    /**
     * Vertical scroll of the photo frame, saved alongside scrollY. It starts as the negative of
     * the initial offset, e.g. -48 when the dimension resolves to 48 pixels.
     */
    private var photoLayoutY: Int = 0

    /**
     * Scroll distance at which the parallax in onScroll switches from one-to-one tracking to the
     * half-speed formula.
     */
    private var shiftY: Int = 0

    /**
     * Last scrollY seen by onScroll, used to tell scrolling up from scrolling down. -1 means no
     * scroll event has arrived yet.
     */
    private var lastY: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        isShowTab = false
        // Created here rather than per view, so the presenter keeps living while the view goes to
        // the back stack and comes back.
        presenter = ProductItemPresenter(productItemContainerStore)

        // Calculate parallax shift value.
        val exactLoadingProgress = resources.getDimensionPixelOffset(R.dimen.auc_item_view_pager_initial_offset)
        // All three start from the same pixel offset. shiftY becomes the parallax threshold, and
        // scrollY and photoLayoutY are pre-set so the first updateImagePagerDataList places page
        // and frame as a restore would. With a 48-pixel offset the page scrolls to 48 and the
        // frame to -48.
        shiftY = exactLoadingProgress
        scrollY = exactLoadingProgress
        photoLayoutY = -exactLoadingProgress
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept for the setters to use until onDestroyView releases it.
        binding = AucFragmentProductItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The presenter drops the listener and the view first, while the binding still exists.
        presenter.setProductItemEventListener(null)
        presenter.detachView()

        // Save state before release variables.
        scrollY = binding!!.productItemScrollview.scrollY
        // Save photo layout offset when fragment is moved to back stack.
        photoLayoutY = binding!!.imagesSection.productItemImageFrame.scrollY

        // Each RecyclerView and the pager lose their adapters, and the adapter fields are nulled,
        // so no adapter keeps the old views. The notify* methods use safe calls and do nothing
        // until the adapters are rebuilt.
        binding!!.productItemScrollview.setOnScrollListener(null)
        binding!!.pricePanel.rvProductItemHashtags.adapter = null
        binding!!.liveVideoSection.productItemLiveVideoContainer.adapter = null
        binding!!.recommendedProductsSection.rvProductItemRelatedInStoreProducts.adapter = null
        binding!!.viewAlsoViewSection.rvProductItemViewAlsoView.adapter = null
        binding!!.qnaSection.rvProductItemQna.adapter = null
        binding!!.buyeeSection.rvProductItemBuyee.adapter = null
        binding!!.sellerModule.clear()
        binding!!.browsingHistorySection.rvProductBrowsingHistory.adapter = null
        imagePager.adapter = null

        // Unhooks the adapter's listener before the reference is dropped.
        imagePagerAdapter?.setPhotoSlideInSquareViewPagerAdapterListener(null)

        imagePagerAdapter = null

        hashtagsAdapter = null

        boothRelatedListingsAdapter = null
        listingLiveAdapter = null
        viewAlsoViewListingsAdapter = null
        listingQAAdapter = null
        browsingHistoryListAdapter = null
        buyeeItemsListAdapter = null

        messageAlertUtils = null

        // From here on any binding!! access throws. Code still posted or subscribed has to check
        // isFragmentValid first, as the runnables in updateImagePagerDataList do.
        binding = null

        super.onDestroyView()
    }

    /**
     * Theme lookups use the fragment's own context.
     */
    override fun requireThemeContext(): Context = requireContext()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each panel tap goes to its matching presenter method; the presenter decides what to
        // open.
        binding!!.descPanel.layoutBiddingDesc.setOnClickListener { presenter.onProductsBiddingDescClicked() }
        binding!!.paymentPanel.root.setOnClickListener { presenter.onProductsShippingPaymentClicked() }
        binding!!.fullDescriptionSection.root.setOnClickListener { presenter.onProductsDetailClicked() }
        binding!!.promoSection.productItemPromoSec.setOnClickListener { presenter.onProductsPromoInfoClicked() }
        binding!!.sellerModule.setOnRatingScoreClickListener { presenter.onSellerRatingClicked() }
        binding!!.sellerModule.setOnBoothPanelClickListener { presenter.onSellerModuleViewGroupClicked() }
        binding!!.escrowPanel.productEscrowCl.setOnClickListener { presenter.onEscrowPanelClicked() }

        // The presenter gets the view and then the event listener here, mirroring the two calls
        // that clear them in onDestroyView.
        presenter.attachView(this)
        presenter.setProductItemEventListener(productItemEventListener)
        messageAlertUtils = MessageAlertUtils().apply {
            attachToView(view, 0)
        }

        // Footer button clicks go straight to the presenter, which implements their listener.
        binding!!.layoutProductItemSellerFooter.setOnSellerFooterButtonClickListener(presenter)
        ActionbarUtils.showNavigationIcon(requireActivity(), actionbarStyle, this)

        // onScrolled drives the parallax, footer visibility and impression reports. onDestroyView
        // removes it again.
        binding!!.productItemScrollview.setOnScrollListener(onScrolled)

        binding!!.imagesSection.productItemImages.run {
            // Over-scroll on the photo pager starts disabled;
            // enableOverScrollForScrollableViewPager turns it on later. Its display and release
            // events come back to this fragment.
            setEnableOverScroll(false)
            setOnOverScrollEventListener(this@ProductItemFragment)
        }

        // Pages are managed through this fragment's child fragment manager. The photo listener is
        // attached now and detached in onDestroyView.
        imagePagerAdapter = SquareViewPagerAdapter(childFragmentManager).apply {
            setPhotoSlideInSquareViewPagerAdapterListener(onProductImagesListener)
        }

        // The pager also reports page changes to this fragment, which triggers video handling in
        // onPageSelected.
        imagePager.apply {
            setIndicatorColor(color(R.color.auc_powder_blue))
            enableSelectionIndicator(true)
            adapter = imagePagerAdapter
            addOnPageChangeListener(this@ProductItemFragment)
        }

        // The adapter is built over the presenter's hashtag list, with the presenter as click
        // handler. notifyHashtagDataChanged refreshes it in place.
        hashtagsAdapter = HashtagsAdapter(presenter.getHashtags(), presenter).apply {
            binding!!.pricePanel.rvProductItemHashtags.run {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                addItemDecoration(HashtagItemDecoration())
                adapter = this@apply
            }
        }

        // Only the layout is prepared here. setLiveRoomReplayList attaches the adapter once there
        // are rooms to show.
        binding!!.liveVideoSection.productItemLiveVideoContainer.run {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(LiveVideoItemDecoration())
        }

        // Clicks on the Q&A more link arrive as a stream that calls onGoQnaButtonClicked. The
        // subscription is held in compositeDisposable.
        compositeDisposable.add(
            FastClickUtils.fastClicks(binding!!.qnaSection.tvProductItemListingQnaMore).subscribe {
                presenter.onGoQnaButtonClicked()
            }
        )

        // The description WebView is capped in height and loses its scroll bars. Its load progress
        // goes to the presenter, which republishes it through productDescriptionLoadingProgress,
        // observed just below.
        binding!!.fullDescriptionSection.wvProductItemDescription.apply {
            setMaxHeight(pixelOffset(R.dimen.auc_product_item_description_max_height))
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false

            setOnECWebViewEventListener(object : ECWebView.BaseECWebViewEventListener() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    presenter.updateProductDescriptionLoadingProgress(newProgress)
                }
            })
        }

        // Observing with viewLifecycleOwner ends the subscription when the view is destroyed,
        // which keeps the observer's binding!! access inside the binding's lifetime.
        presenter.productDescriptionLoadingProgress.observe(
            viewLifecycleOwner,
            onFullDescriptionProgressChanged
        )
    }

    /**
     * Builds a two-column grid of the seller's other listings and hides the whole block when the
     * list is empty.
     */
    override fun initBoothRelatedListingsRecyclerView(boothRelatedListings: List<ECProduct>) {
        boothRelatedListingsAdapter = SellerBoothsRelatedListingsAdapter(boothRelatedListings, presenter)

        binding!!.recommendedProductsSection.rvProductItemRelatedInStoreProducts.run {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@ProductItemFragment.context, BOOTH_RELATED_LISTINGS_SPAN_SIZE)
            // The decoration gets the same span count as the grid, so its spacing matches the two
            // columns.
            addItemDecoration(BoothRelatedListingsItemDecoration(BOOTH_RELATED_LISTINGS_SPAN_SIZE))
            adapter = boothRelatedListingsAdapter
        }
        setBoothRelatedListingsModuleVisibility(!boothRelatedListings.isEmpty())
    }

    override fun initViewAlsoViewRecyclerView(viewAlsoViewListings: List<MNCProduct>) {
        // The unlocked flag is read for the active account and falls back to false when there is
        // none. It is fixed into the adapter at construction.
        val isUnlockedRestrictedContent = AucRestrictedContentPolicyDelegate(requireActivity()).activeAccountGuid
            ?.let { PreferenceUtil.isUnlockedRestrictedContent(it) } ?: false
        viewAlsoViewListingsAdapter = ProductItemViewAlsoViewAdapter(
            viewAlsoViewListings, AucItemInflaterFactory().create(requireContext()), isUnlockedRestrictedContent
        ).apply {
            // Grid cards and image cells get separate handlers. The card handler also tells the
            // sponsor and like buttons apart, while the image handler just opens the product.
            eventHub {
                setOnClickListener(MNCGridItemViewHolder::class.java, onViewAlsoViewItemClicked)
                setOnClickListener(MNCProductImageViewHolder::class.java, onViewAlsoViewImageClicked)
            }
        }

        binding!!.viewAlsoViewSection.rvProductItemViewAlsoView.run {
            isNestedScrollingEnabled = false
            layoutManager = GridLayoutManager(this@ProductItemFragment.context, VIEW_ALSO_VIEW_SPAN_SIZE)
            addItemDecoration(ViewAlsoViewItemDecoration(VIEW_ALSO_VIEW_SPAN_SIZE))
            adapter = viewAlsoViewListingsAdapter
        }
        setViewAlsoViewModuleVisibility(!viewAlsoViewListings.isEmpty())
    }

    override fun initBuyeeRecyclerView(buyeeItems: List<BuyeeItem>) {
        // Horizontal strip of items; the block is visible only when the list is non-empty.
        buyeeItemsListAdapter = BuyeeItemsAdapter(buyeeItems, presenter)

        binding!!.buyeeSection.rvProductItemBuyee.run {
            layoutManager = LinearLayoutManager(this@ProductItemFragment.context, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(requireContext()))
            adapter = buyeeItemsListAdapter
        }
        setBuyeeModuleVisibility(!buyeeItems.isEmpty())
    }

    override fun setBuyeeModuleVisibility(visible: Boolean) {
        binding!!.buyeeSection.llProductItemBuyee.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The adapter works on a mutable copy of items, so later changes to the caller's list do not
     * reach it.
     */
    override fun initQnaRecyclerView(items: List<AucListingQAAdapter.ListingQnaAdapterItem>) {
        listingQAAdapter = AucListingQAAdapter(
            items.toMutableList(),
            object : AucListingQAAdapter.EventListener {
                override fun onMessageImageClick(url: String?) {
                    presenter.onMessageImageClicked(url)
                }

                // The abuse menu button is hidden on this page, so it never reports a click.
                override fun onClick(view: View) {}

                // Forces every row back to not activated, so no row stays in the activated state
                // on this page.
                override fun onActivatedStateChanged(view: View, activated: Boolean) {
                    view.isActivated = false
                }
            },
            false
        )
        binding!!.qnaSection.rvProductItemQna.run {
            layoutManager = LinearLayoutManager(this@ProductItemFragment.context)
            isNestedScrollingEnabled = false
            adapter = listingQAAdapter
            // The decoration is given the ask-question button as its reference view.
            addItemDecoration(QnaItemDecoration(binding!!.qnaSection.btnProductItemAskQuestion))
        }

        // Each call adds one more subscription on the ask button. Both this button and the more
        // link lead to onGoQnaButtonClicked.
        compositeDisposable.add(
            FastClickUtils.fastClicks(binding!!.qnaSection.btnProductItemAskQuestion)
                .subscribe {
                    presenter.onGoQnaButtonClicked()
                }
        )
    }

    /**
     * The title always shows the count. With zero questions the list and more link go away but the
     * title stays. The ask button is hidden for the seller, so (0, true) leaves only the title.
     */
    override fun notifyQnaItemChanged(totalQnqCount: Int, isSeller: Boolean) {
        binding!!.qnaSection.tvProductItemListingQnaTitle.setText(
            getString(R.string.auc_product_item_listing_qna_title, totalQnqCount)
        )

        if (totalQnqCount > 0) {
            binding!!.qnaSection.tvProductItemListingQnaMore.visibility = View.VISIBLE
            binding!!.qnaSection.rvProductItemQna.visibility = View.VISIBLE
        } else {
            binding!!.qnaSection.tvProductItemListingQnaMore.visibility = View.GONE

            // Hide Q&A content, but keep Q&A title on screen
            binding!!.qnaSection.rvProductItemQna.visibility = View.GONE
        }

        binding!!.qnaSection.btnProductItemAskQuestion.visibility = if (isSeller) View.GONE else View.VISIBLE
        // Goes through the RecyclerView's current adapter and does nothing when none is attached.
        binding!!.qnaSection.rvProductItemQna.adapter?.notifyDataSetChanged()
    }

    /**
     * Sets the text to share; the action listener ignores every action.
     */
    override fun setupShareModule(shareContent: String) {
        binding!!.shareviewProductitem.run {
            this.shareContent = shareContent
            actionListener = object : ShareView.ActionListener {
                override fun onClicked(actionType: Int, hasResultToDisplay: Boolean) {}
            }
        }
    }

    override fun notifyHashtagDataChanged() {
        hashtagsAdapter?.notifyDataSetChanged()
    }

    /**
     * Pushes a search for the tag with a leading hash, so "vintage" becomes the keyword
     * "#vintage". Nothing happens when the fragment is invalid or no navigation controller is
     * found.
     */
    override fun onHashtagItemClicked(hashtag: String) {
        val controller = activity?.findNavigationController()
        if (isFragmentValid && controller != null) {
            val data: MNCSearchConditionData = SearchConditionDataHelper.newInstance()
            data.keyword = "#$hashtag"
            controller.pushChildFragment(SearchResultFragment.newInstance(data))
        }
    }

    /**
     * Opens the live player with fade animations for enter, exit, pop enter and pop exit. The push
     * is skipped when the fragment is invalid.
     */
    override fun openLiveStreaming(liveRoom: ECLiveRoom) {
        activity?.findNavigationController()?.let { navigator ->
            if (isFragmentValid) {
                navigator.pushChildFragment(
                    LivePlayerForHelperFragment.newInstance(liveRoom),
                    R.anim.auc_fade_in,
                    R.anim.auc_fade_out,
                    R.anim.auc_fade_in,
                    R.anim.auc_fade_out
                )
            }
        }
    }

    override fun notifyBoothRelatedListingsChanges() {
        boothRelatedListingsAdapter?.notifyDataSetChanged()
    }

    /**
     * An empty string hides the sold-quantity line rather than showing blank text.
     */
    override fun setSoldQuantity(soldQuantityText: String) {
        if (soldQuantityText.isNotEmpty()) {
            binding!!.pricePanel.productitemSoldQuantity.text = soldQuantityText
            binding!!.pricePanel.productitemSoldQuantity.visibility = View.VISIBLE
        } else {
            binding!!.pricePanel.productitemSoldQuantity.visibility = View.GONE
        }
    }

    /**
     * An empty builder leaves the sold-quantity view exactly as it was; a non-empty one replaces
     * the text and shows it.
     */
    override fun setSoldQuantity(ssb: SpannableStringBuilder, priceUnit: Int, sellerId: String) {
        if (ssb.isNotEmpty()) {
            binding!!.pricePanel.productitemSoldQuantity.text = ssb
            binding!!.pricePanel.productitemSoldQuantity.visibility = View.VISIBLE
        }
    }

    // This screen shows no reward points for bid items.
    override fun setRewardPointsDescForBidItem() {
    }

    /**
     * The status overlay on the photo is toggled by these two methods, and setCircleMaskText sets
     * its string resource.
     */
    override fun showCircleMask() {
        binding!!.imagesSection.itemStatus.visibility = View.VISIBLE
    }

    override fun hideCircleMask() {
        binding!!.imagesSection.itemStatus.visibility = View.GONE
    }

    override fun setCircleMaskText(@StringRes resId: Int) {
        binding!!.imagesSection.itemStatus.setText(resId)
    }

    override fun showPremiumSellerBadge() {
        binding!!.pricePanel.productitemStoreSeller.visibility = View.VISIBLE
    }

    /**
     * Shown as a dialog through the child fragment manager, tagged with the dialog class's simple
     * name.
     */
    override fun showAboutMeFragment(sellerId: String, aboutMe: BoothAboutMe?) {
        val fragment = AucBoothAboutMeFragment.newInstance(sellerId, aboutMe)
        fragment.show(childFragmentManager, AucBoothAboutMeFragment::class.java.simpleName)
    }

    /**
     * The seller id goes in first, then the follow button is prepared with the activity, then the
     * booth info is applied.
     */
    override fun updateBoothPanel(sellerId: String, boothInfo: BoothInfo) {
        binding!!.sellerModule.setSellerId(sellerId)
        binding!!.sellerModule.setupFollowButton(requireActivity())
        binding!!.sellerModule.updateBoothInfo(boothInfo)
    }

    override fun updateBoothRating(ratingInfo: RatingInfo) {
        binding!!.sellerModule.updateRating(ratingInfo)
    }

    /**
     * Reveals the module's more button and routes its tap to the presenter's about-me handler.
     */
    override fun updateBoothAboutMe(sellerId: String, boothAboutMe: BoothAboutMe) {
        binding!!.sellerModule.isMoreButtonVisible(true)
        binding!!.sellerModule.setOnMoreButtonClickListener { presenter.onSellerAboutMeClicked() }
    }

    override fun setProductName(productName: CharSequence) {
        binding!!.pricePanel.productitemProductName.text = productName
    }

    override fun notifyViewAlsoViewListingsChanges() {
        viewAlsoViewListingsAdapter?.notifyDataSetChanged()
    }

    override fun setViewAlsoViewModuleVisibility(visible: Boolean) {
        binding!!.viewAlsoViewSection.productItemViewAlsoViewContainer.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Horizontal strip of recently viewed listings. The layout is set before the adapter, and the
     * block hides when the list is empty.
     */
    override fun initBrowsingHistoryRecyclerView(browsingListings: List<PrismBrowsingListing>) {
        binding!!.browsingHistorySection.rvProductBrowsingHistory.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            addItemDecoration(ItemPageHorizontalScrollingModuleItemDecoration(requireContext()))
        }
        browsingHistoryListAdapter = BrowsingHistoryListAdapter(browsingListings, presenter)
        binding!!.browsingHistorySection.rvProductBrowsingHistory.adapter = browsingHistoryListAdapter
        setBrowsingHistoryModuleVisibility(!browsingListings.isEmpty())
    }

    override fun setBrowsingHistoryModuleVisibility(visible: Boolean) {
        binding!!.browsingHistorySection.llProductBrowsingHistory.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun notifyBuyeeDataChanged() {
        buyeeItemsListAdapter?.notifyDataSetChanged()
    }

    override fun notifyBrowsingHistoryChanged() {
        browsingHistoryListAdapter?.notifyDataSetChanged()
    }

    /**
     * launchWhenStarted holds the push until the fragment is at least started, so a tap delivered
     * while stopped runs when the fragment comes back.
     */
    override fun onBrowsingListingClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            activity
                ?.findNavigationController()
                ?.pushChildFragment(ProductItemContainerFragment.newInstance(listingId))
        }
    }

    override fun setProductLocation(spannableLocation: Spannable) {
        binding!!.specSection.productItemLocation.text = spannableLocation
    }

    override fun setBiddingInfoModuleVisibility(visible: Boolean) {
        binding!!.descPanel.layoutBiddingDesc.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun setBiddingInfoBidsNumbers(numberText: String) {
        binding!!.descPanel.tvBidsNumber.text = numberText
    }

    /**
     * Unlike the other bidding setters, this one also makes its text visible.
     */
    override fun setBiddingInfoMyStatus(myStatusDesc: String) {
        binding!!.descPanel.tvBiddingMyStatus.text = myStatusDesc
        binding!!.descPanel.tvBiddingMyStatus.visibility = View.VISIBLE
    }

    override fun setBiddingInfoTitleDesc(titleDesc: String) {
        binding!!.descPanel.tvBiddingDescTitle.text = titleDesc
    }

    override fun setBiddingInfoHighestBidDesc(highestBidDesc: String) {
        binding!!.descPanel.tvBiddingHighestInfo.text = highestBidDesc
    }

    override fun setBiddingInfoContentDesc(contentDesc: String) {
        binding!!.descPanel.tvBiddingDescContent.text = contentDesc
    }

    /**
     * Maps each UI model to a pager item. Images become items by URI; videos are wrapped in
     * ECAuctionVideo with url, embedded URL, source value as type, and thumbnail. A missing source
     * gives a null type.
     */
    override fun updateImagePagerDataList(items: List<PhotoViewUiModel>) {
        imagePagerAdapter?.setDataList(ArrayList<AbsBasePhotoViewPagerItem<*>>(items.map { item ->
            when (item) {
                is PhotoViewUiModel.Image -> ImageViewPagerItemImpl(item.uri)
                is PhotoViewUiModel.Video -> VideoViewPagerItemImpl(
                    ECAuctionVideo(
                        url = item.video.url,
                        urlEmbedded = item.video.embeddedUrl,
                        type = item.video.source?.value,
                        thumbnail = item.video.thumbnail
                    )
                )
            }
        }))

        // Restore views position when fragment is restored from back stack.
        if (scrollY != 0) {
            // Positions are restored after the new list is set. Both moves are posted, so they run
            // after the current layout work, and each bails out if the fragment became invalid
            // meanwhile.
            val photoLayout = binding!!.imagesSection.productItemImageFrame
            val scrollView = binding!!.productItemScrollview
            scrollView.post(object : Runnable {
                override fun run() {
                    if (!isFragmentValid) {
                        return
                    }
                    scrollView.scrollTo(0, scrollY)
                }
            })
            // Set vertical parallax effect
            photoLayout.post(object : Runnable {
                override fun run() {
                    if (!isFragmentValid) {
                        return
                    }
                    // The frame keeps its horizontal scroll and gets the saved vertical offset.
                    // Mask and adapter receive the positive counterpart, so a photoLayoutY of -120
                    // gives them 120.
                    photoLayout.scrollTo(photoLayout.scrollX, photoLayoutY)
                    imagePager.setMaskBottomOffset(-photoLayoutY)
                    imagePagerAdapter?.onViewPagerOffsetChanged(-photoLayoutY)
                }
            })
        }
    }

    /**
     * Uses one slot more than there are photos; that extra last slot is the one
     * onDisplayOverScrollView highlights during an over-scroll. For example, 5 photos give 6
     * indicators.
     */
    override fun updateImagePagerIndicatorCount(sizeOfItems: Int) {
        imagePager.indicatorCount = sizeOfItems + 1
    }

    /**
     * A null or empty room list returns early and leaves the section as it was. The adapter is
     * made once; later calls re-attach it and refresh it instead of building a new one.
     */
    override fun setLiveRoomReplayList(liveRooms: ECLiveRooms) {
        if (liveRooms.rooms == null || liveRooms.rooms.isEmpty()) {
            // do not show live room
            return
        }

        if (listingLiveAdapter == null) {
            listingLiveAdapter = ListingLiveAdapter(liveRooms, presenter)
            binding!!.liveVideoSection.productItemLiveVideoContainer.adapter = listingLiveAdapter
        } else {
            binding!!.liveVideoSection.productItemLiveVideoContainer.adapter = listingLiveAdapter
            listingLiveAdapter?.notifyDataSetChanged()
        }

        binding!!.liveVideoSection.productItemLiveVideo.visibility = View.VISIBLE
    }

    override fun setProductPriceTagVisible(visible: Boolean) {
        binding!!.pricePanel.productitemSpecialPriceTag.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Both tag setters write the same view's spec, so whichever is called last wins.
     */
    override fun setBidTagSpec() {
        binding!!.pricePanel.productitemAuctionType.spec = requireContext().getBidTagSpec()
    }

    override fun setDirectBuyTagSpec() {
        binding!!.pricePanel.productitemAuctionType.spec = requireContext().getDirectBuyTagSpec()
    }

    /**
     * Adds one single-line, wrap-content text view per entry, styled with the spec list text
     * appearance and the primary text color.
     */
    override fun setupProductSpec(views: List<Spannable>) {
        val specContainer = binding!!.specSection.productItemProductSpecContainer
        // Because of this guard, only the first call that adds items takes effect; later calls
        // with different specs change nothing.
        if (specContainer.childCount != 0) {
            // Avoid to add items multiple times.
            return
        }

        views.forEach { spannableProductSpecItem ->
            specContainer.addView(
                AppCompatTextView(requireContext()).apply {
                    text = spannableProductSpecItem
                    setTextAppearance(context, R.style.Widget_ECAuction_Text_ProductItemSpecList)
                    setTextColor(context.styledAttrs.getColor(R.attr.aucTextPrimary))
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    setSingleLine(true)
                    visibility = View.VISIBLE
                }
            )
        }
    }

    /**
     * Presentation runs only while the fragment is started. In onStop, stopPresenting runs before
     * super.onStop.
     */
    override fun onStart() {
        super.onStart()
        presenter.startPresenting()
    }

    override fun onStop() {
        presenter.stopPresenting()
        super.onStop()
    }

    override fun setProductOriginalPriceVisibility(visible: Boolean) {
        binding!!.pricePanel.productitemOriginalPrice.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductOriginalPrice(formattedPrice: String) {
        binding!!.pricePanel.productitemOriginalPrice.text = formattedPrice
    }

    override fun setProductSpecialPrice(formattedPrice: String) {
        binding!!.pricePanel.productitemSpecialPrice.text = formattedPrice
    }

    /**
     * ORs the given flag into the existing ones. Passing Paint.STRIKE_THRU_TEXT_FLAG adds a
     * strike-through and keeps any flags already set.
     */
    override fun mergeProductOriginalPricePaintTagWith(paintFlagToMerge: Int) {
        binding!!.pricePanel.productitemOriginalPrice.setPaintFlags(
            binding!!.pricePanel.productitemOriginalPrice.paintFlags or paintFlagToMerge
        )
    }

    override fun showStoreSeller() {
        binding!!.pricePanel.productitemStoreSeller.visibility = View.VISIBLE
    }

    override fun setProductShippingDate(spannableShippingDate: Spannable) {
        binding!!.specSection.productItemShippingDate.text = spannableShippingDate
    }

    override fun setProductShippingDateVisibility(visible: Boolean) {
        binding!!.specSection.productItemShippingDate.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductStatusDescription(spannableStatusDesc: Spannable) {
        binding!!.specSection.productItemProductStatus.text = spannableStatusDesc
    }

    override fun setProductPaymentDescription(spannablePaymentDesc: Spannable) {
        binding!!.paymentPanel.productitemPayment.text = spannablePaymentDesc
    }

    override fun setProductCupidCampaignNoteVisible(visible: Boolean) {
        binding!!.pricePanel.productitemCupidCampaignNote.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductShippingRuleDescription(spannablePaymentRuleDesc: Spannable) {
        binding!!.paymentPanel.productitemShippingRule.text = spannablePaymentRuleDesc
    }

    /**
     * These four ids configure the add-to-list button, and updateStateOfAddToListingsButton
     * forwards its state.
     */
    override fun setWorkspaceRoomIdForAddToListingButton(workspaceRoomId: String) {
        binding!!.imagesSection.ivAddToListing.setWorkspaceRoomId(workspaceRoomId)
    }

    override fun setNowLiveRoomIdForAddToListingsButton(liveRoomId: String) {
        binding!!.imagesSection.ivAddToListing.setNowLiveRoomId(liveRoomId)
    }

    override fun setLiveListingIdForAddToListingsButton(liveListingId: String) {
        binding!!.imagesSection.ivAddToListing.setLiveListingId(liveListingId)
    }

    override fun setAppListingIdForAddToListingsButton(appListingId: String) {
        binding!!.imagesSection.ivAddToListing.setAppListingId(appListingId)
    }

    override fun updateStateOfAddToListingsButton(state: Int) {
        binding!!.imagesSection.ivAddToListing.updateAddToListButtonState(state)
    }

    /**
     * Also called from the video chain: the button is shown when a video page is left and hidden
     * when one becomes current.
     */
    override fun showAddToListingsButton() {
        binding!!.imagesSection.ivAddToListing.visibility = View.VISIBLE
    }

    override fun hideAddToListingsButton() {
        binding!!.imagesSection.ivAddToListing.visibility = View.GONE
    }

    /**
     * hasError true hides the payment, description, spec and seller blocks; false shows all four.
     */
    override fun setProductRelatedViewsVisibility(hasError: Boolean) {
        binding!!.paymentPanel.root.visibility = if (hasError) View.GONE else View.VISIBLE
        binding!!.fullDescriptionSection.root.visibility = if (hasError) View.GONE else View.VISIBLE
        binding!!.specSection.productItemProductSpec.visibility = if (hasError) View.GONE else View.VISIBLE
        binding!!.sellerModule.visibility = if (hasError) View.GONE else View.VISIBLE
    }

    /**
     * Opens the URL through IntentUtils. Nothing happens when the fragment has no activity.
     */
    override fun visitBuyeePage(buyeeUrl: String) {
        if (activity != null) {
            IntentUtils.startIntentFromUri(requireActivity(), buyeeUrl)
        }
    }

    /**
     * Shows the outer promotions block; the three setters below toggle its sub-blocks
     * independently.
     */
    override fun setPromotionsModuleVisible() {
        binding!!.promoSection.productItemPromoSec.visibility = View.VISIBLE
    }

    override fun setProductPromotionModuleVisibility(visible: Boolean) {
        binding!!.promoSection.vgProductitemPromoProductPromotion.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setCupidCampaignModuleVisibility(visible: Boolean) {
        binding!!.promoSection.vgProductitemPromoCupidCampaign.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setSellerPromotionModuleVisibility(visible: Boolean) {
        binding!!.promoSection.vgProductitemPromoSellerPromotion.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setEscrowPanelVisibility(visible: Boolean) {
        binding!!.escrowPanel.productEscrowCl.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setProductPriceTagText(@StringRes stringRes: Int) {
        binding!!.pricePanel.productitemSpecialPriceTag.text = getString(stringRes)
    }

    /**
     * Hides the cash, card, fami, seven and post icons, after which the individual show* calls
     * turn icons back on.
     */
    override fun hidePaymentIcons() {
        binding!!.paymentPanel.iconCash.visibility = View.GONE
        binding!!.paymentPanel.iconCreditCard.visibility = View.GONE
        binding!!.paymentPanel.iconFami.visibility = View.GONE
        binding!!.paymentPanel.iconSeven.visibility = View.GONE
        binding!!.paymentPanel.iconPost.visibility = View.GONE
    }

    override fun showPaymentIconCash() {
        binding!!.paymentPanel.iconCash.visibility = View.VISIBLE
    }

    override fun showPaymentIconCreditCard() {
        binding!!.paymentPanel.iconCreditCard.visibility = View.VISIBLE
    }

    override fun showPaymentIconFami() {
        binding!!.paymentPanel.iconFami.visibility = View.VISIBLE
    }

    override fun showPaymentIconSeven() {
        binding!!.paymentPanel.iconSeven.visibility = View.VISIBLE
    }

    override fun showPaymentIconPost() {
        binding!!.paymentPanel.iconPost.visibility = View.VISIBLE
    }

    override fun showPaymentIconHiLife() {
        binding!!.paymentPanel.iconHilife.visibility = View.VISIBLE
    }

    /**
     * Same deferred push as the browsing history: the selected listing opens in a new container.
     */
    override fun onViewAlsoViewItemClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            activity
                ?.findNavigationController()
                ?.pushChildFragment(ProductItemContainerFragment.newInstance(listingId))
        }
    }

    /**
     * Shows the timer and counts toward endTime. setTimeText shows fixed text instead and does
     * nothing for an empty string.
     */
    override fun setTimerCountDownStart(endTime: Long) {
        binding!!.pricePanel.productitemTimerview.run {
            visibility = View.VISIBLE
            startCountDown(endTime)
        }
    }

    override fun setTimeText(text: String) {
        if (text.isNotEmpty()) {
            binding!!.pricePanel.productitemTimerview.visibility = View.VISIBLE
            binding!!.pricePanel.productitemTimerview.setCustomText(text)
        }
    }

    override fun onSellerBoothsRelatedItemClicked(listingId: String) {
        lifecycleScope.launchWhenStarted {
            activity
                ?.findNavigationController()
                ?.pushChildFragment(ProductItemContainerFragment.newInstance(listingId))
        }
    }

    // Show Booth About Me fragment with Seller Id
    override fun showAboutMeFragmentWithSellerId(sellerId: String) {
        // A separate about-me dialog that needs only the seller id, tagged by its class name.
        BoothAboutMeFragment.newInstance(sellerId)
            .show(childFragmentManager, BoothAboutMeFragment::class.java.simpleName)
    }

    /**
     * The first description goes into the fixed first-item view with the promotion color and
     * background. Each further one becomes a new TextView in the items container, which is emptied
     * first. ["A","B","C"] puts A in the first item and adds B and C. An empty list clears the
     * container and leaves the first item's old text.
     */
    override fun setProductPromotionSpec(descriptions: List<String>) {
        val context = ECAuctionApplication.getContext()
        binding!!.promoSection.tagProductitemPromoProductPromotion.spec =
            context.getProductPromotionConstraintPromoTagSpec()
        binding!!.promoSection.vgProductitemPromoProductPromotionItems.removeAllViews()
        // Views created with this wrapper pick up the promotion text style.
        val contextWrapper = ContextThemeWrapper(context, R.style.Widget_ECAuction_Text_ProductItemPromotion)
        for (i in descriptions.indices) {
            val spec = descriptions[i]
            val tvFirstItem = binding!!.promoSection.tvProductitemPromoProductPromotionFirstItem
            val vFirstItemBg: View = binding!!.promoSection.vProductitemPromoProductPromotionFirstItemBg
            if (i == 0) {
                tvFirstItem.text = spec
                tvFirstItem.setTextColor(color(R.color.auc_tag_promotion))
                vFirstItemBg.setBackgroundResource(R.drawable.auc_background_product_item_spec_promo_desc)
            } else {
                val tvItem = TextView(contextWrapper)
                tvItem.text = spec
                tvItem.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding!!.promoSection.vgProductitemPromoProductPromotionItems.addView(tvItem)
            }
        }
    }

    /**
     * Uses the same first-item-plus-extras layout, but each CampaignDesc is split into name and
     * desc. A name of "ALL_STORES" switches that entry to the highlight style: white text and
     * highlight background for the first item, the highlight theme for the extra items.
     */
    override fun setCupidCampaignSpec(descriptions: List<CampaignDesc>) {
        binding!!.promoSection.tagProductitemPromoCupidCampaign.spec = ECAuctionApplication.getContext().getCupidCampaignConstrainPromoTagSpec()
        binding!!.promoSection.vgProductitemPromoCupidCampaignItems.removeAllViews()
        val contextWrapperHighLight = ContextThemeWrapper(ECAuctionApplication.getContext(), R.style.Widget_ECAuction_Text_ProductItemPromotion_HighLight)
        val contextWrapper = ContextThemeWrapper(ECAuctionApplication.getContext(), R.style.Widget_ECAuction_Text_ProductItemPromotion)
        for (i in descriptions.indices) {
            val (name, desc) = descriptions[i]
            val isAllAccount = name == "ALL_STORES"
            if (i == 0) {
                val tvFirstItem = binding!!.promoSection.tvProductitemPromoCupidCampaignFirstItem
                tvFirstItem.text = desc
                tvFirstItem.setTextColor(if (isAllAccount) Color.WHITE else color(R.color.auc_tag_promotion))
                binding!!.promoSection.vProductitemPromoCupidCampaignFirstItemBg.setBackgroundResource(
                    if (isAllAccount)
                        R.drawable.auc_background_product_item_spec_promo_desc_highlight
                    else
                        R.drawable.auc_background_product_item_spec_promo_desc
                )
            } else {
                val tvItem = TextView(if (isAllAccount) contextWrapperHighLight else contextWrapper)
                tvItem.text = desc
                tvItem.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding!!.promoSection.vgProductitemPromoCupidCampaignItems.addView(tvItem)
            }
        }
    }

    override fun setBoothRelatedListingsModuleVisibility(visible: Boolean) {
        binding!!.recommendedProductsSection.productItemInStoreRelatedProductsContainer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds "title subscript" and styles only the subscript. A title "Related" with subscript
     * "(5)" gives "Related (5)", with spans from index 8 to 11.
     */
    override fun setBoothRelatedListingsTitleDesc() {
        val subscript = getString(R.string.auc_product_item_in_store_related_listings_subscript)
        val title = getString(R.string.auc_product_item_in_store_related_listings) + " " + subscript
        val subscriptStartIndex = title.indexOf(subscript)
        val subscriptEndIndex = subscriptStartIndex + subscript.length
        val subscriptFontSize = resources.getDimensionPixelSize(R.dimen.common_font_size_12sp)
        val spannableString = SpannableString(title)
        // The color span needs a context to resolve the theme attribute and is skipped without
        // one; the size span is applied either way.
        if (context != null) {
            val subscriptColor = requireContext().styledAttrs.getColor(R.attr.aucTextSecondary)
            spannableString.setSpan(
                ForegroundColorSpan(subscriptColor),
                subscriptStartIndex,
                subscriptEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableString.setSpan(
            AbsoluteSizeSpan(subscriptFontSize),
            subscriptStartIndex,
            subscriptEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding!!.recommendedProductsSection.productItemInStoreRelatedProductsTitle
            .setText(spannableString, TextView.BufferType.SPANNABLE)
    }

    /**
     * Same pattern as the product promotion: the first description fills the fixed view, and the
     * rest are appended to the cleared container.
     */
    override fun setSellerPromotionSpec(descriptions: List<String>) {
        binding!!.promoSection.tagProductitemPromoSellerPromotion.spec =
            ECAuctionApplication.getContext().getSellerPromotionConstrainPromoTagSpec()
        binding!!.promoSection.vgProductitemPromoSellerPromotionItems.removeAllViews()
        val contextWrapper = ContextThemeWrapper(ECAuctionApplication.getContext(), R.style.Widget_ECAuction_Text_ProductItemPromotion)
        for (i in descriptions.indices) {
            val spec = descriptions[i]
            if (i == 0) {
                binding!!.promoSection.tvProductitemPromoSellerPromotionFirstItem.text = spec
                binding!!.promoSection.tvProductitemPromoSellerPromotionFirstItem.setTextColor(color(R.color.auc_tag_promotion))
                binding!!.promoSection.vProductitemPromoSellerPromotionFirstItemBg.setBackgroundResource(R.drawable.auc_background_product_item_spec_promo_desc)
            } else {
                val tvItem = TextView(contextWrapper)
                tvItem.text = spec
                tvItem.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding!!.promoSection.vgProductitemPromoSellerPromotionItems.addView(tvItem)
            }
        }
    }

    /**
     * Asks for confirmation first. Go opens the fee help page with an ACTION_VIEW intent and
     * closes the dialog; Cancel only closes it.
     */
    override fun onSponsorImageViewClicked() {
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_product_item_show_sponsor_intro_confirm_text)
            .setCancelable(true)
            .setPositiveButton(R.string.auc_btn_go) { di: DialogInterface, _: Int ->
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://tw.bid.yahoo.com/help/new_auc/fee/MobileItemAdvertisingAdfee.html")
                )
                startActivity(intent)
                di.cancel()
            }
            .setNegativeButton(R.string.auc_btn_cancel) { di: DialogInterface, _: Int ->
                di.cancel()
            }
            .show()
    }

    /**
     * While the pull is past the threshold, the extra last indicator slot is forced highlighted;
     * -1 clears that forcing. invalidate redraws the indicator.
     */
    override fun onDisplayOverScrollView(isOverThreshold: Boolean) {
        if (isFragmentValid) {
            imagePager.setIndicatorForceHighlightPosition(
                if (isOverThreshold) imagePager.indicatorCount - 1 else -1
            )
            imagePager.invalidate()
        }
    }

    /**
     * Releasing past the threshold turns off the reminder animation preference and asks the
     * listener for product info with content type 3. Releasing short of it does nothing.
     */
    override fun onReleaseOverScrollView(isOverThreshold: Boolean) {
        if (productItemEventListener != null && isOverThreshold) {
            PreferenceUtils.setItemPageNeedReminderAnimation(false)
            productItemEventListener!!.onProductInfoClicked(3)
        }
    }

    /**
     * Reports no title for this page.
     */
    override fun getTitle(): String? = null

    /**
     * Regular fragments are pushed through the navigation controller. Dialog fragments use the
     * child fragment manager with the instance hash code as tag.
     */
    override fun showChildFragment(fragment: ECBaseFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    override fun showChildFragment(fragment: ECSuperFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    override fun showChildFragment(fragment: AucModalDialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    override fun toggleLoadingView(visible: Boolean) {
        binding!!.loaderProductItem.root.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Shows the footer and pads the scroll view's bottom by the footer's getHiddenHeight value.
     * onScroll's bottom test adds this padding, so the footer hides once the padded end is
     * reached.
     */
    override fun showSellerPanel(productDetail: ECProductDetail) {
        val sellerPanel = binding!!.layoutProductItemSellerFooter
        sellerPanel.productDetail = productDetail
        sellerPanel.visibility = View.VISIBLE
        val bottomPadding = sellerPanel.getHiddenHeight()
        binding!!.productItemScrollview.setPadding(0, 0, 0, bottomPadding)
    }

    override fun setProductOriginalPrice(templateStringResId: Int, vararg formatArgs: Any) {
        binding!!.pricePanel.productitemOriginalPrice.text = getString(templateStringResId, *formatArgs)
    }

    /**
     * The bar is reset to zero and shown before the load. The observer then moves it up and hides
     * it again at 100.
     */
    override fun updateDescription(productDetail: ECProductDetail) {
        // Reset progress for loading new content.
        binding!!.fullDescriptionSection.progressBarProductItemDescription
            .setProgress(0)
        binding!!.fullDescriptionSection.progressBarProductItemDescription
            .setVisibility(View.VISIBLE)
        binding!!.fullDescriptionSection.wvProductItemDescription.loadHtmlData(ECProductHelper.getWebViewContentHtml(productDetail, false))
    }

    /**
     * A null or empty URL hides the notice image instead of loading.
     */
    override fun showNoticeMessageImage(imageUrl: String?) {
        val uriImageView = binding!!.ivNoticeMessage.root
        if (imageUrl == null || imageUrl.isEmpty()) {
            uriImageView.visibility = View.GONE
            return
        }

        uriImageView.load(imageUrl)
        uriImageView.visibility = View.VISIBLE
    }

    /**
     * Runs once the fragment is started. It returns without showing when the helper is gone, an
     * alert is already up, the string is empty, or the same text is already the current content.
     */
    override fun showMessageAlert(stringResId: Int) {
        lifecycleScope.launchWhenStarted {
            val utils = messageAlertUtils ?: return@launchWhenStarted
            if (utils.isShowed) {
                return@launchWhenStarted
            }

            val text = getString(stringResId)
            if (text.isEmpty() || text == utils.getContent()) {
                return@launchWhenStarted
            }

            utils.show(text)
        }
    }

    /**
     * Opens the Q&A dialog in seller-from-detail-page mode for this product, tagged with the
     * dialog's toString.
     */
    override fun showQuizAndAnswersDialogFragment(productDetail: ECProductDetail) {
        val dialog = ECListingQAItemDialogFragment.newInstance(
            ECListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE,
            productDetail,
            null
        )
        dialog.show(childFragmentManager, dialog.toString())
    }

    override fun showChildFragment(fragment: ECModalDialogFragment) {
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    /**
     * Meant to be called before the view exists. onViewCreated hands the value to the presenter,
     * so a later change reaches the presenter only at the next onViewCreated.
     */
    fun setProductItemEventListener(listener: ProductItemEventListener?) {
        this.productItemEventListener = listener
    }

    /**
     * Must be called before onCreate, where the presenter is built from this store.
     */
    fun setProductItemContainerStore(store: ProductItemContainerStore) {
        this.productItemContainerStore = store
    }

    /**
     * Passed to the photo pager adapter in onViewCreated and unhooked from it in onDestroyView.
     */
    private val onProductImagesListener = ProductImagesListener(this)

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * The item_pictures_swipe event is logged only when a drag is released into a settle; every
     * other transition just updates the stored state.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_SETTLING && lastPicturesScrollState == ViewPager.SCROLL_STATE_DRAGGING) {
            FlurryTracker.logEvent("item_pictures_swipe")
        }

        lastPicturesScrollState = state
    }

    /**
     * Video handling runs only when the page actually differs from the last handled one and no
     * slideshow is active.
     */
    override fun onPageSelected(selectedPage: Int) {
        if (lastSelectedPage != selectedPage && !isCurrentlyInPhotoSlideShowMode) {
            onYouTubeVideoHandle()
        }
    }

    private val onScrolled = object : IScrollable.OnScrollListener {
        override fun onScrollBegin(scrollView: IScrollable, scrollX: Int, scrollY: Int) {
            // do nothing
        }

        // Below shiftY the photo frame moves by -scrollY; above it, by -(shiftY + scrollY) *
        // SCROLLING_SPEED. With shiftY 100, scrollY 60 gives -60 and scrollY 300 gives -200. Both
        // formulas meet at 100 when scrollY equals shiftY, and that exact value runs neither
        // branch.
        override fun onScroll(scrollView: IScrollable, scrollX: Int, scrollY: Int) {
            val imageContainerLayout = binding!!.imagesSection.productItemImageFrame
            val viewAlsoViewLayout = binding!!.viewAlsoViewSection.rvProductItemViewAlsoView
            val container = binding!!.productItemScrollview
            val boothRecommendationLayout = binding!!.recommendedProductsSection.rvProductItemRelatedInStoreProducts
            if (scrollY < shiftY) {
                imageContainerLayout.scrollTo(imageContainerLayout.scrollX, -scrollY)
                imagePager.setMaskBottomOffset(scrollY)
                imagePagerAdapter?.onViewPagerOffsetChanged(scrollY)
            }
            if (scrollY > shiftY) {
                val parallaxContainer = ((shiftY + scrollY) * SCROLLING_SPEED).toInt()
                imageContainerLayout.scrollTo(imageContainerLayout.scrollX, -parallaxContainer)
                imagePager.setMaskBottomOffset(parallaxContainer)
                imagePagerAdapter?.onViewPagerOffsetChanged(parallaxContainer)
            }

            // The footer shows at or above the top padding and hides at the bottom. In between it
            // follows direction: scrolling up shows it, scrolling down hides it, and no change
            // keeps it. With content 3000, viewport 1000 and bottom padding 120, any scrollY of
            // 2120 or more hides it.
            if (scrollY <= container.paddingTop) {
                binding!!.layoutProductItemSellerFooter.show()
            } else {
                val child = container.getChildAt(0)
                if (scrollY >= child.height - container.height + container.paddingBottom) {
                    binding!!.layoutProductItemSellerFooter.hide()
                } else if (scrollY - lastY < 0) {
                    binding!!.layoutProductItemSellerFooter.show()
                } else if (scrollY - lastY > 0) {
                    binding!!.layoutProductItemSellerFooter.hide()
                }
            }
            // Stored after the comparison, so the next event measures its direction against this
            // one.
            lastY = scrollY

            // getLocalVisibleRect reports whether any part is visible and fills the visible area.
            // Matching width and height means the whole first card is on screen.
            if (!isBoothRelatedListingDisplayed &&
                boothRecommendationLayout.childCount > 0
            ) {
                val child = boothRecommendationLayout.getChildAt(0)
                val containerDrawing = Rect()
                val isDrawing = child.getLocalVisibleRect(containerDrawing)
                if (isDrawing &&
                    child.width == containerDrawing.width() &&
                    child.height == containerDrawing.height()
                ) {
                    isBoothRelatedListingDisplayed = true
                    presenter.onBoothRelatedListingDisplayed()
                }
            }

            // Checked only when the presenter reports at least one advertisement; the first child
            // of the view-also-view grid is taken as the ad.
            if (!isAdvertisementListingDisplayed &&
                presenter.getAdvertisementListingsSize() > 0 &&
                viewAlsoViewLayout.childCount > 0
            ) {
                val child = viewAlsoViewLayout.getChildAt(0)
                val containerDrawing = Rect()
                val isDrawing = child.getLocalVisibleRect(containerDrawing)
                if (isDrawing &&
                    child.width == containerDrawing.width() &&
                    child.height == containerDrawing.height()
                ) {
                    isAdvertisementListingDisplayed = true
                    presenter.onAdvertisementListingDisplayed()
                }
            }

            // The child at the index equal to the ad count counts as the first recommendation, so
            // 2 ads mean child 2. The grid needs more children than ads before the check runs.
            if (!isRecommendationListingDisplayed &&
                viewAlsoViewLayout.childCount > presenter.getAdvertisementListingsSize()
            ) {
                val child = viewAlsoViewLayout.getChildAt(presenter.getAdvertisementListingsSize())
                val containerDrawing = Rect()
                val isDrawing = child.getLocalVisibleRect(containerDrawing)
                if (isDrawing &&
                    child.width == containerDrawing.width() &&
                    child.height == containerDrawing.height()
                ) {
                    isRecommendationListingDisplayed = true
                    presenter.onRecommendationListingDisplayed()
                }
            }
        }

        override fun onScrollEnd(scrollView: IScrollable, scrollX: Int, scrollY: Int, velocityY: Float) {
            // do nothing
        }
        override fun onOverScrolled(isAvailableToTransfer: Boolean) {
            // do nothing
        }
        override fun onScrollEnableChanged(scrollView: IScrollable, scrollable: Boolean) {
            // do nothing
        }
    }

    /**
     * Reads the pager's data list on the io scheduler, then on the main thread pauses a video on
     * the page being left and records the new page. It picks the current item if it is a video,
     * resets the layout for it, and after 500 ms either cues it or plays it.
     */
    internal fun onYouTubeVideoHandle() {
        imagePagerAdapter?.let { pagerAdapter ->
            compositeDisposable.add(
                Observable.fromCallable { pagerAdapter.dataList }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(
                        object : Function<ArrayList<AbsBasePhotoViewPagerItem<Any>>, ArrayList<AbsBasePhotoViewPagerItem<Any>>> {
                            // Reads lastSelectedPage before updating it, so ytPause hits the page
                            // being left and the add button comes back.
                            override fun apply(dataList: ArrayList<AbsBasePhotoViewPagerItem<Any>>): ArrayList<AbsBasePhotoViewPagerItem<Any>> {
                                if (dataList[lastSelectedPage].getType() === PhotoViewPagerType.VIDEO) {
                                    (dataList[lastSelectedPage] as VideoViewPagerItemImpl).ytPause()
                                    showAddToListingsButton()
                                }
                                lastSelectedPage = imagePager.currentItem
                                return dataList
                            }
                        }
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(
                        object : Function<ArrayList<AbsBasePhotoViewPagerItem<Any>>, VideoViewPagerItemImpl?> {
                            override fun apply(dataList: ArrayList<AbsBasePhotoViewPagerItem<Any>>): VideoViewPagerItemImpl? {
                                // The newly current page is indexed by the pager's current item.
                                return if (dataList[imagePager.currentItem].getType() === PhotoViewPagerType.VIDEO) {
                                    dataList[imagePager.currentItem] as VideoViewPagerItemImpl
                                } else {
                                    null
                                }
                            }
                        }
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        object : Consumer<VideoViewPagerItemImpl?> {
                            override fun accept(videoViewPagerItem: VideoViewPagerItemImpl?) {
                                if (videoViewPagerItem != null) {
                                    // The add button hides, the page is scrolled to -shiftY, and
                                    // the frame, mask and adapter offsets are zeroed, so the video
                                    // is shown without parallax shift.
                                    hideAddToListingsButton()
                                    // Restore Layout First
                                    binding!!.productItemScrollview.scrollTo(0, -shiftY)
                                    val imageFrame = binding!!.imagesSection.productItemImageFrame
                                    imageFrame.scrollTo(imageFrame.scrollX, 0)
                                    imagePager.setMaskBottomOffset(0)
                                    pagerAdapter.onViewPagerOffsetChanged(0)
                                }
                            }
                        }
                    )
                    .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(
                        object : Consumer<VideoViewPagerItemImpl?> {
                            override fun accept(videoViewPagerItem: VideoViewPagerItemImpl?) {
                                videoViewPagerItem?.let {
                                    // In slideshow mode the video is only cued, by an id taken as
                                    // the last path segment of the embedded URL; a path ending in
                                    // /embed/abc123 gives abc123. Otherwise it plays automatically
                                    // only on Wi-Fi.
                                    if (isCurrentlyInPhotoSlideShowMode) {
                                        val videoUrl = videoViewPagerItem.data.urlEmbedded
                                        val videoId = Uri.parse(videoUrl).lastPathSegment
                                        videoViewPagerItem.ytCueVideo(videoId)
                                    } else if (NetworkUtils.isConnectedWifi) {
                                        videoViewPagerItem.ytPlay()
                                    }
                                }
                            }
                        },
                        object : Consumer<Throwable?> {
                            // The error and completion callbacks both clear slideshow mode, so the
                            // flag lasts at most until this chain ends.
                            override fun accept(throwable: Throwable?) {
                                isCurrentlyInPhotoSlideShowMode = false
                            }
                        },
                        object : Action {
                            override fun run() {
                                isCurrentlyInPhotoSlideShowMode = false
                            }
                        }
                    )
            )
        }
    }

    /**
     * Lets the pager over-scroll past its last page, which produces the onDisplayOverScrollView
     * and onReleaseOverScrollView callbacks.
     */
    override fun enableOverScrollForScrollableViewPager() {
        binding!!.imagesSection.productItemImages.setEnableOverScroll(true)
    }

    /**
     * On API 24 and later the progress change is animated. At 100 the bar hides after 100 ms, and
     * updateDescription shows it again for the next load.
     */
    private val onFullDescriptionProgressChanged = Observer<Int> { newProgress ->
        binding!!.fullDescriptionSection.progressBarProductItemDescription.also { progressBar ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                progressBar.setProgress(newProgress, true)
            } else {
                progressBar.setProgress(newProgress)
            }
            if (newProgress == 100) {
                progressBar.postDelayed({ progressBar.visibility = View.GONE }, 100L)
            }
        }
    }

    /**
     * Carries product-info requests with a content type, plus seller actions. This fragment calls
     * onProductInfoClicked with 3 on an over-scroll release and passes the listener to the
     * presenter.
     */
    interface ProductItemEventListener {
        fun onProductInfoClicked(contentType: Int)
        fun onSellerActionClicked()
    }

    companion object {
        private const val ARG_PRODUCT_ID = "arg_product_id"

        /**
         * Both grids use two columns, and their decorations get the same value.
         */
        private const val BOOTH_RELATED_LISTINGS_SPAN_SIZE = 2
        private const val VIEW_ALSO_VIEW_SPAN_SIZE = 2

        /**
         * Halves the parallax rate once the page scroll passes shiftY.
         */
        private const val SCROLLING_SPEED = 0.5f

        /**
         * Stores the product id in the arguments under ARG_PRODUCT_ID. The container store still
         * has to be set separately before onCreate.
         */
        @JvmStatic
        fun newInstance(productId: String) = ProductItemFragment().apply {
            arguments = bundleOf(
                ARG_PRODUCT_ID to productId
            )
        }
    }

    /**
     * Routes a grid card click by the view that was hit. The bottom-right button opens the sponsor
     * explanation through the presenter, the like button is ignored here, and any other view opens
     * the product. Cards whose data is not an MNCProduct are ignored.
     */
    private val onViewAlsoViewItemClicked = OnViewHolderClickListener { event ->
        val holder = event.holder as MNCGridItemViewHolder
        (holder.getConfiguration().data as? MNCProduct)?.let { product ->
            if (event.view == holder.bottomRightButton) {
                presenter.onSponsorImageViewClicked()
            } else if (event.view == holder.likeButton) {
                // do nothing
            } else {
                presenter.onViewAlsoViewItemClicked(product)
            }
        }
    }

    /**
     * Image cell clicks use the product of the first enclosing container holder. Nothing happens
     * if there is no holder or its data is not a product.
     */
    private val onViewAlsoViewImageClicked = OnViewHolderClickListener { event ->
        event.containerHolders.firstOrNull()?.run {
            (getConfiguration().data as? MNCProduct)?.let { product ->
                presenter.onViewAlsoViewItemClicked(product)
            }
        }
    }

    /**
     * The over-scroll wrapper's inner view, cast to SquareViewPager. Reading it outside the
     * binding's lifetime throws.
     */
    internal val imagePager: SquareViewPager
        get() = binding!!.imagesSection.productItemImages.overScrollView as SquareViewPager
}
