/*
 * Shows the products of one flash sale as a RecyclerView list. The FlashSale is read from the
 * arguments in onCreate, and the adapter, view holders and divider decoration are built in
 * onViewCreated. Row taps and action-button taps go from each view holder through lambdas owned by
 * the fragment, which forward them to the parent fragment's listener and log them through the
 * tracker. In reminder states the button toggles a reminder off the main thread, then writes the
 * new state into the holder's product and asks the adapter to redraw that row.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainFlashSaleListBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemCmsFlashSalePageItemBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FlashSaleProductReminderManager
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.tracking.FlashSalesTracker
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.getFlashSaleProductItemTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.utils.price
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant

class AucFlashSaleProductListFragment :
    AucFragment() {
    private var _binding: AucFragmentMainFlashSaleListBinding? = null
    /**
     * Non-null view accessor that is valid only between onCreateView and onDestroyView; outside
     * that window it throws, because onDestroyView sets _binding to null.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreate from the argument FlashSale and used here only to decide whether the empty
     * view is shown.
     */
    private lateinit var flashSaleProducts: List<FlashSaleProduct>
    private lateinit var flashSale: FlashSale

    private var onFlashSaleProductItemClickListener:
        OnFlashSaleProductItemClickListener? = null
    private val tracker = FlashSalesTracker()

    /**
     * Created in onViewCreated; the action-button handler uses it to redraw a row after a reminder
     * toggle finishes.
     */
    internal var recyclerViewAdapter: FlashSaleProductsRecyclerViewAdapter? = null

    interface OnFlashSaleProductItemClickListener {
        /**
         * Every caller shown passes the product's merchantId, including the row-click path that
         * goes through onItemClickedCustomAction.
         */
        fun onFlashSaleProductItemClicked(merchantId: String)
    }

    /**
     * Row-click handler given to the adapter. The String it receives is the merchantId the view
     * holder reads from its product, so the same value goes to the parent and to the tracker.
     */
    private val onItemClickedCustomAction = { productId: String ->
        onFlashSaleProductItemClickListener?.onFlashSaleProductItemClicked(productId)
        tracker.logItemClick(productId)
    }

    /**
     * The adapter position is read when the tap happens, before the asynchronous toggle starts, so
     * the later callback notifies the row that was tapped.
     */
    private val onActionButtonClicked = { flashSaleHolder: FlashSaleProductItemViewHolder ->
        val position = flashSaleHolder.bindingAdapterPosition
        val flashSaleProduct = flashSaleHolder.flashSaleProduct
        val startedEpochSeconds = flashSale.startedEpochSeconds
        if (flashSaleHolder.flashSaleProduct.actionButtonState
            == FlashSaleProduct.ActionButtonState.Ongoing ||
            flashSaleHolder.flashSaleProduct.actionButtonState ==
            FlashSaleProduct.ActionButtonState.SoldOut
        ) {
            onFlashSaleProductItemClickListener
                ?.onFlashSaleProductItemClicked(flashSaleProduct.merchantId)
        } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            val started = requireActivity()
            // The toggle runs only when this permission helper returns false; when it returns
            // true, no reminder is changed for this tap.
            if (!PermissionUtils.askNotificationPermissionOnSettingAppIfNeeded(
                    started,
                    AucNotificationPermissionAlertDialogFragment.NotificationType.FlashSale
                )
            ) {
                val appContext = requireActivity().applicationContext
                onToggleRemindAction(appContext, flashSaleProduct, startedEpochSeconds) {
                    // The callback changes only the product's state; notifyItemChanged then
                    // rebinds the row so bind() redraws the button text and colours for that
                    // state.
                    flashSaleHolder.updateStateOfButton(it)
                    recyclerViewAdapter?.notifyItemChanged(position)
                }
            }
        }
        when (flashSaleHolder.flashSaleProduct.actionButtonState) {
            FlashSaleProduct.ActionButtonState.Ended,
            FlashSaleProduct.ActionButtonState.SoldOut,
            FlashSaleProduct.ActionButtonState.Ongoing
            -> tracker.logActionBtnClick(FlashSalesTracker.ActionType.WANTED)
            FlashSaleProduct.ActionButtonState.NoReminder
            -> tracker.logActionBtnClick(FlashSalesTracker.ActionType.REMIND)
            FlashSaleProduct.ActionButtonState.ReminderSet
            -> tracker.logActionBtnClick(FlashSalesTracker.ActionType.CANCEL)
            else -> { }
        }
    }

    /**
     * Looks up whether a reminder exists and then removes or adds it. Success flips the state;
     * failure keeps the old one. For example, an existing reminder whose removal fails still
     * yields ReminderSet. The coroutine belongs to the view lifecycle, so it is cancelled when the
     * view is destroyed.
     */
    private fun onToggleRemindAction(
        appContext: Context,
        flashSaleProduct: FlashSaleProduct,
        startedEpochSeconds: Long,
        callback: (newButtonState: FlashSaleProduct.ActionButtonState) -> Unit
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception thrown in the IO block is caught here, and in that case onSuccess
            // never calls the callback, so the button keeps its current state.
            kotlin.runCatching {
                withContext(Dispatchers.IO) {
                    val oldHasReminder = FlashSaleProductReminderManager.hasReminder(
                        flashSaleProduct,
                        startedEpochSeconds
                    )
                    val success = if (oldHasReminder) {
                        FlashSaleProductReminderManager.removeReminder(
                            appContext,
                            flashSaleProduct,
                            startedEpochSeconds
                        )
                    } else {
                        FlashSaleProductReminderManager.addReminder(
                            appContext,
                            flashSaleProduct,
                            startedEpochSeconds
                        )
                    }

                    if (success) {
                        if (oldHasReminder) {
                            FlashSaleProduct.ActionButtonState.NoReminder
                        } else {
                            FlashSaleProduct.ActionButtonState.ReminderSet
                        }
                    } else {
                        if (oldHasReminder) {
                            FlashSaleProduct.ActionButtonState.ReminderSet
                        } else {
                            FlashSaleProduct.ActionButtonState.NoReminder
                        }
                    }
                }
            }.onSuccess(callback)
        }
    }

    companion object {
        private const val ARG_FLASH_SALE = "arg_flash_sale_products"

        private const val NOTIFICATION_SETTING_DIALOGUE_TAG = "tagNotificationSettingDialogue"

        /**
         * The FlashSale is stored as a Parcelable under ARG_FLASH_SALE, which onCreate requires.
         */
        fun newInstance(flashSale: FlashSale): AucFlashSaleProductListFragment {
            return AucFlashSaleProductListFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(ARG_FLASH_SALE, flashSale)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments throw IllegalArgumentException, and a missing FlashSale parcelable
        // throws through the !! operator.
        arguments?.let {
            flashSale = BundleCompat.getParcelable(it, ARG_FLASH_SALE, FlashSale::class.java)!!
            flashSaleProducts = flashSale.products
        } ?: throw IllegalArgumentException()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMainFlashSaleListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter is detached from the RecyclerView before the binding is dropped. The
        // listener is cleared so that later clicks reach only the null-safe calls and do nothing.
        binding.recyclerView.adapter = null
        _binding = null
        onFlashSaleProductItemClickListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if there is no parent fragment or if the parent does not implement
        // OnFlashSaleProductItemClickListener.
        onFlashSaleProductItemClickListener = parentFragment
            as OnFlashSaleProductItemClickListener
        val startedEpochSeconds = flashSale.startedEpochSeconds
        recyclerViewAdapter = FlashSaleProductsRecyclerViewAdapter(
            startedEpochSeconds,
            onItemClickedCustomAction,
            onActionButtonClicked,
            object : DiffUtil.ItemCallback<FlashSaleProduct>() {
                // Items count as the same only when they are the same object reference.
                override fun areItemsTheSame(
                    oldItem: FlashSaleProduct,
                    newItem: FlashSaleProduct
                ): Boolean {
                    return oldItem === newItem
                }

                override fun areContentsTheSame(
                    oldItem: FlashSaleProduct,
                    newItem: FlashSaleProduct
                ): Boolean {
                    // Contents count as equal only when equals holds and the mutable
                    // actionButtonState also matches.
                    return oldItem == newItem &&
                        oldItem.actionButtonState == newItem.actionButtonState
                }
            }
        ).also {
            it.submitList(flashSale.products)
        }

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = recyclerViewAdapter
            addItemDecoration(FlashSaleProductListItemDecoration())
        }

        val flashSaleEmptyView = binding.emptyViewContainer.flashSaleEmptyView
        // The empty view is shown only when the sale has no products.
        flashSaleEmptyView.visibility = if (flashSaleProducts.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Registers itself for attach events on both the row and its action button, and sets the click
     * listeners on each attach. isEventStarted is computed once when the holder is created, so a
     * holder built before the sale starts keeps its progress bar hidden until a new holder
     * replaces it.
     */
    class FlashSaleProductItemViewHolder(
        view: View,
        eventStartEpochSeconds: Long,
        private val onFlashSaleProductItemClicked: (String) -> Unit,
        private val onActionButtonClicked: (FlashSaleProductItemViewHolder) -> Unit
    ) : RecyclerView.ViewHolder(
        view
    ), View.OnAttachStateChangeListener {
        private val binding = AucListitemCmsFlashSalePageItemBinding.bind(view)

        lateinit var flashSaleProduct: FlashSaleProduct

        private var isEventStarted: Boolean = false
        init {
            view.addOnAttachStateChangeListener(this)
            binding.actionButton.addOnAttachStateChangeListener(this)

            // For example, with a start of 1000 and a current time of 999, isEventStarted is false
            // and the progress bar is GONE; at 1000 or later it is VISIBLE.
            isEventStarted = Instant.now().epochSecond >= eventStartEpochSeconds
            binding.itemSellProgress.visibility = if (isEventStarted) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        fun bind(flashSaleProduct: FlashSaleProduct) {
            // Kept for the click listeners, which read merchantId, and for the action handler,
            // which reads and updates actionButtonState.
            this.flashSaleProduct = flashSaleProduct

            binding.productImage.load(flashSaleProduct.imageUrl)

            val tag = flashSaleProduct.tag
            // Products without a tag hide the tag view, so a recycled row does not show the
            // previous product's tag.
            if (tag == null) {
                binding.saleTag.visibility = View.GONE
            } else {
                binding.saleTag.run {
                    setSpec(context.getFlashSaleProductItemTagSpec(tag))
                    visibility = View.VISIBLE
                }
            }

            binding.productTitle.text = flashSaleProduct.title
            binding.currentPrice.text = flashSaleProduct.salePrice.price()
            binding.originalPrice.text = flashSaleProduct.price.price()
            binding.itemSellProgress.run {
                text = flashSaleProduct.percentageInfo(context)
                setProgress(flashSaleProduct.sellingRatio)
            }

            // The button's text, text colour, background and border all come from the current
            // actionButtonState.
            binding.actionButton.run {
                setText(context.getString(flashSaleProduct.actionButtonState.descStringResId))
                setTextColor(ColorStateList.valueOf(
                    ContextCompat.getColor(context, flashSaleProduct.actionButtonState.textColorResId)
                ))
                setBackgroundResource(flashSaleProduct.actionButtonState.bgColorResId)
                flashSaleProduct.actionButtonState.borderColorResId?.let {
                    setBorderColor(ColorStateList.valueOf(ContextCompat.getColor(context, it)))
                } ?: setBorderColor(null)
            }
        }

        /**
         * This runs for both the row and the button, because the holder listens to both. When it
         * runs for the button, view is the button itself, so the button first gets the row
         * listener and then the action listener.
         */
        override fun onViewAttachedToWindow(view: View) {
            view.throttle.setOnClickListener {
                onFlashSaleProductItemClicked(flashSaleProduct.merchantId)
            }
            val button = binding.actionButton
            button.throttle.setOnClickListener {
                onActionButtonClicked(this)
            }
        }

        override fun onViewDetachedFromWindow(view: View) {
            // do nothing
        }

        /**
         * Changes only the data; the caller must notify the adapter so that bind() redraws the
         * button.
         */
        fun updateStateOfButton(state: FlashSaleProduct.ActionButtonState) {
            flashSaleProduct.actionButtonState = state
        }
    }

    /**
     * Every holder it creates gets the same event start time and the two click lambdas from the
     * fragment.
     */
    class FlashSaleProductsRecyclerViewAdapter(
        private val eventStartEpochSeconds: Long,
        private val onFlashSaleProductItemClicked: (String) -> Unit,
        private val onActionButtonClicked: (FlashSaleProductItemViewHolder) -> Unit,
        diffCallback: DiffUtil.ItemCallback<FlashSaleProduct>
    ) : ListAdapter<FlashSaleProduct, FlashSaleProductItemViewHolder>(diffCallback) {

        override fun onBindViewHolder(holder: FlashSaleProductItemViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FlashSaleProductItemViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.auc_listitem_cms_flash_sale_page_item, parent, false),
                eventStartEpochSeconds,
                onFlashSaleProductItemClicked,
                onActionButtonClicked
            )
    }

    /**
     * Adds a bottom gap under each row and draws a divider drawable into that gap.
     */
    class FlashSaleProductListItemDecoration : RecyclerView.ItemDecoration() {
        var drawable: Drawable? = null

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val context = view.context
            val dividerHeight = context.resources.getDimensionPixelSize(
                R.dimen.auc_divider_height
            )

            val adapter = parent.adapter
            val itemCount = adapter?.itemCount ?: 0
            val position = parent.getChildAdapterPosition(view)
            // Only real adapter positions get the gap; a view without a position (-1) gets no
            // offset.
            if (position in 0 until itemCount) {
                outRect.bottom = dividerHeight
            }
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // The drawable is loaded once from the RecyclerView's context and cached for later
            // draws; if it cannot be loaded, nothing is drawn.
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(
                    parent.context,
                    R.drawable.auc_divider_flash_sale_product_list
                )
            }

            if (drawable == null) {
                return
            }

            canvas.save()

            val childCount = parent.childCount
            // Each visible child gets a divider drawn from its bottom edge down by the drawable's
            // intrinsic height, spanning the RecyclerView's width inside its padding.
            for (index in 0 until childCount) {
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                val child = parent.getChildAt(index)
                val top = child.bottom
                drawable?.run {
                    setBounds(left, top, right, top + intrinsicHeight)
                    draw(canvas)
                }
            }

            canvas.restore()
        }
    }
}
