/*
 * Runs a full-screen modal dialog where a host prepares a live stream post, with a RecyclerView
 * fed by an AucLivePostAdapter wrapped in an endless-loading adapter. Both adapters are built in
 * onCreate around the view model, which also serves as the adapter's callbacks. The view model
 * reports back through the listener methods implemented here, and the Flows it exposes are
 * collected in onViewCreated: each stores a value on the adapter and then refreshes a row type. A
 * cover photo arrives either from the single-image picker or from a sticky photo-editing event
 * that is observed between onStart and onStop. Either path hands the photo to the view model and
 * starts an upload whose status strings the adapter displays. Back presses and the cancel icon
 * both ask for confirmation before the dialog is dismissed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucLivePostAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucRecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLivePostBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.event.AucStickyEventType
import com.yahoo.mobile.client.android.ecauction.listener.LivePostViewModelEventListener
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePostViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucLivePostViewModelFactory
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.CompositeJob
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * Besides being the view model's event listener, this instance is the drag-and-drop callback
 * target and the listener for the image picker and the live category picker, so all of those call
 * back into it.
 */
class AucLivePostFragment : AucModalDialogFragment(),
    LivePostViewModelEventListener,
    AucLivePostAdapter.ItemTouchHelperAdapter,
    AucSingleImagePickerFragment.EventListener,
    AucLivePostCategorySelectFragment.EventListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws
     * outside that window.
     */
    private var _binding: AucFragmentLivePostBinding? = null

    /**
     * Must be set before viewModel is first read, because the lazy factory captures its value on
     * that first access.
     */
    private var socialPackageInfo: SocialPackageInfo? = null
    /**
     * The factory receives this fragment as the view model's event listener.
     */
    private val viewModel by viewModels<AucLivePostViewModel> {
        AucLivePostViewModelFactory(socialPackageInfo, this)
    }
    private var adapter: AucLivePostAdapter? = null
    /**
     * This wrapper, not adapter, is what the RecyclerView holds, so row notifications are routed
     * through it.
     */
    private var endlessAdapter: AucRecyclerViewEndlessAdapter<RecyclerView.ViewHolder, AucLivePostAdapter>? =
        null
    /**
     * Captured from the RecyclerView in onViewCreated and read only for its move duration in
     * onItemMove.
     */
    private var itemAnimator: SimpleItemAnimator? = null
    /**
     * Holds the sticky-event subscription added in onStart; it is cleared in onStop so repeated
     * starts do not stack subscriptions.
     */
    private val eventJob = CompositeJob()

    private val binding: AucFragmentLivePostBinding
        get() = _binding!!

    private fun onBackPressed() {
        // OK dismisses the whole dialog, while Cancel has no listener and only closes the warning.
        ECDialogBuilder(requireContext())
            .setMessage(R.string.auc_live_post_back_warning_title)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ -> dismiss() }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    internal fun onStickyEvent(event: AucEvent) {
        // Removing the sticky event before handling it keeps the next subscription from receiving
        // the same edit again. The handling then mirrors onSingleImagePickerSelected.
        when (event) {
            is AucEvent.FinishPhotoEditing -> {
                AucEventManager.removeStickyEvent(AucStickyEventType.FinishPhotoEditing)
                viewModel.onImagePicked(event.editPhoto.outputPath)
                uploadCoverPhoto(event.editPhoto.outputPath)
            }
            else -> Unit
        }
    }

    /**
     * Does nothing when adapter is null; otherwise it stores the status and refreshes row type 0,
     * the same type that the title counter, carousel counter and category updates refresh.
     */
    private fun updateCoverPhotoStatus(status: String) {
        adapter?.run {
            coverPhotoStatus = status
            notifyItemChangedByType(endlessAdapter, 0)
        }
    }

    override fun checkLivePostPermission(): Boolean {
        return PermissionUtils.hasLivePermission(activity)
    }

    override fun checkTakePhotoPermission(): Boolean {
        return PermissionUtils.hasImagePickerPermission(activity)
    }

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // System bars and the IME are combined, so the bottom inset grows while the keyboard is
        // open.
        val safeInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or
                WindowInsetsCompat.Type.ime()
        )
        with(binding.header) {
            setPadding(paddingLeft, safeInsets.top, paddingRight, paddingBottom)

            val layoutParams = layoutParams as LinearLayout.LayoutParams
            // The header's height is extended by the top inset; for example, an action bar height
            // of 56 with a top inset of 24 gives 80, and the padding pushes the content below the
            // status bar.
            layoutParams.height = ECSuperViewUtils.actionBarHeight + safeInsets.top
            this.layoutParams = layoutParams
        }
        with(binding.rvContent) {
            // Bottom padding lets the last rows scroll clear of the navigation bar or keyboard.
            // The insets are returned unconsumed.
            setPadding(paddingLeft, paddingTop, paddingRight, safeInsets.bottom)
        }
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before anything touches viewModel, which happens in the next statement.
        socialPackageInfo = arguments?.let {
            BundleCompat.getParcelable(it, ARG_SOCIAL_PACKAGE_INFO, SocialPackageInfo::class.java)
        }
        // The view model fills two constructor roles of the adapter and also acts as the endless
        // adapter's loader. Building these in onCreate means they outlive view recreation.
        val adapter = AucLivePostAdapter(viewModel, viewModel)
        endlessAdapter = AucRecyclerViewEndlessAdapter(
            adapter,
            viewModel,
            RecyclerViewEndlessAdapter.DefaultViewHolderCastHelper()
        )
        this.adapter = adapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@AucLivePostFragment.onBackPressed()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLivePostBinding.inflate(inflater, container, false)
        // The callback reads _binding rather than binding, so a result arriving after
        // onDestroyView does nothing instead of throwing. A null config leaves the banner stub
        // uninflated.
        CmsSocialServiceDialogManager.getSocialServicePromoteBannerConfig { config ->
            if (config == null) return@getSocialServicePromoteBannerConfig
            _binding?.vsLiveBanner?.run {
                layoutResource = R.layout.auc_view_cms_live_banner
                val contentView = inflate()
                contentView.findViewById<TextView>(R.id.tv_desc).text = config.title
                contentView.findViewById<TextView>(R.id.tv_link).text = config.mainBtn
                // Clicks are throttled, and each opens the config's main URL with an ACTION_VIEW
                // intent.
                contentView.getThrottle().setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.mainUrl)))
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Any work tagged TAG is cancelled when the view goes away.
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        // Detaching the adapter stops the RecyclerView from referencing an adapter that lives on
        // for the fragment's whole life.
        binding.rvContent.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // 拖動完之後的回調，將src和toPosition之間受影響的item分別notifyItemChanged(對應順序編號UI)
        getHandler().postDelayed(
            {
                adapter?.notifyItemChangedByType(
                    endlessAdapter,
                    3
                )
            },
            // Delay notifyItemChanged() due to conflict with the default move animation.
            (itemAnimator?.moveDuration ?: 0L) + DELAY_AFTER_MOVE_ANIMATION
        )
        // Returns false when adapter is null. Otherwise the move is applied at once, while the
        // delayed refresh of row type 3 waits for the animation; with a 250 ms move duration it
        // runs after 300 ms, or after 50 ms if there is no SimpleItemAnimator.
        return adapter?.notifyItemMoved(endlessAdapter, fromPosition, toPosition) ?: false
    }

    /**
     * Called when listing data has loaded: the endless adapter is told that data is ready, and the
     * footer is turned on and shown by refreshing row type 4.
     */
    override fun onListingDataReady() {
        endlessAdapter?.onDataReady()
        adapter?.run {
            setShowFooter(true)
            notifyItemChangedByType(endlessAdapter, 4)
        }
    }

    override fun onLiveCategoryConfirmed(liveCategory: ECLiveCategory?) {
        viewModel.updateSelectedLiveCategory(liveCategory)
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    override fun onPowerPackExpired(status: SocialPackageInfo.Status, instant: Instant) {
        // The launcher is started only once the lifecycle reaches at least CREATED, suspending
        // until then.
        lifecycleScope.launchWhenCreated {
            PowerPackExpiredLauncher(this@AucLivePostFragment, status, instant, this@AucLivePostFragment).launch()
        }
    }

    /**
     * Dismissing the picker without a choice leaves the cover photo unchanged.
     */
    override fun onSingleImagePickerDismissed() {}

    override fun onSingleImagePickerSelected(path: String) {
        viewModel.onImagePicked(path)
        uploadCoverPhoto(path)
    }

    override fun onStart() {
        super.onStart()
        // Events are delivered to onStickyEvent within lifecycleScope only while the fragment is
        // started.
        eventJob += AucEventManager.observeSticky(
            AucStickyEventType.FinishPhotoEditing,
            ::onStickyEvent,
            lifecycleScope
        )
    }

    override fun onStop() {
        eventJob.clear()
        super.onStop()
    }

    override fun onStopLoadingItems() {
        endlessAdapter?.stopAppending()
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivCancel.getThrottle().setOnClickListener {
            onBackPressed()
        }

        binding.rvContent.run {
            adapter = endlessAdapter
            layoutManager = LinearLayoutManager(context)
            // The decoration zeroes every item's offsets, so rows get no extra spacing.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    outRect.setEmpty()
                }
            })
            this@AucLivePostFragment.itemAnimator = this@run.itemAnimator as? SimpleItemAnimator
            // Change animations are turned off so the frequent notifyItemChanged calls redraw rows
            // in place instead of cross-fading.
            this@AucLivePostFragment.itemAnimator?.supportsChangeAnimations = false
        }

        // The drag helper's callback reports moves back to this fragment's onItemMove.
        ItemTouchHelper(AucLivePostAdapter.LiveStreamListingDragAndDropUtil(this)).run {
            attachToRecyclerView(binding.rvContent)
        }

        // Each collector below runs in the fragment's lifecycleScope, stores the emitted value on
        // the adapter when it exists, then refreshes the row type that shows it.
        viewModel.isStartToLiveButtonActivated.flowOn(
            Dispatchers.Main
        ).onEach {
            adapter?.setStartToLiveButtonActivated(it)
            adapter?.notifyItemChangedByType(endlessAdapter, 4)
        }.launchIn(lifecycleScope)

        viewModel.titleOfCandidateListings.flowOn(
            Dispatchers.Main
        ).onEach {
            adapter?.selectedCandidateListingsCounterText = it
            adapter?.notifyItemChangedByType(endlessAdapter, 1)
        }.launchIn(lifecycleScope)

        viewModel.titleCounterData.flowOn(
            Dispatchers.Main
        ).onEach {
            adapter?.run {
                // A count over its maximum turns the indicator red; otherwise the theme's
                // secondary text color is used.
                val indicatorColor = requireContext().let { context ->
                    if (it.overMaxCount) {
                        ContextCompat.getColor(context, R.color.auc_red)
                    } else {
                        context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                }
                setTitleCounter(it.text, indicatorColor)
                notifyItemChangedByType(endlessAdapter, 0)
            }
        }.launchIn(lifecycleScope)

        viewModel.carouselCounterData.flowOn(
            Dispatchers.Main
        ).onEach {
            adapter?.run {
                // Uses the same colour rule as the title counter, applied to the carousel counter.
                val indicatorColor = requireContext().let { context ->
                    if (it.overMaxCount) {
                        ContextCompat.getColor(context, R.color.auc_red)
                    } else {
                        context.getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                }
                setCarouselCounter(it.text, indicatorColor)
                notifyItemChangedByType(endlessAdapter, 0)
            }
        }.launchIn(lifecycleScope)

        // Null values are dropped, and once a date arrives the label is made visible and never
        // hidden again here.
        viewModel.powerPackExpiryDate.filterNotNull().flowOn(
            Dispatchers.Main
        ).onEach {
            with(binding.tvPowerPackExpiryDate) {
                text = it
                visibility = View.VISIBLE
            }
        }.launchIn(lifecycleScope)

        viewModel.showPowerPackExpireSoonAlertDialogIfNeeded().filterNotNull().flowOn(
            Dispatchers.Main
        ).onEach {
            // whenStarted suspends until the fragment is STARTED, so the dialog is never shown
            // while the fragment is stopped. The dialog's hash code serves as its fragment tag.
            whenStarted {
                CmsSocialServiceDialogManager.getSocialServiceDialogFragment(it.first, it.second) { dialogFragment, _ ->
                    dialogFragment?.show(childFragmentManager, dialogFragment.hashCode().toString())
                }
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Hides the footer and restarts appending before the view model reloads, then refreshes row
     * type 3 so the list redraws.
     */
    fun refreshListings() {
        adapter?.setShowFooter(false)
        adapter?.notifyItemChangedByType(endlessAdapter, 4)
        endlessAdapter?.restartAppending(true)
        viewModel.refresh()
        adapter?.notifyItemChangedByType(endlessAdapter, 3)
    }

    override fun showExistLiveToast() {
        // Only the confirm button continues by calling onConfirmStartLive; cancel just closes the
        // prompt.
        ECDialogBuilder(requireContext())
            .setTitle(R.string.auc_live_error_exist_streaming)
            .setNegativeButton(R.string.auc_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(R.string.auc_btn_confirm) { dialog, _ ->
                dialog.dismiss()
                viewModel.onConfirmStartLive()
            }.show()
    }

    override fun showFragment(fragment: AucModalDialogFragment) {
        // Showing waits until STARTED. The dialog is added to the parent's manager, tagged by its
        // class name.
        lifecycleScope.launchWhenStarted {
            fragment.show(parentFragmentManager, fragment.javaClass.simpleName)
        }
    }

    override fun showInvalidInputToast() {
        string(R.string.auc_live_post_input_field_incomplete).showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    override fun showLiveFragment(fragment: AucLivePlayerForHostFragment) {
        // The player is shown in the parent's manager before this dialog is dismissed, so the
        // player stays on screen after this fragment closes.
        lifecycleScope.launchWhenStarted {
            fragment.show(parentFragmentManager, fragment.javaClass.simpleName)
            dismiss()
        }
    }

    override fun showLivePhotoPicker() {
        // Shown as a child dialog, and only once the fragment is started.
        lifecycleScope.launchWhenStarted {
            AucSingleImagePickerFragment.newInstance()
                .show(childFragmentManager, AucSingleImagePickerFragment::class.java.simpleName)
        }
    }

    override fun showStreamRelayTutorial() {
        // Unlike the other show methods this uses plain launch, and the helper is given this
        // fragment to wait on.
        lifecycleScope.launch {
            showStreamRelayTutorialWhenStarted(this@AucLivePostFragment)
        }
    }

    override fun updateCandidateLiveStreamListings() {
        adapter?.updateCandidateLiveStreamListings()
        adapter?.notifyItemChangedByType(endlessAdapter, 3)
    }

    override fun updateSelectedListings() {
        adapter?.notifyItemChangedByType(endlessAdapter, 3)
    }

    override fun updateSelectedLiveCategory(liveCategory: ECLiveCategory?) {
        adapter?.run {
            this.liveCategory = liveCategory
            notifyItemChangedByType(endlessAdapter, 0)
        }
    }

    override fun uploadCoverPhoto(coverPhotoUrl: String?) {
        // Null or empty paths are ignored. Otherwise the cell switches to "uploading" before the
        // upload starts, and this fragment is passed as the listener whose complete and failed
        // methods set the final status.
        if (coverPhotoUrl.isNullOrEmpty()) return
        adapter?.run {
            this.coverPhotoUrl = coverPhotoUrl
            updateCoverPhotoStatus("uploading")
        }
        viewModel.uploadImage(coverPhotoUrl, this)
    }

    override fun uploadCoverPhotoComplete() {
        updateCoverPhotoStatus("upload_successful")
    }

    override fun uploadCoverPhotoDeleted() {
        // Tagged work is cancelled before the URL is reset to an empty string and the status
        // becomes "no_image".
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        adapter?.run {
            coverPhotoUrl = ""
            updateCoverPhotoStatus("no_image")
        }
    }

    override fun uploadCoverPhotoFailed() {
        updateCoverPhotoStatus("upload_failed")
    }

    override fun viewLiveBroadcastingPolicy() {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://auction.example/help/policy/live_webcast.html"))
        )
    }

    companion object {
        /**
         * Extra delay in milliseconds, added after the move animation in onItemMove.
         */
        private const val DELAY_AFTER_MOVE_ANIMATION = 50L
        /**
         * Tag whose WorkManager work is cancelled both on view destruction and on cover photo
         * deletion.
         */
        private const val TAG = "LivePostFragment"
        private const val ARG_SOCIAL_PACKAGE_INFO = "arg_social_package_info"

        /**
         * The arguments bundle is created only for a non-null package info; otherwise onCreate
         * reads null and the factory receives null.
         */
        fun newInstance(
            socialPackageInfo: SocialPackageInfo? = null
        ) = AucLivePostFragment().apply {
            if (socialPackageInfo != null) {
                arguments = Bundle().apply {
                    putParcelable(ARG_SOCIAL_PACKAGE_INFO, socialPackageInfo)
                }
            }
        }
    }
}
