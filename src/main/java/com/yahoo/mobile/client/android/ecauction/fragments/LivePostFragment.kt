/*
 * Hosts a modal dialog for setting up a live post. It builds a list adapter, wraps it in an
 * endless-loading adapter, and attaches the wrapper to a RecyclerView. The view model is passed to
 * both adapters, and the fragment passes itself to the view-model factory and to uploadImage.
 * View-model flows are collected in onViewCreated; each emission sets a field on the base adapter
 * and then calls notifyItemChangedByType with a row-type number. EventBus registration follows
 * onStart/onStop, and the back key and the cancel icon both lead to one confirmation dialog before
 * the fragment dismisses.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.work.WorkManager
import com.yahoo.mobile.client.android.ecauction.adapters.LivePostAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.RecyclerViewEndlessAdapter
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategory
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.ui.ECDialogBuilder
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.LivePostViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.LivePostViewModelFactory
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.threeten.bp.Instant

class LivePostFragment : ECModalDialogFragment(),
    LivePostAdapter.ItemTouchHelperAdapter,
    SingleImagePickerFragment.EventListener, LivePostCategorySelectFragment.EventListener {

    // region view
    private var cancelIv: ImageView? = null
    private var powerPackExpiryDateTv: TextView? = null
    private var contentRv: RecyclerView? = null
    // endregion

    // region property
    private var adapter: LivePostAdapter? = null
    /**
     * Each notifyItemChangedByType call on the base adapter receives this wrapper, so row
     * refreshes go through the adapter the RecyclerView actually holds.
     */
    private var endlessAdapter: RecyclerViewEndlessAdapter<RecyclerView.ViewHolder, LivePostAdapter>? = null // This adapter wraps the base adapter

    /**
     * Stays null when the RecyclerView's animator is not a SimpleItemAnimator, and onItemMove then
     * adds no move duration to its delay.
     */
    private var itemAnimator: SimpleItemAnimator? = null
    // endregion

    private var sellerInfo: ECSellerInfo? = null

    /**
     * The view model is created lazily on first access, which happens in onCreate at the adapter
     * construction, so sellerInfo must already be read from the arguments. If that read came
     * later, the factory would receive null.
     */
    private val viewModel: LivePostViewModel by viewModels {
        LivePostViewModelFactory(
            sellerInfo,
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when newInstance was called without seller info, because arguments are then never
        // set and the safe call returns null.
        sellerInfo = arguments?.getParcelable(ARG_SELLER_INFO)

        // Both adapters are built here rather than in onCreateView, so they outlive view
        // recreation; onDestroyView only detaches them from the old RecyclerView.
        val baseAdapter = LivePostAdapter(viewModel, viewModel)
        val endlessAdapter = RecyclerViewEndlessAdapter(baseAdapter, viewModel)
        this.adapter = baseAdapter
        this.endlessAdapter = endlessAdapter
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routes the system back key to the confirmation flow instead of letting the dialog close
        // directly.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                this@LivePostFragment.onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.auc_fragment_live_post, container, false)

        cancelIv = view.findViewById<ImageView>(R.id.iv_cancel).apply {
            setOnClickListener {
                // Rapid repeated taps, as judged by FastClickUtils, are dropped so they cannot
                // stack confirmation dialogs.
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                this@LivePostFragment.onBackPressed()
            }
        }

        powerPackExpiryDateTv = view.findViewById(R.id.tv_power_pack_expiry_date)
        contentRv = view.findViewById<RecyclerView>(R.id.rv_content)

        // When the config is null, no banner is shown. The stub is looked up by id, and after the
        // first inflate it is no longer in the hierarchy, so a repeated callback finds nothing and
        // skips the body.
        CmsSocialServiceDialogManager.getSocialServicePromoteBannerConfig { config ->
            if (config == null) return@getSocialServicePromoteBannerConfig
            view.findViewById<ViewStub>(R.id.vs_live_banner)?.run {
                layoutResource = R.layout.auc_view_cms_live_banner
                val contentView = inflate()
                contentView.findViewById<TextView>(R.id.tv_desc).text = config.title
                contentView.findViewById<TextView>(R.id.tv_link).text = config.mainBtn
                contentView.setOnClickListener {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(config.mainUrl)))
                }
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Cancels any WorkManager work tagged with this class's TAG string so it does not continue
        // after the view is gone; uploadCoverPhotoDeleted does the same.
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        cancelIv = null
        powerPackExpiryDateTv = null
        // Detaches the adapter before dropping the view reference so the fragment-owned adapters
        // no longer point at the destroyed RecyclerView.
        contentRv?.adapter = null
        contentRv = null
        super.onDestroyView()
    }

    /**
     * Sticky subscription, so an event posted before onStart registers the fragment is still
     * delivered once registration happens.
     */
    @Subscribe(sticky = true)
    @ExperimentalCoroutinesApi
    fun onEvent(eventObj: ECEventObject) {
        when (eventObj.eventType) {

            ECEventObject.EcEventType.FINISH_PHOTO_EDITING -> {
                // The sticky event is removed before it is handled, so a later register call does
                // not deliver the same edited photo and upload it a second time.
                EventBus.getDefault().removeStickyEvent(eventObj)
                // Assumes that every FINISH_PHOTO_EDITING event carries an ECEditPhoto payload;
                // any other payload makes this cast throw.
                val editedPhoto = eventObj.payload as ECEditPhoto
                viewModel.onImagePicked(editedPhoto.outputPath)
                uploadCoverPhoto(editedPhoto.outputPath)
            }
            else -> {
                // no op
            }
        }
    }

    /**
     * Closes the fragment only through the positive button; the negative button has no listener,
     * so only the warning dialog closes.
     */
    private fun onBackPressed() {
        ECDialogBuilder(requireActivity())
            .setMessage(R.string.auc_live_post_back_warning_title)
            .setPositiveButton(R.string.auc_btn_ok) { _, _ -> dismiss() }
            .setNegativeButton(R.string.auc_btn_cancel, null)
            .show()
    }

    /**
     * The move is reported right away. A refresh of type 3 is posted for after the move animation
     * ends: with a 250 ms moveDuration the delay is 50 + 250 = 300 ms, and with no
     * SimpleItemAnimator it is 50 ms. A null handler skips that refresh.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        handler?.postDelayed({
            adapter?.notifyItemChangedByType(endlessAdapter, 3)
        }, DELAY_AFTER_MOVE_ANIMATION + (itemAnimator?.moveDuration ?: 0L))
        return adapter?.notifyItemMoved(endlessAdapter, fromPosition, toPosition) ?: false
    }

    /**
     * Tells the endless wrapper that loading is done, then turns the footer on and refreshes row
     * type 4.
     */
    fun onListingDataReady() {

        endlessAdapter?.onDataReady()

        adapter?.run {
            showFooter = true
            notifyItemChangedByType(endlessAdapter, 4)
        }
    }

    @ExperimentalCoroutinesApi
    override fun onLiveCategoryConfirmed(selectedLiveCategory: ECLiveCategory?) {
        viewModel.updateSelectedLiveCategory(selectedLiveCategory)
    }

    /**
     * Both dismiss callbacks close this fragment with state loss allowed. On error only a toast
     * appears; otherwise the returned dialog is shown once the lifecycle reaches STARTED.
     */
    fun onPowerPackExpired(status: SocialPackageInfo.Status, nowTime: Instant) {
        lifecycleScope.launchWhenCreated {
            CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
                status,
                nowTime,
                { dismissAllowingStateLoss() },
                { dismissAllowingStateLoss() },
                { dialogFragment, error ->
                    if (error) {
                        ToastUtils.showToast(R.string.auc_social_service_default_error)
                    } else {
                        lifecycleScope.launchWhenStarted {
                            dialogFragment?.show(childFragmentManager, dialogFragment.hashCode().toString())
                        }
                    }
                }
            )
        }
    }

    override fun onSingleImagePickerDismissed() {
    }

    @ExperimentalCoroutinesApi
    override fun onSingleImagePickerSelected(imagePath: String?) {
        viewModel.onImagePicked(imagePath)
        uploadCoverPhoto(imagePath)
    }

    @ExperimentalCoroutinesApi
    override fun onStart() {
        super.onStart()
        // The isRegistered check keeps a second onStart from registering twice, which EventBus
        // would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // Unregistering in onStop means non-sticky events posted while the fragment is stopped are
        // not received.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onStop()
    }

    fun onStopLoadingItems() {
        endlessAdapter?.stopAppending()
    }

    @ExperimentalCoroutinesApi
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentRv?.run {
            adapter = this@LivePostFragment.endlessAdapter
            layoutManager = LinearLayoutManager(context)
            // Sets every item offset to zero, so rows have no spacing from decorations.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.setEmpty()
                }
            })
        }

        // Turn off change animations when the list uses a SimpleItemAnimator
        itemAnimator = contentRv?.itemAnimator as? SimpleItemAnimator
        // Turns off change animations so the frequent notifyItemChangedByType calls do not
        // cross-fade rows.
        itemAnimator?.supportsChangeAnimations = false

        // setup item drag and drop
        val callback: ItemTouchHelper.Callback = LivePostAdapter.LiveStreamListingDragAndDropUtil(this)
        // Drag and drop is handled by a LivePostAdapter callback that receives this fragment,
        // which implements the ItemTouchHelperAdapter interface and so handles onItemMove.
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(contentRv)

        // collect start to live button status
        viewModel.isStartToLiveButtonActivated
            .flowOn(Dispatchers.Main)
            .onEach {
                adapter?.run {
                    isStartToLiveButtonActivated = it
                    notifyItemChangedByType(endlessAdapter, 4)
                }
            }
            .launchIn(lifecycleScope)

        // collect selected candidate listings counter text
        viewModel.titleOfCandidateListings
            .flowOn(Dispatchers.Main)
            .onEach {
                adapter?.run {
                    selectedCandidateListingsCounterText = it
                    notifyItemChangedByType(endlessAdapter, 1)
                }
            }
            .launchIn(lifecycleScope)

        // collect title counter data
        viewModel.titleCounterData
            .flowOn(Dispatchers.Main)
            .onEach {
                adapter?.run {
                    // Uses the fixed red colour when the count is over its limit, and otherwise
                    // the theme's secondary text colour from the aucTextSecondary attribute. The
                    // carousel counter below uses the same rule.
                    val color = if (it.overMaxCount) {
                        ContextCompat.getColor(requireContext(), R.color.auc_red)
                    } else {
                        requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                    setTitleCounter(it.text, color)
                    notifyItemChangedByType(endlessAdapter, 0)
                }
            }
            .launchIn(lifecycleScope)

        // collect carousel counter data
        viewModel.carouselCounterData
            .flowOn(Dispatchers.Main)
            .onEach {
                adapter?.run {
                    val color = if (it.overMaxCount) {
                        ContextCompat.getColor(requireContext(), R.color.auc_red)
                    } else {
                        requireContext().getStyledAttrs().getColor(R.attr.aucTextSecondary)
                    }
                    setCarouselCounter(it.text, color)
                    notifyItemChangedByType(endlessAdapter, 0)
                }
            }
            .launchIn(lifecycleScope)

        // collect power pack expiry date data
        viewModel.powerPackExpiryDate
            .filterNotNull()
            .flowOn(Dispatchers.Main)
            .onEach {
                powerPackExpiryDateTv?.run {
                    text = it
                    visibility = View.VISIBLE
                }
            }
            .launchIn(lifecycleScope)

        // collect alert dialog visibility
        viewModel.showPowerPackExpireSoonAlertDialogIfNeeded()
            .filterNotNull()
            .flowOn(Dispatchers.Main)
            .onEach {
                // Waits until the lifecycle is at least STARTED before building and showing the
                // dialog, so no fragment transaction runs while the fragment is stopped.
                lifecycleScope.launchWhenStarted {
                    CmsSocialServiceDialogManager.getSocialServiceDialogFragment(it.first, it.second) { dialogFragment, _ ->
                        dialogFragment?.show(childFragmentManager, dialogFragment.hashCode().toString())
                    }
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Both checks pass the current activity, which may be null if the fragment is detached.
     */
    fun checkLivePostPermission(): Boolean {
        return PermissionUtils.hasLivePermission(activity)
    }

    fun checkTakePhotoPermission(): Boolean {
        return PermissionUtils.hasExternalStoragePermission(activity)
    }

    /**
     * The order matters here. The footer is hidden and its row refreshed, then the endless wrapper
     * restarts appending and the view model reloads, and finally row type 3 is refreshed.
     */
    fun refreshListings() {
        adapter?.showFooter = false
        adapter?.notifyItemChangedByType(
            endlessAdapter,
            4
        )
        endlessAdapter?.restartAppending(true)
        viewModel.refresh()
        adapter?.notifyItemChangedByType(
            endlessAdapter,
            3
        )
    }

    @ExperimentalCoroutinesApi
    fun showExistLiveToast() {
        ECDialogBuilder(requireContext())
            .setTitle(R.string.auc_live_error_exist_streaming)
            .setNegativeButton(R.string.auc_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(
                R.string.auc_btn_confirm
            ) { dialog, _ ->
                dialog.dismiss()
                // Called only after the user confirms in the dialog; cancel just closes it.
                viewModel.onConfirmStartLive()
            }
            .show()
    }

    /**
     * Each of these show helpers waits for STARTED and uses the fragment's hash code as its tag,
     * so two instances of the same class get different tags.
     */
    fun showFragment(fragment: DialogFragment) {
        lifecycleScope.launchWhenStarted {
            fragment.show(childFragmentManager, fragment.hashCode().toString())
        }
    }

    fun showInvalidInputToast() {
        ToastUtils.showToast(R.string.auc_live_post_input_field_incomplete)
    }

    fun showLiveFragment(fragment: LivePlayerForHostFragment) {
        lifecycleScope.launchWhenStarted {
            fragment.setLivePostFragment(this@LivePostFragment)
            // Unlike the other dialogs, the live player is shown in the parent's fragment manager
            // under a fixed tag and gets a reference back to this fragment before it is shown.
            fragment.show(parentFragmentManager, LivePlayerForHostFragment.TAG)
        }
    }

    fun showLivePhotoPicker() {
        lifecycleScope.launchWhenStarted {
            val imagePicker = SingleImagePickerFragment.newInstance()
            imagePicker.show(childFragmentManager, imagePicker.hashCode().toString())
        }
    }

    fun showStreamRelayTutorial() {
        lifecycleScope.launchWhenStarted {
            val title = getString(R.string.auc_live_post_stream_relay_key_tutorial_title)
            val url = "https://auction.example/help/new_auc/myauc/live_relay.html"
            val tutorialFragment = WebPageDialogFragment.newInstance(title, url)
            tutorialFragment.show(childFragmentManager, tutorialFragment.hashCode().toString())
        }
    }

    fun updateCandidateLiveStreamListings() {
        adapter?.run {
            updateCandidateLiveStreamListings()
            notifyItemChangedByType(endlessAdapter, 3)
        }
    }

    fun updateSelectedListings() {
        adapter?.run {
            notifyItemChangedByType(endlessAdapter, 3)
        }
    }

    fun updateSelectedLiveCategory(selectedLiveCategory: ECLiveCategory?) {
        adapter?.run {
            liveCategory = selectedLiveCategory
            notifyItemChangedByType(endlessAdapter, 0)
        }
    }

    @ExperimentalCoroutinesApi
    fun uploadCoverPhoto(imagePath: String?) {
        // A null or empty path returns early, leaving the adapter, the status and the view model
        // untouched.
        if (imagePath.isNullOrEmpty()) {
            return
        }

        // The local path is shown as the cover right away with status "uploading", before the
        // upload starts; the complete, failed and deleted callbacks later replace the status.
        adapter?.run {
            coverPhotoUrl = imagePath
            updateCoverPhotoStatus("uploading")
        }

        viewModel.uploadImage(imagePath, this)
    }

    fun uploadCoverPhotoComplete() {
        updateCoverPhotoStatus("upload_successful")
    }

    fun uploadCoverPhotoDeleted() {
        // Cancels tagged work first and then clears the cover to an empty URL with status
        // "no_image".
        WorkManager.getInstance(requireContext()).cancelAllWorkByTag(TAG)
        adapter?.run {
            coverPhotoUrl = ""
            updateCoverPhotoStatus("no_image")
        }
    }

    fun uploadCoverPhotoFailed() {
        updateCoverPhotoStatus("upload_failed")
    }

    /**
     * Every cover status change ends with a refresh of row type 0, the same row the title and
     * carousel counters use.
     */
    private fun updateCoverPhotoStatus(status: String) {
        adapter?.run {
            coverPhotoStatus = status
            notifyItemChangedByType(endlessAdapter, 0)
        }
    }

    fun viewLiveBroadcastingPolicy() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://auction.example/help/new_auc/policy/live_webcast.html"))
        startActivity(intent)
    }

    companion object {

        private const val TAG = "LivePostFragment"
        private const val ARG_SELLER_INFO = "arg_seller_info"
        private const val DELAY_AFTER_MOVE_ANIMATION = 50L

        @JvmStatic
        @JvmOverloads
        fun newInstance(sellerInfo: ECSellerInfo? = null): LivePostFragment {
            // The arguments bundle is set only when seller info is given; otherwise arguments
            // stays null and onCreate reads null.
            return LivePostFragment().apply {
                if (sellerInfo != null) {
                    arguments = Bundle().apply { putParcelable(ARG_SELLER_INFO, sellerInfo) }
                }
            }
        }
    }
}
