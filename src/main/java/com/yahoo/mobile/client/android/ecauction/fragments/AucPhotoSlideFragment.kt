/*
 * Shows a full-screen dark dialog that pages through photos in a ViewPager2 wrapped by an
 * overscroll container, and can offer a button to save the current image. The factory methods put
 * the settings into arguments, and onCreate copies them into fields once. onViewCreated builds the
 * adapter, wires the overscroll listener and the page callback, and moves to the start page. The
 * page callback tracks the current page, resets zoom on the page left behind and reports changes
 * to the listener. onDestroyView detaches everything, drops the binding and notifies the listener
 * of dismissal before clearing it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateMargins
import androidx.viewpager2.widget.ViewPager2
import com.ortiz.touchview.TouchImageView
import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.adapters.SlideShowListAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPhotoSlideBinding
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.AbsOverScrollView
import com.yahoo.mobile.client.android.ecauction.ui.ViewPager2OverScrollView
import com.yahoo.mobile.client.android.ecauction.util.extension.getRecyclerView
import com.yahoo.mobile.client.android.ecauction.util.extension.getWrappedViewAt
import com.yahoo.mobile.client.android.libs.ecmix.downloader.ImageDownloaderAdapter
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastDuration
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucPhotoSlideFragment : AucModalDialogFragment(), AbsOverScrollView.OnOverScrollListener {

    companion object {
        private const val ARG_DATA = "arg_data"
        private const val ARG_POSITION = "arg_pos"
        private const val ARG_ENABLE_OVERSCROLL = "arg_enable_overscroll"
        private const val ARG_SCROLL_POSITION_SMOOTH = "arg_scroll_position_smooth"
        private const val ARG_SHOW_SAVE_BTN = "arg_show_save_btn"
        /**
         * Delay in milliseconds before the animated jump to the start page. It is posted on the
         * pager's inner RecyclerView only when smooth scrolling is requested.
         */
        private const val SCROLL_SMOOTH_DELAY = 100L

        const val TAG = "ECPhotoSlideFragment"

        /**
         * Opens a viewer of several photos at the given position. The save-button argument is
         * never set here, so onCreate reads it as false and the button stays hidden.
         */
        fun newInstance(
            uiModels: ArrayList<out PhotoViewUiModel>,
            position: Int,
            isOverScrollEnabled: Boolean = true,
            scrollPositionSmooth: Boolean = true
        ): AucPhotoSlideFragment {
            return AucPhotoSlideFragment().apply {
                arguments = bundleOf(
                    ARG_DATA to uiModels,
                    ARG_POSITION to position,
                    ARG_ENABLE_OVERSCROLL to isOverScrollEnabled,
                    ARG_SCROLL_POSITION_SMOOTH to scrollPositionSmooth
                )
            }
        }

        /**
         * A null url becomes Uri.EMPTY, so the viewer still holds one page. Overscroll is turned
         * off, and the smooth-scroll flag is left out, so onCreate defaults it to true and the
         * jump to page 0 is posted with a delay.
         */
        fun newSingleImageInstance(url: String?, showSaveImgBtn: Boolean): AucPhotoSlideFragment {
            return AucPhotoSlideFragment().apply {
                val uri = url?.let { Uri.parse(it) } ?: Uri.EMPTY
                arguments = bundleOf(
                    ARG_DATA to arrayListOf(PhotoViewUiModel.Image(uri)),
                    ARG_POSITION to 0,
                    ARG_ENABLE_OVERSCROLL to false,
                    ARG_SHOW_SAVE_BTN to showSaveImgBtn
                )
            }
        }
    }

    interface ECPhotoSlideListener {
        fun onDismiss()

        fun onOverScrolled()

        fun onPageChanged(position: Int)
    }

    private var _binding: AucFragmentPhotoSlideBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    private val viewPager: ViewPager2
        get() = overScrollView.overScrollView

    private val overScrollView: ViewPager2OverScrollView
        get() = binding.overScrollViewPager

    private var uiModels: List<PhotoViewUiModel> = emptyList()
    private var enableOverScroll = false
    private var position = 0
    /**
     * Page recorded by the last handled page change, starting at 0. It is compared with
     * viewPager.currentItem to tell whether the page really changed.
     */
    private var currentPosition = 0
    private var showSaveImgButton = false

    private var slideShowListAdapter: SlideShowListAdapter? = null
    private var photoSlideListener: ECPhotoSlideListener? = null
    private var scrollPositionSmooth = true

    override fun getTheme(): Int = R.style.Theme_ECAuction_Dialog_Dark

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list falls back to empty; onViewCreated then still sets offscreenPageLimit to
        // 1 through coerceAtLeast.
        uiModels = BundleCompat.getParcelableArrayList(requireArguments(), ARG_DATA, PhotoViewUiModel::class.java) ?: listOf()
        position = requireArguments().getInt(ARG_POSITION, 0)
        enableOverScroll = requireArguments().getBoolean(ARG_ENABLE_OVERSCROLL, false)
        showSaveImgButton = requireArguments().getBoolean(ARG_SHOW_SAVE_BTN, false)
        scrollPositionSmooth = requireArguments().getBoolean(ARG_SCROLL_POSITION_SMOOTH, true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentPhotoSlideBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter and dropping the reference lets the pages be released while the
        // fragment object outlives its view.
        viewPager.adapter = null
        slideShowListAdapter = null
        // The listener is cleared after onDismiss, so a later view destruction does not report
        // again unless a listener is set anew.
        photoSlideListener?.let {
            it.onDismiss()
            photoSlideListener = null
        }
        with(binding.overScrollViewPager) {
            setOnOverScrollEventListener(null)
            // Inside this with block, overScrollView resolves to the container's own ViewPager2,
            // the same pager the callback was registered on.
            overScrollView.unregisterOnPageChangeCallback(onPageChangeCallback)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onDisplayOverScrollView(isOverThreshold: Boolean) {}

    /**
     * Only a release past the threshold closes the dialog; the listener hears about the overscroll
     * after dismiss() has been requested.
     */
    override fun onReleaseOverScrollView(isOverThreshold: Boolean) {
        if (isOverThreshold) {
            dismiss()
            photoSlideListener?.onOverScrolled()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onDestroyView nulls the adapter, so each new view gets a fresh adapter over the same
        // uiModels. The page limit equals the page count, so 5 photos give a limit of 5, and an
        // empty list gives 1 because ViewPager2 rejects 0.
        if (slideShowListAdapter == null) {
            slideShowListAdapter = SlideShowListAdapter()
            slideShowListAdapter?.submitList(uiModels)
            viewPager.apply {
                offscreenPageLimit = uiModels.size.coerceAtLeast(1)
            }
        }

        // init view
        overScrollView.setEnableOverScroll(enableOverScroll)
        overScrollView.setOnOverScrollEventListener(this)

        viewPager.apply {
            adapter = slideShowListAdapter
            registerOnPageChangeCallback(onPageChangeCallback)
            // The smooth path calls setCurrentItem with animation after 100 ms, going through
            // _binding so the call is skipped if the view was destroyed meanwhile. The other path
            // jumps at once without animation.
            if (scrollPositionSmooth) {
                getRecyclerView()?.postDelayed({
                    this@AucPhotoSlideFragment._binding?.overScrollViewPager?.overScrollView?.setCurrentItem(position)
                }, SCROLL_SMOOTH_DELAY)
            } else {
                setCurrentItem(position, false)
            }
        }

        with(binding.btnDismiss) {
            throttle.setOnClickListener {
                FlurryTracker.logEvent("itempics_close_click")
                // dismissAllowingStateLoss lets the click close the dialog even after the
                // fragment's state has been saved.
                dismissAllowingStateLoss()
            }
        }
        with(binding.btnSaveImg) {
            visibility = if (showSaveImgButton) View.VISIBLE else View.GONE
            if (showSaveImgButton) {
                throttle.setOnClickListener {
                    // Saving happens only when the current page's view is a TouchImageView showing
                    // a BitmapDrawable with a bitmap. Any other page makes the click do nothing.
                    viewPager.getWrappedViewAt(viewPager.currentItem)?.let { child ->
                        if (child is TouchImageView) {
                            (child.getDrawable() as? BitmapDrawable)?.bitmap?.also { bitmap ->
                                ImageDownloaderAdapter().save(
                                    this@AucPhotoSlideFragment,
                                    bitmap,
                                    object : ImageDownloaderAdapter.DownloadImageListener {
                                        // Both callbacks show a long toast raised above the system
                                        // bar; a failure uses the attention style.
                                        override fun onSuccess(uri: Uri) {
                                            string(R.string.auc_image_save_complete)
                                                .showToast(
                                                    bottomMargin = ToastBottomMargin.AboveSystemBar(),
                                                    duration = ToastDuration.Long
                                                )
                                        }

                                        override fun onFailed(error: Throwable) {
                                            string(R.string.auc_image_save_fail)
                                                .showToast(
                                                    style = ToastStyle.Attention,
                                                    bottomMargin = ToastBottomMargin.AboveSystemBar(),
                                                    duration = ToastDuration.Long
                                                )
                                        }
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }

        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_ITEM_PICTURES)
    }

    /**
     * The dismiss button is pushed below the top system bar, and the save button is lifted above
     * the bottom bar plus the common margin. For example, a 48 px bottom inset and a 16 px margin
     * give a 64 px bottom margin. Returning CONSUMED stops the insets from reaching child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val safeAreaInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        with(binding.btnDismiss) {
            val oldParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams = oldParams.apply {
                updateMargins(top = safeAreaInsets.top)
            }
        }
        with(binding.btnSaveImg) {
            val oldParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams = oldParams.apply {
                updateMargins(bottom = safeAreaInsets.bottom + pixelSize(R.dimen.auc_common_margin))
            }
        }
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Passing null removes the listener; it is also cleared in onDestroyView after onDismiss is
     * called.
     */
    fun setECPhotoSlideListener(listener: ECPhotoSlideListener?) {
        photoSlideListener = listener
    }

    /**
     * The save button is shown only when saving is allowed and the buttons are not hidden. The
     * only call here passes false, which restores the buttons after a page change.
     */
    private fun hideViewWhenDrag(hide: Boolean) =
        with(binding) {
            btnSaveImg.isVisible = showSaveImgButton && !hide
            btnDismiss.isVisible = !hide
        }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Runs on every scroll state transition but acts only when the pager's page differs from
        // the recorded one. For example, a drag from page 2 that settles on 3 resets zoom on page
        // 2, restores the buttons, records 3, reports 3 and logs a swipe. A drag back to the same
        // page changes nothing.
        override fun onPageScrollStateChanged(state: Int) {
            if (viewPager.currentItem != currentPosition) {
                viewPager.getWrappedViewAt(currentPosition)?.let {
                    if (it is TouchImageView) {
                        it.resetZoom()
                    }
                }
                hideViewWhenDrag(false)
                currentPosition = viewPager.currentItem
                photoSlideListener?.onPageChanged(currentPosition)
                FlurryTracker.logEvent("itempics_pictures_swipe")
            }
        }
    }
}
