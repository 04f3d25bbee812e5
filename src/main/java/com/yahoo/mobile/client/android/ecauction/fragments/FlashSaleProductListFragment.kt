package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMainFlashSaleListBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemCmsFlashSalePageItemBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FlashSaleProductReminderManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.FlashSaleProduct
import com.yahoo.mobile.client.android.ecauction.tracking.FlashSalesTracker
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils
import com.yahoo.mobile.client.android.ecauction.util.getFlashSaleProductItemTagSpec
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest
import com.yahoo.mobile.client.android.libs.mango.Dialogue

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.Instant

/**
 * Shows one flash sale's products in a vertical list, where each row can open the seller or toggle
 * a reminder. The FlashSale comes from the arguments bundle that newInstance builds, and the
 * parent fragment must implement OnFlashSaleProductItemClickListener.
 */
class FlashSaleProductListFragment : Fragment() {
    private var _binding: AucFragmentMainFlashSaleListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Holds the same list reference as flashSale.products. It is only used to decide once whether
     * the empty view is shown.
     */
    private lateinit var flashSaleProducts: List<FlashSaleProduct>
    private lateinit var flashSale: FlashSale

    private var onFlashSaleProductItemClickListener: OnFlashSaleProductItemClickListener? = null

    private lateinit var recyclerViewAdapter: FlashSaleProductsRecyclerViewAdapter

    /**
     * Holds the reminder toggle subscriptions started by onToggleRemindAction. It is separate from
     * each row's own click subscriptions.
     */
    private val compositeDisposable = CompositeDisposable()

    private val tracker = FlashSalesTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creating the fragment without newInstance leaves arguments null and fails here. A bundle
        // that lacks the FlashSale fails at the !! on the next line.
        val args = arguments ?: throw IllegalArgumentException()
        flashSale = args.getParcelable<FlashSale>(ARG_FLASH_SALE)!!
        flashSaleProducts = flashSale.products
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMainFlashSaleListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Rebinds every row so changed product states show. It needs onViewCreated to have run first,
     * since recyclerViewAdapter is lateinit and is only set there.
     */
    fun onDataRefresh() {
        recyclerViewAdapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding and the listener so neither outlives the view. A later onViewCreated
        // sets both again.
        _binding = null
        onFlashSaleProductItemClickListener = null
    }

    interface OnFlashSaleProductItemClickListener {
        fun onFlashSaleProductItemClicked(merchantId: String)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parent fragment must implement the interface. If there is no parent, or it does not
        // implement it, the cast throws when the view is created.
        onFlashSaleProductItemClickListener = parentFragment as OnFlashSaleProductItemClickListener
        val startedEpochSeconds = flashSale.startedEpochSeconds
        val onFlashSaleProductItemClicked: (String) -> Unit = {
            onFlashSaleProductItemClickListener?.onFlashSaleProductItemClicked(it)
            tracker.logItemClick(it)
        }
        // Runs when a row's action button is clicked. Ongoing and SoldOut rows open the merchant.
        // Any other state toggles the reminder, but only when system notifications are enabled,
        // and otherwise asks the user to enable them. The position is captured now because the
        // toggle result arrives later.
        val onActionButtonClicked: (FlashSaleProductItemViewHolder) -> Unit = {
            val position = it.adapterPosition
            val flashSaleProduct = it.flashSaleProduct
            val eventStartEpochSeconds = flashSale.startedEpochSeconds

            if (it.flashSaleProduct.actionButtonState == FlashSaleProduct.ActionButtonState.Ongoing ||
                it.flashSaleProduct.actionButtonState == FlashSaleProduct.ActionButtonState.SoldOut) {
                // For these states the button goes to the merchant instead of setting a reminder.
                onFlashSaleProductItemClickListener?.onFlashSaleProductItemClicked(flashSaleProduct.merchantId)
            }
            else {
                val isNotificationEnabled = NotificationUtils.isAppSystemNotificationEnabled(requireContext())
                if (isNotificationEnabled) {
                    val appContext = requireActivity().applicationContext
                    // The application context is passed because the reminder work runs on a
                    // background thread and may finish after the fragment's context is gone.
                    onToggleRemindAction(appContext, flashSaleProduct, eventStartEpochSeconds) { newState ->
                        it.updateStateOfButton(newState)
                        // updateStateOfButton changes the product object itself, so rebinding this
                        // position shows the new label and colours.
                        recyclerViewAdapter.notifyItemChanged(position)
                    }
                } else {
                    displayTurnOnNotificationSettingDialogue()
                }
            }

            when(it.flashSaleProduct.actionButtonState) {
                FlashSaleProduct.ActionButtonState.Ended,
                FlashSaleProduct.ActionButtonState.SoldOut,
                FlashSaleProduct.ActionButtonState.Ongoing -> {
                    tracker.logActionBtnClick(FlashSalesTracker.ActionType.WANTED)
                }
                FlashSaleProduct.ActionButtonState.NoReminder -> {
                    tracker.logActionBtnClick(FlashSalesTracker.ActionType.REMIND)
                }
                FlashSaleProduct.ActionButtonState.ReminderSet -> {
                    tracker.logActionBtnClick(FlashSalesTracker.ActionType.CANCEL)
                }
            }
        }

        // Two rows are the same item only if they are the same object. Their contents match only
        // when equals holds and the action button states are also equal.
        val diffCallback = object: DiffUtil.ItemCallback<FlashSaleProduct>() {
            override fun areItemsTheSame(
                oldItem: FlashSaleProduct,
                newItem: FlashSaleProduct
            ): Boolean = oldItem === newItem

            override fun areContentsTheSame(
                oldItem: FlashSaleProduct,
                newItem: FlashSaleProduct
            ): Boolean = oldItem == newItem && oldItem.actionButtonState == newItem.actionButtonState
        }
        recyclerViewAdapter = FlashSaleProductsRecyclerViewAdapter(
            startedEpochSeconds,
            onFlashSaleProductItemClicked = onFlashSaleProductItemClicked,
            onActionButtonClicked = onActionButtonClicked,
            diffCallback = diffCallback
        ).also {
            // The list is submitted once here. Later changes come from onDataRefresh or
            // notifyItemChanged, not from new submissions.
            it.submitList(flashSale.products)
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = recyclerViewAdapter
            addItemDecoration(FlashSaleProductListItemDecoration())
        }

        // Decided once when the view is created. The empty view is visible only when the product
        // list has no items, and onDataRefresh does not revisit it.
        binding.emptyViewContainer.flashSaleEmptyView.visibility = if (flashSaleProducts.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Passes the event start time and both click handlers into every view holder it creates.
     * Binding just hands the item at that position to the holder.
     */
    class FlashSaleProductsRecyclerViewAdapter(
        private val eventStartEpochSeconds: Long,
        private val onFlashSaleProductItemClicked: (String) -> Unit,
        private val onActionButtonClicked: (FlashSaleProductItemViewHolder) -> Unit,
        diffCallback: DiffUtil.ItemCallback<FlashSaleProduct>
    ): ListAdapter<FlashSaleProduct, FlashSaleProductItemViewHolder>(diffCallback) {

        override fun onBindViewHolder(holder: FlashSaleProductItemViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlashSaleProductItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.auc_listitem_cms_flash_sale_page_item, parent, false)
            return FlashSaleProductItemViewHolder(
                view = view,
                eventStartEpochSeconds = eventStartEpochSeconds,
                onFlashSaleProductItemClicked,
                onActionButtonClicked
            )
        }
    }

    /**
     * Binds one product row and owns its click subscriptions. It subscribes to clicks when a view
     * is attached to the window and clears them on detach.
     */
    class FlashSaleProductItemViewHolder(
        view: View,
        eventStartEpochSeconds: Long,
        private val onFlashSaleProductItemClicked: (String) -> Unit,
        private val onActionButtonClicked: (FlashSaleProductItemViewHolder) -> Unit
    ): RecyclerView.ViewHolder(view), View.OnAttachStateChangeListener {

        private val binding = AucListitemCmsFlashSalePageItemBinding.bind(view)

        /**
         * Computed once when the holder is created, not on each bind. A recycled holder keeps the
         * value from when it was made.
         */
        private var isEventStarted = false

        /**
         * Holds this row's click subscriptions. It is cleared on detach and refilled on the next
         * attach.
         */
        private val compositeDisposable = CompositeDisposable()

        /**
         * Set by bind. Click handlers read it at click time, so they always use the product most
         * recently bound to this holder.
         */
        lateinit var flashSaleProduct: FlashSaleProduct

        init {
            view.addOnAttachStateChangeListener(this)
            binding.actionButton.addOnAttachStateChangeListener(this)
            // The row counts as started when the current epoch second is at least the start time.
            // For example, a start of 1000 with a current time of 999 hides the sell progress, and
            // 1000 shows it.
            isEventStarted = Instant.now().epochSecond >= eventStartEpochSeconds
            binding.itemSellProgress.visibility = if (isEventStarted) View.VISIBLE else View.GONE
        }

        fun bind(flashSaleProduct: FlashSaleProduct) {
            this.flashSaleProduct = flashSaleProduct

            binding.apply {
                productImage.load(flashSaleProduct.imageUrl)

                val tagSpec = flashSaleProduct.tag
                // A product without a tag hides the tag view. This also matters for recycled rows
                // that last showed a tagged product.
                if (tagSpec == null) {
                    saleTag.visibility = View.GONE
                } else {
                    saleTag.spec = saleTag.context.getFlashSaleProductItemTagSpec(tagSpec)
                    saleTag.visibility = View.VISIBLE
                }
                productTitle.text = flashSaleProduct.title
                currentPrice.text = flashSaleProduct.salePrice.getPrice()
                originalPrice.text = flashSaleProduct.price.getPrice()

                itemSellProgress.apply {
                    text = flashSaleProduct.percentageInfo(context)
                    setProgress(flashSaleProduct.sellingRatio)
                }

                actionButton.apply {
                    // All of the button's text, text colour, background and border come from the
                    // product's current actionButtonState. This is why a state change is shown by
                    // rebinding the row.
                    setText(context.getString(flashSaleProduct.actionButtonState.descStringResId))
                    setTextColor(ColorStateList.valueOf(ContextCompat.getColor(context, flashSaleProduct.actionButtonState.textColorResId)))
                    setBackgroundResource(flashSaleProduct.actionButtonState.bgColorResId)
                    // When the state has no border colour resource, null is passed to
                    // setBorderColor.
                    setBorderColor(flashSaleProduct.actionButtonState.borderColorResId?.let {
                        ColorStateList.valueOf(ContextCompat.getColor(context, it))
                    })
                }
            }
        }

        /**
         * Subscribes to throttled clicks on the attached view and on the action button. Row clicks
         * report the bound product's merchantId. Button clicks pass this holder so the fragment
         * can read its position and product.
         */
        override fun onViewAttachedToWindow(v: View?) {
            v?.let {
                compositeDisposable.add(FastClickUtils.fastClicks(it).subscribe {
                    onFlashSaleProductItemClicked(flashSaleProduct.merchantId)
                })

                compositeDisposable.add(FastClickUtils.fastClicks(binding.actionButton).subscribe {
                    onActionButtonClicked(this)
                })
            }
        }

        /**
         * Only updates the model. The caller must rebind the row, through notifyItemChanged, for
         * the button to change.
         */
        fun updateStateOfButton(newState: FlashSaleProduct.ActionButtonState) {
            this.flashSaleProduct.actionButtonState = newState
        }

        override fun onViewDetachedFromWindow(v: View?) {
            // clear() disposes the current subscriptions but keeps the container usable, so the
            // next attach can add new ones.
            compositeDisposable.clear()
        }
    }

    /**
     * Adds a fixed gap under each row and draws a divider drawable in that gap.
     */
    class FlashSaleProductListItemDecoration: RecyclerView.ItemDecoration() {

        var drawable: Drawable? = null

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Gives every child with a valid adapter position a bottom gap.
            // getChildAdapterPosition returns a negative value for a child being removed, and the
            // position check skips those children.
            super.getItemOffsets(outRect, view, parent, state)
            val dividerHeight = view.context.resources.getDimensionPixelSize(R.dimen.auc_divider_height)
            val itemCount = parent.adapter?.itemCount ?: 0
            val itemPos = parent.getChildAdapterPosition(view)
            if (itemPos >= 0 && itemCount > itemPos) {
                outRect.bottom = dividerHeight
            }
        }

        /**
         * The drawable is loaded on the first draw and reused afterwards. Each visible child gets
         * a divider from its bottom edge, as tall as the drawable's intrinsic height, between the
         * parent's left and right padding. For example, a width of 1080 with 16 px padding on each
         * side spans 16 to 1064.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            if (drawable == null) {
                drawable = ContextCompat.getDrawable(
                    parent.context,
                    R.drawable.auc_divider_flash_sale_product_list
                )
            }
            drawable?.let {
                c.save()
                for (i in 0 until parent.childCount) {
                    val dividerLeft = parent.paddingLeft
                    val dividerRight = parent.width - parent.paddingRight

                    val child: View = parent.getChildAt(i)

                    drawable?.setBounds(dividerLeft, child.bottom, dividerRight, child.bottom + it.intrinsicHeight)
                    drawable?.draw(c)
                }
                c.restore()
            }
        }
    }

    /**
     * Reads whether the product has a reminder, adds or removes it, and reports the resulting
     * button state to callBack on the main thread. The store work runs on the io scheduler.
     */
    private fun onToggleRemindAction(
        appContext: Context,
        flashSaleProduct: FlashSaleProduct,
        eventStartEpochSeconds: Long,
        callBack: (FlashSaleProduct.ActionButtonState) -> Unit
    ) {
        // flatMap's result selector receives both the original hasReminder value and whether the
        // add or remove succeeded. This lets the state be chosen from the pair of values.
        compositeDisposable.add(
            Observable.fromCallable {
                // false if doesn't have reminder, true otherwise
                FlashSaleProductReminderManager.hasReminder(flashSaleProduct, eventStartEpochSeconds)
            }.flatMap({ hasReminder: Boolean ->
                // true if operate successfully
                Observable.just(
                    if (hasReminder) FlashSaleProductReminderManager.removeReminder(appContext, flashSaleProduct, eventStartEpochSeconds)
                    else FlashSaleProductReminderManager.addReminder(appContext, flashSaleProduct, eventStartEpochSeconds)
                )
            }, { hasReminder: Boolean, operateSucceed: Boolean ->
                if (operateSucceed) {
                    // If the operation succeeded, the state flips. For example, a removal that
                    // succeeds gives NoReminder.
                    if (hasReminder) {
                        FlashSaleProduct.ActionButtonState.NoReminder
                    } else {
                        FlashSaleProduct.ActionButtonState.ReminderSet
                    }
                } else {
                    // If the operation failed, the state shown stays as it was. For example, a
                    // removal that fails keeps ReminderSet.
                    if (hasReminder) {
                        FlashSaleProduct.ActionButtonState.ReminderSet
                    } else {
                        FlashSaleProduct.ActionButtonState.NoReminder
                    }
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    callBack(it)
                }
        )
    }

    // region notification setting dialog
    private fun displayTurnOnNotificationSettingDialogue() {
        // The dialog is shown only while the fragment is at least STARTED. Otherwise the click
        // does nothing.
        if (this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            (DialogueFactory.newDialogueBuilderInstance(requireContext()))
                .setTitle(getString((R.string.auc_flash_sale_notification_reminder_setting_dialog_title)))
                .setSubtitle(getString((R.string.auc_flash_sale_notification_reminder_setting_dialog_description)))
                .setPositiveButtonText(getString((R.string.auc_flash_sale_notification_reminder_setting_dialog_button_positive)))
                .setNegativeButtonText(getString((R.string.auc_flash_sale_notification_reminder_setting_dialog_button_negative)))
                .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                        // On API 26 and later this opens the app's notification settings. Older
                        // versions fall back to the system permission settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            PermissionRequest.launchNotificationSettings(requireContext())
                        } else {
                            PermissionRequest.launchSystemPermissionSettings(requireActivity())
                        }
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                    }
                })
                .build()
                .show(this.childFragmentManager, NOTIFICATION_SETTING_DIALOGUE_TAG)
        }
    }
    // endregion

    companion object {
        /**
         * This key must match between newInstance, which writes it, and onCreate, which reads it.
         */
        private const val ARG_FLASH_SALE = "arg_flash_sale_products"
        private const val NOTIFICATION_SETTING_DIALOGUE_TAG = "tagNotificationSettingDialogue"

        /**
         * This is the expected way to create the fragment, because onCreate requires the FlashSale
         * argument it stores.
         */
        @JvmStatic
        fun newInstance(flashSale: FlashSale): FlashSaleProductListFragment {
            val args = Bundle()
            args.putParcelable(ARG_FLASH_SALE, flashSale)
            return FlashSaleProductListFragment().apply {
                arguments = args
            }
        }
    }
}
