/*
 * Shows a modal dialog where a seller picks which kind of free ad to apply to a listed item, which
 * is read from the fragment arguments and handed to the view model with a new FreeAdRepository.
 * The fragment mostly renders: view model LiveData drives the radio buttons, the CMS banners, the
 * confirm button state, errors, the success page and extra dialogs, while user choices are
 * forwarded back to the view model. Confirming takes two steps: the click marks the send button's
 * tag and starts a power pack status check, and onPowerStatus submits only when the result is
 * ACTIVE and that tag is still set. Out-of-stock options are recorded as excluded ids in the view
 * model and never stay checked.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isAtLeastStarted
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCmsFreeAdBannerBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentFreeAdPromoTypeSelectionBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFreeAdvertisementTypeSelectionViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucFreeAdvertisementTypeSelectionViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.model.Event
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.mango.core.R as ECMixRes
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

class AucFreeAdvertisementPromoTypeSelectFragment :
    AucModalDialogFragment(), RadioGroup.OnCheckedChangeListener {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: AucFragmentFreeAdPromoTypeSelectionBinding? = null
    private val binding get() = _binding!!

    /**
     * Lazy, so each dimension is resolved once and then reused for every radio button built in
     * initRadioButtons.
     */
    private val space12: Int by lazy {
        pixelOffset(ECMixRes.dimen.common_space_12)
    }

    private val space16: Int by lazy {
        pixelOffset(R.dimen.common_space_16)
    }

    /**
     * Appended after the names of out-of-stock options and later located with indexOf to place
     * spans, so the built text must contain it exactly as stored here.
     */
    private val radioButtonOutOfStockText: String by lazy {
        string(R.string.auc_free_ad_promo_out_of_stock)
    }

    /**
     * The factory reads the posted item from the arguments; the !! throws on first viewModel
     * access if the fragment was created without that parcelable, so create it through
     * newInstance.
     */
    private val viewModel by viewModels<AucFreeAdvertisementTypeSelectionViewModel> {
        AucFreeAdvertisementTypeSelectionViewModelFactory(
            arguments?.let {
                BundleCompat.getParcelable(it, ARG_POSTED_ITEM_INSTANCE, AucSellerListingItem::class.java)
            }!!,
            FreeAdRepository()
        )
    }

    /**
     * A field rather than view state, so it survives view destruction and the first status check
     * runs once per fragment instance, not on every view recreation.
     */
    private var isFirstViewCreated: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            AucFragmentFreeAdPromoTypeSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            tvHeaderTitle.setText(R.string.auc_free_ad_promo_get_your_free_ad_with_power_pack)
            tvProductInfoPanelTitle.text = string(R.string.auc_free_ad_promo_select_the_type_of_ad)
            // The fragment itself is the group listener, so every selection change goes through
            // onCheckedChanged to the view model.
            adTypeOptionGroup.setOnCheckedChangeListener(this@AucFreeAdvertisementPromoTypeSelectFragment)
            promoEventDetailTv.getThrottle().setOnClickListener { onPromoEventDetailTvClicked() }
            buttonSend.getThrottle().setOnClickListener { onConfirmButtonClicked() }
            ivCancel.getThrottle().setOnClickListener { dismiss() }
        }
        // Observers are bound to viewLifecycleOwner, so they stop with the view and are registered
        // again on the next onViewCreated, when LiveData delivers its latest value to the fresh
        // views.
        viewModel.freeAdvertisementTablesLiveDataTable.observe(
            viewLifecycleOwner,
            ::initRadioButtons
        )
        viewModel.cmsFreeAdBannerConfigLiveData.observe(
            viewLifecycleOwner,
            ::initCmsFreeAdBanners
        )
        viewModel.enableConfirmButtonLiveData.observe(
            viewLifecycleOwner,
            ::activateConfirmButton
        )
        viewModel.registrationSuccessLiveData.observe(viewLifecycleOwner, ::goRegistrationSuccessPage)
        viewModel.errorMessageLiveData.observe(viewLifecycleOwner, ::showErrorMessage)
        viewModel.powerPackStatusLiveData.observe(viewLifecycleOwner, ::onPowerStatus)
        viewModel.showCreateBroadcastMsgLiveData.observe(viewLifecycleOwner, ::showCreateBroadcastMsg)

        // This first check runs with the send button's tag unset, so an ACTIVE result submits
        // nothing, while any other status can still show the status dialog from onPowerStatus.
        if (isFirstViewCreated) {
            isFirstViewCreated = false

            // lifecycleScope belongs to the fragment, not its view, so the check is cancelled only
            // when the fragment itself is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.checkPowerPackStatus()
            }
        }
    }

    /**
     * The true tag is the marker onPowerStatus looks for to tell a check started by this click
     * from the initial one. It is cleared only on an ACTIVE result, so after any other result it
     * stays set for the next check.
     */
    private fun onConfirmButtonClicked() {
        binding.buttonSend.tag = true

        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.checkPowerPackStatus()
        }
    }

    /**
     * Acts only when contentIfNotHandled yields a pair of status and expiry. The manager's
     * callback either asks for a toast or, if the fragment is at least STARTED, continues. For
     * example, ACTIVE after a confirm click clears the tag and submits, whereas any other status
     * shows the returned dialog.
     */
    private fun onPowerStatus(event: Event<Pair<SocialPackageInfo.Status, Instant?>>) {
        event.contentIfNotHandled?.let { powerStatus ->
            CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
                status = powerStatus.first,
                expiryInstant = powerStatus.second
            ) { fragment, shouldToast ->
                if (shouldToast) {
                    string(R.string.auc_social_service_default_error).showToast(style = ToastStyle.Attention, bottomMargin = ToastBottomMargin.AboveBottomBar(0, false), isDarkMode = false, isEnableWorkaround = true)
                } else if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    when (powerStatus.first) {
                        SocialPackageInfo.Status.ACTIVE -> {
                            if (binding.buttonSend.tag == true) {
                                // Cleared before submitting so a second ACTIVE result from a later
                                // check cannot submit again without a new click.
                                binding.buttonSend.tag = null
                                viewModel.onConfirmButtonClicked()
                            }
                        }
                        else -> {
                            // A null fragment shows nothing; the hashCode tag gives each shown
                            // dialog its own tag.
                            fragment?.show(childFragmentManager, fragment.hashCode().toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the power pack promo page. The out-of-stock link in each radio button opens it as
     * well.
     */
    private fun onPromoEventDetailTvClicked() {
        // Nothing happens when the fragment is detached or the activity has no navigation
        // controller.
        activity?.let {
            it.findNavigationController()?.pushChildFragment(
                AucPromotionWebPageFragment.newInstance(
                    url = URL_POWER_PACK,
                    title = ""
                )
            )
        }
    }

    /**
     * Uses isActivated rather than isEnabled, so the button stays clickable and its click listener
     * still runs the status check; only its look follows the view model.
     */
    private fun activateConfirmButton(activated: Boolean) {
        binding.buttonSend.isActivated = activated
    }

    /**
     * triggerFrom is ignored; logging is left to the view model.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.onLogScreen()
    }

    /**
     * The header grows by the top system bar inset: with a 24px inset and a 56px action bar, its
     * top padding is 24 and its height 80. The send button's bottom margin becomes the bottom
     * inset plus 12dp. Returning CONSUMED stops the insets from reaching child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        with(insets.getInsets(WindowInsetsCompat.Type.systemBars())) {
            binding.header.updatePadding(top = this.top)
            binding.header.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.height = this@with.top + ECSuperViewUtils.actionBarHeight
            }
            binding.buttonSend.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.bottomMargin = this@with.bottom + getDpInt(12)
            }
        }

        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Does nothing when the config is disabled; otherwise inflates one banner per entry and
     * appends it to the group in config order. A banner whose link is null or empty is still shown
     * but has no click listener.
     */
    private fun initCmsFreeAdBanners(cmsFreeAdBannerConfig: CmsFreeAdBannerConfig) {
        if (cmsFreeAdBannerConfig.enabled) {
            with(binding.llCmsFreeAdBannerGroup) {
                cmsFreeAdBannerConfig.banners.forEach { l ->
                    val (imageUrl, linkUrl) = l

                    val bannerItem = AucCmsFreeAdBannerBinding.inflate(layoutInflater, this, false)

                    linkUrl?.let { link ->
                        if (link.isNotEmpty()) {
                            bannerItem.banner.setOnClickListener {
                                // Clicks are ignored unless the fragment is at least STARTED; the
                                // link is tried as a deep link first and opened as a URI intent
                                // only when runDeepLink returns false.
                                if (isAtLeastStarted()) {
                                    activity?.let { context ->
                                        if (!context.runDeepLink(link, false, false)) {
                                            IntentUtils.startIntentFromUri(context, link)
                                        }
                                    } ?: return@setOnClickListener
                                }
                            }
                        }
                    }
                    bannerItem.banner.load(imageUrl)
                    addView(bannerItem.root)
                }
            }
        }
    }

    /**
     * Builds one RadioButton per wrapper and appends it to the group; an empty list returns early.
     * The text is the name, then a space and the out-of-stock text when the option has no stock
     * left, then a newline and the description when there is one, for example "A <out of
     * stock>\nB".
     */
    private fun initRadioButtons(listWrapper: List<AucFreeAdvertisementTypeSelectionViewModel.FreeAdvertisementTableWrapper>) {
        if (listWrapper.isEmpty()) return

        val listWrapperSize = listWrapper.size

        // One builder is reused across options and reset at the start of each pass.
        val radioButtonContent = StringBuilder(64)
        for (wrapperIndex in 0 until listWrapperSize) {
            radioButtonContent.setLength(0)
            val item = listWrapper[wrapperIndex]
            // Only the third, fourth and seventh components of the table are used: name,
            // description and remaining quantity.
            val (_, _, name, description, _, _, leftQuantity) = item.table
            val viewIndex = item.viewId

            val layoutParams = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = space16
                rightMargin = space16
            }
            // A remaining quantity of zero or below marks the option as out of stock.
            val isOutOfStock = leftQuantity <= 0
            val hasDescription = !TextUtils.isEmpty(description)

            radioButtonContent.append(name)
            if (isOutOfStock) {
                radioButtonContent.append(" ").append(radioButtonOutOfStockText)
            }

            if (hasDescription) radioButtonContent.append("\n").append(description)

            val radioButtonContentText = SpannableString(radioButtonContent)
            if (isOutOfStock) {
                val beginIndex = radioButtonContent.indexOf(radioButtonOutOfStockText)
                // Red color and 14sp size cover the whole out-of-stock text from beginIndex to
                // endIndex, while the click span and the link color start six characters later.
                // With the name "AB", beginIndex is 3 and spaceIndex is 9.
                val spaceIndex = beginIndex + 6
                val endIndex = beginIndex + radioButtonOutOfStockText.length
                val secondaryLinkColor = requireContext().getStyledAttrs().getColor(
                    R.attr.aucLinkActive
                )

                // Add to excluded view id list
                addExcludedRadioButtonViewId(viewIndex)

                // Clicking this part opens the same promo page as promoEventDetailTv.
                radioButtonContentText.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            onPromoEventDetailTvClicked()
                        }
                    },
                    spaceIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                radioButtonContentText.setSpan(
                    ForegroundColorSpan(color(R.color.auc_red)),
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                radioButtonContentText.setSpan(
                    ForegroundColorSpan(secondaryLinkColor),
                    spaceIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // AbsoluteSizeSpan with an int and no dip flag takes pixels, matching the pixel
                // value pixelOffset returns.
                radioButtonContentText.setSpan(
                    AbsoluteSizeSpan(pixelOffset(ECMixRes.dimen.common_font_size_14sp)),
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (hasDescription) {
                requireNotNull(description!!)
                val beginIndex = radioButtonContent.indexOf(description)
                val endIndex = beginIndex + description.length
                val textSecondaryColor = requireContext().getStyledAttrs().getColor(
                    R.attr.aucTextSecondary
                )
                // The description is shown smaller and in the secondary text color, against the
                // button's base size of 16sp.
                radioButtonContentText.setSpan(
                    ForegroundColorSpan(textSecondaryColor),
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                radioButtonContentText.setSpan(
                    AbsoluteSizeSpan(pixelOffset(ECMixRes.dimen.common_font_size_12sp)),
                    beginIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The view id is the wrapper's viewId, so onCheckedChanged and excludedViewIdSet both
            // use the ids the view model assigned.
            RadioButton(context).apply {
                id = viewIndex
                isChecked = item.checked
                text = radioButtonContentText
                setLayoutParams(layoutParams)
                setTextColor(color(R.color.text_main))
                setBackgroundResource(R.color.auc_transparent)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    pixelOffset(ECMixRes.dimen.common_font_size_16sp).toFloat()
                )
                // Only the left padding is set, which spaces the text from the custom radio
                // drawable.
                setPadding(space12, 0, 0, 0)
                setButtonDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.auc_icon_radio_button_checked_state_selector,
                        null
                    )
                )
                minimumHeight = pixelOffset(R.dimen.auc_free_ad_promo_radio_button_height)

                if (isOutOfStock) {
                    // LinkMovementMethod is what lets the ClickableSpan inside the text receive
                    // taps.
                    movementMethod = LinkMovementMethod()
                    // Unchecks itself on every change, so an out-of-stock option can never stay
                    // selected.
                    setOnCheckedChangeListener { buttonView, _ ->
                        buttonView.isChecked = false
                    }
                }
            }.run {
                binding.adTypeOptionGroup.addView(this)
            }
        }
    }

    private fun addExcludedRadioButtonViewId(id: Int) {
        viewModel.excludedViewIdSet.add(id)
    }

    /**
     * Forwards the new id; RadioGroup passes -1 when the selection is cleared.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, id: Int) {
        viewModel.onRadioButtonCheckedChanged(id)
    }

    /**
     * The success dialog is shown through the parent manager so it is not removed along with this
     * dialog; this dialog is dismissed even when the lifecycle check fails.
     */
    private fun goRegistrationSuccessPage(postedItem: FreeAdvertisedPostedItem) {
        if (isAtLeastStarted()) {
            AucFreeAdvertisementPromoRegistrationSuccessFragment.newInstance(postedItem)
                .show(
                    parentFragmentManager,
                    AucFreeAdvertisementPromoRegistrationSuccessFragment::class.java.simpleName
                )
        }
        dismiss()
    }

    /**
     * Acts only on an unhandled event and shows the dialog in the child manager under a hashCode
     * tag.
     */
    private fun showCreateBroadcastMsg(event: Event<DialogFragment>) {
        event.contentIfNotHandled?.let { dialog ->
            dialog.show(childFragmentManager, dialog.hashCode().toString())
        }
    }

    private fun showErrorMessage(event: Event<Throwable>) {
        event.contentIfNotHandled?.let {
            // requireActivity throws if the fragment is no longer attached.
            ErrorHandleUtils.errorHandling(it, requireActivity(), TAG)
        }
    }

    override fun onDestroyView() {
        // The listener is removed before the binding is dropped so the destroyed view does not
        // send selection changes to the view model.
        binding.adTypeOptionGroup.setOnCheckedChangeListener(null)
        _binding = null

        super.onDestroyView()
    }

    companion object {

        /**
         * Also passed to ErrorHandleUtils when handling errors.
         */
        const val TAG = "FreeAdvertisementPromoTypeSelectFragment"

        /**
         * Key shared by newInstance and the view model factory.
         */
        private const val ARG_POSTED_ITEM_INSTANCE = "arg_posted_item_instance"

        /**
         * Opened by the promo detail text and by each out-of-stock link.
         */
        private const val URL_POWER_PACK = "https://promo.example/2020auction/PowerKit/index.html"

        /**
         * Stores the posted item under the argument key that the view model factory reads.
         */
        fun newInstance(postedItem: AucSellerListingItem): AucFreeAdvertisementPromoTypeSelectFragment {
            return AucFreeAdvertisementPromoTypeSelectFragment().apply {
                    arguments = bundleOf(ARG_POSTED_ITEM_INSTANCE to postedItem)
                }
        }
    }
}
