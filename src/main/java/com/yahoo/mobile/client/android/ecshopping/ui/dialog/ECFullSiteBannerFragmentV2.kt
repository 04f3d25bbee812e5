/*
 * Shows a full-site promotion as a borderless, cancelable dialog built from an
 * ECFullSitePromotionV2 passed in the fragment arguments. onCreate reads the promotion, and
 * onCreateView binds its image and texts and picks which buttons appear. onResume sizes the window
 * from the screen width, and onStart logs a display event. Every button goes through onClick: the
 * action button runs the promotion's action and logs the click, then the promotion records its id
 * and the dialog closes. The view binding is only valid between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFullsiteBannerDialogV2Binding
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFullSitePromotionV2
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ResourceUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset

class ECFullSiteBannerFragmentV2 : ECDialogFragment(), View.OnClickListener {

    // region params
    private var promotion: ECFullSitePromotionV2? = null
    // endregion

    // region views
    private var _binding: ShpFragmentFullsiteBannerDialogV2Binding? = null
    // endregion

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // Stays null when the arguments lack the key or hold another type, and onCreateView then
        // removes the fragment.
        promotion = BundleCompat.getParcelable(args, ARG_PROMOTION, ECFullSitePromotionV2::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature has to run before the window gets its content, which DialogFragment
            // sets after onCreateDialog returns.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background leaves only the layout's own drawing visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFullsiteBannerDialogV2Binding.inflate(
            inflater,
            container,
            false
        )
        // The local copy lets the mutable property be smart-cast after the null check.
        val promotion = promotion
        if (promotion == null) {
            // With no promotion the fragment stops acting as a dialog and removes itself. The
            // inflated root is still returned because this method must return a View.
            showsDialog = false
            dismiss()
        } else {
            // isEmpty is true for both null and "", so the !! is reached only with a non-empty
            // URL.
            if (!TextUtils.isEmpty(promotion.imageUrl)) {
                binding.imageView.loadURL(promotion.imageUrl!!)
            }
            binding.firstText.text = promotion.firstText ?: ""
            binding.secondText.text = promotion.secondText ?: ""
            binding.thirdText.text = promotion.thirdText ?: ""
            // Fixed fallback labels are used when the promotion leaves a button text null.
            binding.actionBtn.text = promotion.actionText ?: "Go"
            binding.confirmBtn.text = promotion.confirmText ?: "I Known"
            binding.cancelBtn.text = promotion.cancelText ?: "Cancel"

            // There are two layouts: action plus cancel, or confirm alone. In the confirm case,
            // cancel is INVISIBLE rather than GONE, so it still takes up its space.
            if (promotion.isNeedDoAction()) {
                binding.actionBtn.visibility = View.VISIBLE
                binding.confirmBtn.visibility = View.GONE
                binding.cancelBtn.visibility = View.VISIBLE
            } else {
                binding.actionBtn.visibility = View.GONE
                binding.confirmBtn.visibility = View.VISIBLE
                binding.cancelBtn.visibility = View.INVISIBLE
            }

            // All three buttons share one listener, and onClick tells them apart by view id.
            binding.actionBtn.setOnClickListener(this)
            binding.confirmBtn.setOnClickListener(this)
            binding.cancelBtn.setOnClickListener(this)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        adjustDialogSize()
    }

    override fun onStart() {
        super.onStart()
        // Logs each time the fragment starts, so coming back to the foreground logs the display
        // again.
        YI13NTracker.logEvent("specialevent_display",
            ECFlurryParams().contentName("fullSitePromotion"))

    }
    // endregion

    override fun onClick(view: View) {
        // Only the action button triggers doAction and the click event. Confirm and cancel go
        // straight to recordId and dismiss.
        if (view.id == R.id.action_btn) {
            promotion?.doAction()
            var btnText = "specialevent_confirm_click"
            // The event name doubles as the link name when the view is not a Button.
            if (view is Button && view.text != null) btnText = view.text.toString()
            YI13NTracker.logEvent("specialevent_confirm_click",
                ECFlurryParams().contentName("fullSitePromotion")
                .linkName(btnText)
                    .contentUrl("na"))
        }
        // Runs for every button, so the promotion is recorded whichever one closes the dialog.
        promotion?.recordId()
        dismiss()
    }

    // region tools & impl
    /**
     * 尽可能的让弹窗大小自适应, 即在不超过屏幕大小的情况下保留一部分屏幕宽高
     */
    private fun adjustDialogSize() {
        val screenSize = ResourceUtils.screenSize
        val horizontalPadding =
            pixelOffset(R.dimen.shp_full_site_banner_v2_horizontal_padding)
        // Example: a screen 1080 px wide with 48 px padding gives width 984 and height (984 ×
        // 1.6666).toInt() = 1639. The layout is set only when 1639 is below the screen height;
        // otherwise the window keeps its own size.
        val dialogWidth = screenSize.x - horizontalPadding * 2
        if (dialogWidth > 0) {
            val dialogHeight = (dialogWidth * BANNER_ASPECT_RATIO).toInt()
            if (dialogHeight < screenSize.y) {
                dialog?.window?.setLayout(dialogWidth, dialogHeight)
            }
        }
    }

    /**
     * Throws if used before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding: ShpFragmentFullsiteBannerDialogV2Binding
        get() = _binding!!

    // endregion

    companion object {

        private const val ARG_PROMOTION = "promotion"
        private const val BANNER_ASPECT_RATIO = 1.6666f

        @JvmStatic
        fun newInstance(fullSitePromotionV2: ECFullSitePromotionV2): ECFullSiteBannerFragmentV2 =
            ECFullSiteBannerFragmentV2().apply {
                // Holding the promotion in the arguments lets the framework restore it when the
                // fragment is recreated.
                arguments = bundleOf(ARG_PROMOTION to fullSitePromotionV2)
            }

    }


}
