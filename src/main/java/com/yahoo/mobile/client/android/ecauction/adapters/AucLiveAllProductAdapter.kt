/*
 * Feeds a RecyclerView for a live-stream product list. The list starts with a title row, then a
 * tutorial row when the viewer is the host, then one row per listing. The adapter keeps the shared
 * state: the listings, which listing the host is showing now, which listings have already been
 * shown, and which are closing their bidding. It works out an introduce status for each row, and
 * the product view holder draws title, button, status and highlight from that status and the
 * viewer role. The update methods change this state and then ask the RecyclerView to redraw either
 * one row or every row.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveProductAdapterItemBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveProductModuleTitleBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLiveProductModuleTutorialBinding
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.PropertyTagStyle
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.ui.ProductFooterView
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils
import com.yahoo.mobile.client.android.ecauction.util.extension.appendPropertyTagSpan
import com.yahoo.mobile.client.android.ecauction.util.extension.isCrossPropertiesEvent
import com.yahoo.mobile.client.android.ecauction.util.getCapsuleButtonConfig
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * The listener may be null, and then clicks do nothing. The products list is copied into a new
 * mutable list, so later edits by updateProduct do not touch the caller's list.
 */
class AucLiveAllProductAdapter(
    private val viewRole: LiveStreamManager.ViewerRole,
    products: List<ECLiveListing>,
    private val biddingClosingIds: Set<String>,
    private val liveProductModuleEventListener: LiveProductModuleEventListener?
) : AucBaseRecyclerViewAdapter<RecyclerView.ViewHolder>() {
    /**
     * View types and introduce statuses use separate number ranges that overlap in value, so TITLE
     * and HASNT_BEEN_INTRODUCED are both 0; keep the two sets apart.
     */
    companion object {
        private const val TITLE = 0
        private const val PRODUCT = 1
        private const val TUTORIAL = 2

        // product introduce status
        private const val HASNT_BEEN_INTRODUCED = 0

        private const val HAS_BEEN_INTRODUCED = 1

        // 主持人目前正在輪播的商品，顯示商品名片的強調呈現
        private const val BEING_INTRODUCED = 2
    }

    interface LiveProductModuleEventListener {
        fun onProductClicked(liveListing: ECLiveListing, buyButtonText: String)
        fun onActionBtnClicked(liveListing: ECLiveListing)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class ProductIntroduceStatus

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        TITLE,
        PRODUCT,
        TUTORIAL
    )
    annotation class ItemViewType

    /**
     * View types of the leading rows, in display order. Its size is the offset between adapter
     * positions and indexes into products.
     */
    private val header = mutableListOf<Int>()
    /**
     * Starts as a private mutable copy; updateProducts replaces it with the list passed in.
     */
    private var products: List<ECLiveListing> = products.toMutableList()
    /**
     * Only grows: ids are added by updateLiveProduct and updateLivedProductStatus and are never
     * removed here.
     */
    private val hasBeenIntroducedIds = hashSetOf<String>()
    /**
     * Null means no listing is being shown now.
     */
    private var beingIntroducedProductId: String? = null

    /**
     * Title is always at position 0, so the header size is 1 for a buyer and 2 for a host, with
     * the tutorial at position 1.
     */
    init {
        header.add(TITLE)
        if (viewRole == LiveStreamManager.ViewerRole.HOST) {
            header.add(TUTORIAL)
        }
    }

    @ProductIntroduceStatus
    private fun getProductIntroduceStatus(liveListing: ECLiveListing): Int {
        // A listing with no id can never match the current id or the shown set, so it always
        // counts as not yet introduced.
        if (liveListing.appListingId.isNullOrEmpty()) {
            return HASNT_BEEN_INTRODUCED
        }
        // The current listing is checked first. updateLiveProduct also puts it in
        // hasBeenIntroducedIds, so the current listing shows as BEING_INTRODUCED rather than
        // HAS_BEEN_INTRODUCED.
        return when (liveListing.appListingId) {
            beingIntroducedProductId -> BEING_INTRODUCED
            in hasBeenIntroducedIds -> HAS_BEEN_INTRODUCED
            else -> HASNT_BEEN_INTRODUCED
        }
    }

    /**
     * Example: for a host the header size is 2, so adapter position 2 maps to products[0]. Header
     * positions give negative values.
     */
    private fun getProductDataPosition(adapterPos: Int) = adapterPos - header.size

    /**
     * Returns null for header positions and for positions past the end of the list, instead of
     * throwing.
     */
    private fun getProductWithAdapterPosition(adapterPos: Int): ECLiveListing? {
        return products.getOrNull(
            getProductDataPosition(adapterPos)
        )
    }

    private val isCrossPropertiesEvent: Boolean
        get() = products.isCrossPropertiesEvent()

    private fun shouldShowBiddingClosing(liveListing: ECLiveListing) = biddingClosingIds.contains(liveListing.appListingId)

    /**
     * Matches on id, while the other lookups match on appListingId. Example: host, products [a, b,
     * c], id of b gives index 1, plus 2 header rows, so it returns 3. A null, empty or unknown id
     * gives -1.
     */
    fun getCurrentProductAdapterPosition(liveListingId: String?): Int {
        val indexInDataList = when {
            liveListingId.isNullOrEmpty() -> -1
            else -> products.indexOfFirst { it.id == liveListingId }
        }
        return indexInDataList.takeIf { it != -1 }?.plus(header.size) ?: -1
    }

    override fun getItemCount(): Int = header.size + products.size

    /**
     * Positions inside the header return the header entry's type; every later position is a
     * product row.
     */
    override fun getItemViewType(position: Int) = if (position < header.size) {
        header[position]
    } else {
        PRODUCT
    }

    /**
     * The tutorial row needs no binding. If a product position has no listing, the holder is left
     * as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // The title shows how many listings there are, not how many rows.
            TITLE -> (holder as TitleViewHolder).setNumber(products.size)
            PRODUCT -> {
                val product = getProductWithAdapterPosition(position) ?: return
                val productIntroStatus = getProductIntroduceStatus(product)
                (holder as ProductViewHolder).setProduct(
                    product = product,
                    introStatus = productIntroStatus,
                    showBiddingClosing = shouldShowBiddingClosing(product),
                    dataPosition = getProductDataPosition(position),
                    isCrossPropertiesEvent = isCrossPropertiesEvent
                )
            }
        }
    }

    /**
     * A view type other than the three constants throws.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            TITLE -> TitleViewHolder(parent)
            PRODUCT -> ProductViewHolder(
                parent = parent,
                viewerRole = viewRole,
                liveProductModuleEventListener = liveProductModuleEventListener
            )
            TUTORIAL -> TutorialHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }
    }

    /**
     * A null or empty id clears the current listing without marking anything as introduced. A
     * valid id is added to the shown set first, so it stays shown after the host moves on. Every
     * row is redrawn because both the old and the new current row change how they look.
     */
    fun updateLiveProduct(productId: String?) {
        val id = productId.takeIf { !it.isNullOrEmpty() } ?: null
        id?.run { hasBeenIntroducedIds.add(id) }
        beingIntroducedProductId = id
        notifyDataSetChanged()
    }

    /**
     * An empty set returns early with no redraw. Rows are redrawn only when there are listings to
     * show.
     */
    fun updateLivedProductStatus(livedProductIdSet: Set<String>) {
        if (livedProductIdSet.isEmpty()) return
        hasBeenIntroducedIds.addAll(livedProductIdSet)
        if (products.isNotEmpty()) {
            notifyDataSetChanged()
        }
    }

    /**
     * Finds the first listing with the same appListingId, swaps it in place and redraws only that
     * row, offset by the header size. If no listing matches, nothing happens.
     */
    fun updateProduct(liveListing: ECLiveListing) {
        if (products.isEmpty()) return
        for (i in products.indices) {
            if (products[i].appListingId == liveListing.appListingId) {
                (products as MutableList)[i] = liveListing
                notifyItemChanged(header.size + i)
                break
            }
        }
    }

    /**
     * The data is not changed. The matching row is only redrawn so it picks up the current
     * introduce status and closing-bidding state. Null or empty ids and an empty list are ignored.
     */
    fun updateProductStatus(productId: String?) {
        if (productId.isNullOrEmpty()) return
        if (products.isEmpty()) return
        for (i in products.indices) {
            if (products[i].appListingId == productId) {
                notifyItemChanged(header.size + i)
                return
            }
        }
    }

    /**
     * If no listing is current yet and the new list is not empty, the first listing becomes
     * current and is marked as shown. updateLiveProduct then does the full redraw. If that first
     * listing has no id, the current listing stays null.
     */
    fun updateProducts(liveListings: List<ECLiveListing>) {
        products = liveListings
        if (beingIntroducedProductId != null || liveListings.isEmpty()) {
            notifyDataSetChanged()
        } else {
            updateLiveProduct(liveListings.first().appListingId)
        }
    }


    /**
     * Shows the count given by onBindViewHolder; it holds no other state.
     */
    class TitleViewHolder private constructor(
        private val binding: AucLiveProductModuleTitleBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        constructor(parent: ViewGroup) : this(
            binding = AucLiveProductModuleTitleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        fun setNumber(number: Int) {
            binding.tvNumber.text = number.toString()
        }
    }

    /**
     * Each holder keeps the viewer role and listener it was created with. Every holder in one
     * adapter therefore draws for the same role.
     */
    class ProductViewHolder(
        private val viewerRole: LiveStreamManager.ViewerRole,
        private val listener: LiveProductModuleEventListener?,
        private val binding: AucLiveProductAdapterItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        constructor(
            parent: ViewGroup,
            viewerRole: LiveStreamManager.ViewerRole,
            liveProductModuleEventListener: LiveProductModuleEventListener?
        ) : this(
            viewerRole = viewerRole,
            listener = liveProductModuleEventListener,
            binding = AucLiveProductAdapterItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        /**
         * Both button configs are built once per holder and reused on every bind. setupActionBtn
         * switches between them depending on whether the listing is bidding.
         */
        private val bidConfig = getCapsuleButtonConfig(
            ProductFooterView.FooterButtonAction.BID,
            CapsuleButton.Radius.ALL
        ).apply {
            size = CapsuleButton.Size.SMALL()
        }

        private val buyNowConfig = getCapsuleButtonConfig(
            ProductFooterView.FooterButtonAction.BUY_NOW,
            CapsuleButton.Radius.ALL
        ).apply {
            size = CapsuleButton.Size.SMALL()
        }

        /**
         * The action button uses the small size with no side padding. This is set once here, not
         * on each bind.
         */
        init {
            binding.btnAction.updateConfigSize(
                CapsuleButton.Size.SMALL().apply {
                    paddingStart = 0
                    paddingEnd = 0
                }
            )

            // configuration.data is the listing stored by setProduct through setData, so a click
            // before the first bind returns early. Auction listings go to onActionBtnClicked.
            // Other listings go to onProductClicked with the button's current label, such as buy
            // now or sold out.
            binding.btnAction.throttle.setOnClickListener {
                val product = configuration.data as? ECLiveListing ?: return@setOnClickListener
                if (LiveListingPropertyUiModel.of(product.property) == LiveListingPropertyUiModel.Auction) {
                    listener?.onActionBtnClicked(product)
                    return@setOnClickListener
                } else {
                    listener?.onProductClicked(product, binding.btnAction.text?.toString().orEmpty())
                }
            }

            // A tap anywhere on the row reports onProductClicked with the action button's current
            // label, whatever the listing property is.
            itemView.throttle.setOnClickListener {
                val product = configuration.data as? ECLiveListing ?: return@setOnClickListener
                listener?.onProductClicked(product, binding.btnAction.text?.toString().orEmpty())
            }

            // Tint the progress drawable white.
            binding.pbCloseBidding.run {
                indeterminateDrawable?.colorFilter =
                    BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        color(R.color.auc_white),
                        BlendModeCompat.SRC_IN
                    )
            }
        }

        /**
         * A tag is added only in a cross-properties event. An Unknown property adds neither a tag
         * nor the trailing space, so the title then starts straight with the name.
         */
        private fun appendPropertyTagSpanIfNeeded(
            builder: SpannableStringBuilder,
            product: ECLiveListing,
            isCrossPropertiesEvent: Boolean
        ): SpannableStringBuilder {
            if (isCrossPropertiesEvent) {
                val property = LiveListingPropertyUiModel.of(product.property)
                val style = when (property) {
                    LiveListingPropertyUiModel.Auction -> PropertyTagStyle.Auction
                    LiveListingPropertyUiModel.Store -> PropertyTagStyle.Store
                    LiveListingPropertyUiModel.Shopping -> PropertyTagStyle.Shopping
                    LiveListingPropertyUiModel.Unknown -> null
                }
                style?.let {
                    builder.appendPropertyTagSpan(binding.tvTitle.context, it)
                    builder.append(" ")
                }
            }
            return builder
        }

        /**
         * The title is the optional property tag followed by the listing name. The current listing
         * gets 2 lines instead of 3.
         */
        private fun setupProductTitle(
            product: ECLiveListing,
            @ProductIntroduceStatus introStatus: Int,
            isCrossPropertiesEvent: Boolean
        ) {
            binding.tvTitle.text = appendPropertyTagSpanIfNeeded(
                builder = SpannableStringBuilder(),
                product = product,
                isCrossPropertiesEvent = isCrossPropertiesEvent
            ).append(product.name)
            binding.tvTitle.maxLines = if (introStatus == BEING_INTRODUCED) {
                2
            } else {
                3
            }
        }

        /**
         * Only a buyer sees the anchor marker, and only on the listing being shown now.
         */
        private fun setupAnchorItem(@ProductIntroduceStatus introStatus: Int) {
            binding.tvAnchorItem.visibility = if ((introStatus == BEING_INTRODUCED) &&
                (viewerRole == LiveStreamManager.ViewerRole.BUYER)
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        /**
         * A missing stock counts as 0, so the listing shows as sold out.
         */
        private fun setupActionBtn(
            liveListing: ECLiveListing,
            @ProductIntroduceStatus introStatus: Int,
            showBiddingClosing: Boolean
        ) {
            val stock = liveListing.stock ?: 0
            when (viewerRole) {
                // Every bind first resets the button to an enabled buy-now state, because holders
                // are reused. The checks below then apply in order.
                LiveStreamManager.ViewerRole.BUYER -> {
                    binding.btnAction.run {
                        visibility = View.VISIBLE
                        isEnabled = true
                        isActivated = true
                        updateConfig(buyNowConfig)
                        text = string(R.string.auc_live_product_module_buy_now)
                    }
                    binding.pbCloseBidding.visibility = View.GONE

                    when {
                        // Zero stock wins over bidding: a bidding listing with no stock shows sold
                        // out and is disabled.
                        stock == 0 -> {
                            binding.btnAction.run {
                                text = string(R.string.auc_live_product_module_sold_out)
                                isEnabled = false
                                isActivated = false
                            }
                        }

                        // Example: stock 3 and not bidding shows almost sold out. Stock 3 while
                        // bidding skips this case and falls to the bidding case. Stock 10 and not
                        // bidding keeps the plain buy-now label.
                        stock <= 5 && !liveListing.isBidding -> {
                            binding.btnAction.text =
                                string(R.string.auc_live_product_module_almost_sold_out)
                        }

                        liveListing.isBidding -> {
                            binding.btnAction.run {
                                updateConfig(bidConfig)
                                // Until the product is ready for bid, show it as sold out and disable the button.
                                if (ECLiveUtils.isProductReadyForBid(liveListing)) {
                                    text = string(R.string.auc_live_product_module_bid)
                                } else {
                                    text = string(R.string.auc_live_product_module_sold_out)
                                    isEnabled = false
                                    isActivated = false
                                }
                            }
                        }
                    }
                }

                // The host sees the button only on the current listing, and only when close
                // bidding is available. On every other row both the button and the spinner are
                // hidden.
                LiveStreamManager.ViewerRole.HOST -> {
                    if (introStatus == BEING_INTRODUCED &&
                        // Show the close bidding button only when close bidding is available.
                        ECLiveUtils.isCloseBiddingAvailable(liveListing)
                    ) {
                        binding.btnAction.run {
                            visibility = View.VISIBLE
                            isActivated = true
                        }
                        // While bidding is closing for this listing, the button loses its label
                        // and is deactivated, and the spinner shows on top of it.
                        if (showBiddingClosing) {
                            binding.btnAction.run {
                                text = ""
                                isActivated = false
                            }
                            binding.pbCloseBidding.visibility = View.VISIBLE
                        } else {
                            binding.btnAction.text =
                                string(R.string.auc_product_item_immediate_bid)
                            binding.pbCloseBidding.visibility = View.GONE
                        }
                    } else {
                        binding.btnAction.run {
                            visibility = View.GONE
                            isActivated = false
                        }
                        binding.pbCloseBidding.visibility = View.GONE
                    }
                }

                else -> {
                    // do nothing
                }
            }
        }

        /**
         * Buyers never see the status text. For the host, the text depends on the introduce
         * status.
         */
        private fun setupStatus(
            liveListing: ECLiveListing,
            @ProductIntroduceStatus introStatus: Int
        ) {
            when (viewerRole) {
                LiveStreamManager.ViewerRole.BUYER -> {
                    binding.tvStatus.visibility = View.GONE
                }

                LiveStreamManager.ViewerRole.HOST -> {
                    when (introStatus) {
                        BEING_INTRODUCED -> {
                            binding.tvStatus.run {
                                text =
                                    string(R.string.auc_live_product_module_being_introduced)
                                // For the current listing the being-introduced text is hidden
                                // whenever the close-bidding button is shown, so the two never
                                // appear together.
                                visibility = if (ECLiveUtils.isCloseBiddingAvailable(liveListing)) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            }
                        }

                        HAS_BEEN_INTRODUCED -> {
                            binding.tvStatus.run {
                                visibility = View.VISIBLE
                                // Shown listings read as bidding ended once bidding is closed, and
                                // otherwise read as already introduced.
                                text = if (ECLiveUtils.isProductBidClosed(liveListing)) {
                                    string(R.string.auc_live_product_module_end_bidding)
                                } else {
                                    string(R.string.auc_live_product_module_has_been_introduced)
                                }
                            }
                        }

                        else -> {
                            binding.tvStatus.visibility = View.GONE
                        }
                    }
                }

                else -> {
                    // do nothing
                }
            }

            // The highlight applies to every role. The current listing gets activated image, title
            // and price, and a bold price. All other rows are reset to normal, so a reused holder
            // does not keep an old highlight.
            if (introStatus == BEING_INTRODUCED) {
                binding.imgContainer.isActivated = true
                binding.tvTitle.isActivated = true
                binding.tvPrice.run {
                    isActivated = true
                    setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD)
                }
            } else {
                binding.imgContainer.isActivated = false
                binding.tvTitle.isActivated = false
                binding.tvPrice.run {
                    isActivated = false
                    setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                }
            }
        }

        /**
         * dataPosition is the index in products, not the adapter position. The badge shows it
         * one-based, so the first listing shows 1.
         */
        fun setProduct(
            product: ECLiveListing,
            @ProductIntroduceStatus introStatus: Int,
            showBiddingClosing: Boolean,
            dataPosition: Int,
            isCrossPropertiesEvent: Boolean
        ) {
            // Stores the listing so the click listeners set up in init can read it later.
            setData(
                data = product,
                position = bindingAdapterPosition
            )

            setupProductTitle(
                product = product,
                introStatus = introStatus,
                isCrossPropertiesEvent = isCrossPropertiesEvent
            )
            binding.ivProductImg.load(product.firstImageCrop01Url)
            binding.tvPrice.text = product.price.price()
            binding.bgNumber.text = (dataPosition + 1).toString()
            setupAnchorItem(introStatus = introStatus)
            // The action button is set before the status text. Both read the same introduce
            // status, and for the host both depend on whether close bidding is available.
            setupActionBtn(
                liveListing = product,
                introStatus = introStatus,
                showBiddingClosing = showBiddingClosing
            )
            setupStatus(
                liveListing = product,
                introStatus = introStatus
            )
        }
    }

    /**
     * The tutorial row is a fixed layout. The binding is only used to inflate the view and is not
     * kept.
     */
    class TutorialHolder private constructor(
        binding: AucLiveProductModuleTutorialBinding
    ) : RecyclerView.ViewHolder(
        binding.root
    ) {
        constructor(parent: ViewGroup) : this(
            binding = AucLiveProductModuleTutorialBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
