/*
 * Shows a modal dialog where a seller picks a free-ad promotion type for a posted item, then
 * confirms the choice only after a power-pack or broadcast check passes. newInstance puts the
 * posted item into arguments, and onActivityCreated turns it into a view model whose LiveData
 * observers build the radio buttons and CMS banners, toggle the send button and react to check
 * results. Tapping send sets buttonSend.tag to true as a pending-confirm mark. The mark is
 * consumed in onPowerStatus when the status is ACTIVE, or in onBroadcastState on Passed, and then
 * the view model's onConfirmButtonClicked is called. Other results open activation, send-broadcast
 * or service dialogs instead, and a registration result opens the success dialog and dismisses
 * this one.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentFreeAdPromoTypeSelectionBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.CmsSocialServiceDialogManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.models.FreeAdvertisedPostedItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository
import com.yahoo.mobile.client.android.libs.ecmix.ui.span.NoUnderlineClickableSpan
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.IntentUtils
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.FreeAdvertisementTypeSelectionViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.FreeAdvertisementTypeSelectionViewModelFactory
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

/**
 * Acts as its own RadioGroup listener, so every check change in adTypeOptionGroup is passed on to
 * the view model as a view id.
 */
class FreeAdvertisementPromoTypeSelectFragment : ECModalDialogFragment(), RadioGroup.OnCheckedChangeListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that window makes
     * the !! throw.
     */
    private var _binding: AucFragmentFreeAdPromoTypeSelectionBinding? = null
    private val binding get() = _binding!!

    /**
     * Stays null until onActivityCreated, and for good if the arguments lack a posted item, so
     * every use is a safe call that then does nothing.
     */
    private var viewModel: FreeAdvertisementTypeSelectionViewModel? = null

    private val space12 by lazy { pixelOffset(R.dimen.common_space_12) }
    private val space16 by lazy { pixelOffset(R.dimen.common_space_16) }
    /**
     * Used to locate the out-of-stock label inside each option's text when the label's spans are
     * placed.
     */
    private val radioButtonOutOfStockText: String by lazy { string(R.string.auc_free_ad_promo_out_of_stock) }

    /**
     * Both dialogues are kept so that a repeated state event does not stack a second copy while
     * the first is still showing.
     */
    private var activateBroadcastDialogue: Dialogue? = null
    private var sendBroadcastDialogue: Dialogue? = null
    /**
     * Makes the first status check run once per fragment instance, even if onActivityCreated runs
     * again for a new view.
     */
    private var isFirstViewCreated = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = AucFragmentFreeAdPromoTypeSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same power-pack flag also picks the promo page URL and which check runs on confirm,
        // so header, link and check always agree.
        binding.tvHeaderTitle.setText(
            if (FeatureControlUtils.isEnablePowerPack()) {
                R.string.auc_free_ad_promo_get_your_free_ad_with_power_pack
            } else {
                R.string.auc_free_ad_promo_get_your_free_ad
            }
        )
        binding.adTypeOptionGroup.setOnCheckedChangeListener(this)

        // Each click subscription goes into the inherited compositeDisposable.
        compositeDisposable.add(
            FastClickUtils.fastClicks(binding.promoEventDetailTv)
                .subscribe {
                    onPromoEventDetailTvClicked()
                }
        )
        compositeDisposable.add(
            FastClickUtils.fastClicks(binding.buttonSend)
                .subscribe {
                    onConfirmButtonClicked()
                }
        )
        compositeDisposable.add(
            FastClickUtils.fastClicks(binding.ivCancel)
                .subscribe {
                    dismiss()
                }
        )
    }

    override fun onDestroyView() {
        // The listener is removed before the binding is dropped, so no check change reaches this
        // fragment once its view is gone.
        binding.adTypeOptionGroup.setOnCheckedChangeListener(null)
        _binding = null
        super.onDestroyView()
    }

    // region - ECModalDialogFragment
    override fun logScreen() {
        super.logScreen()
        // If logScreen runs before onActivityCreated, the view model is still null and only the
        // parent's logging happens.
        viewModel?.onLogScreen()
    }
    // endregion - ECModalDialogFragment

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a posted item the method returns here, so no observers are attached: no options
        // or banners are added, and the send button calls only safe calls on a null view model.
        val postedItem: ECPostedItem = arguments?.getParcelable(ARG_POSTED_ITEM_INSTANCE) ?: return
        val typeSelectionViewModelFactory = FreeAdvertisementTypeSelectionViewModelFactory(
            postedItem,
            FreeAdRepository()
        )
        // ViewModelProvider returns an existing instance for this fragment when there is one, so
        // the factory and its posted item are only used the first time.
        viewModel = ViewModelProvider(this, typeSelectionViewModelFactory)
            .get(FreeAdvertisementTypeSelectionViewModel::class.java)
        // Every observer is tied to viewLifecycleOwner, so callbacks stop with the view and never
        // touch the cleared binding.
        viewModel?.freeAdvertisementTablesLiveDataTable?.observe(
            viewLifecycleOwner,
            Observer<List<FreeAdvertisementTypeSelectionViewModel.FreeAdvertisementTableWrapper>>(this::initRadioButtons)
        )
        viewModel?.cmsFreeAdBannerConfigLiveData?.observe(
            viewLifecycleOwner,
            Observer<CmsFreeAdBannerConfig>(this::initCmsFreeAdBanners)
        )
        viewModel?.enableConfirmButtonLiveData?.observe(viewLifecycleOwner, Observer(this::activateConfirmButton))
        viewModel?.registrationSuccessLiveData?.observe(
            viewLifecycleOwner,
            Observer<FreeAdvertisedPostedItem>(this::goRegistrationSuccessPage)
        )
        viewModel?.errorMessageLiveData?.observe(viewLifecycleOwner, Observer<Event<String>>(this::showErrorMessage))
        viewModel?.powerPackStatusLiveData?.observe(viewLifecycleOwner, Observer(::onPowerStatus))
        viewModel?.broadcastStateLiveData?.observe(viewLifecycleOwner, Observer(::onBroadcastState))
        viewModel?.createBroadcastRoomLiveData?.observe(viewLifecycleOwner, Observer(::onBroadcastRoomCreated))
        viewModel?.showCreateBroadcastMsgLiveData?.observe(
            viewLifecycleOwner,
            Observer<Event<DialogFragment>>(::showCreateBroadcastMsg)
        )

        // On first creation the tag is not yet set, so an ACTIVE or Passed result does nothing,
        // while any other result shows its dialog right away.
        if (isFirstViewCreated) {
            isFirstViewCreated = false
            if (FeatureControlUtils.isEnablePowerPack()) {
                // The power-pack check is launched on the IO dispatcher, while the broadcast check
                // below runs on the calling thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel?.checkPowerPackStatus()
                }
            } else {
                viewModel?.checkBroadcastState()
            }
        }
    }

    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        viewModel?.onRadioButtonCheckedChanged(checkedId)
    }

    /**
     * A disabled config adds nothing. Otherwise each banner gets its own image view, appended to
     * llCmsFreeAdBannerGroup in list order.
     */
    private fun initCmsFreeAdBanners(config: CmsFreeAdBannerConfig) {
        if (!config.enabled) {
            return
        }
        val cornerRadius = pixelOffset(R.dimen.corner_radius_8)
        val bannerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = space16
            rightMargin = space16
        }

        config.banners.forEach { banner ->
            val bannerImageView = UriImageView(requireContext()).apply {
                layoutParams = bannerLayoutParams
                adjustViewBounds = true

                val targetUrl = banner.bannerTargetUrl

                // A banner with a null or empty target URL gets no click listener and is
                // display-only.
                if (!targetUrl.isNullOrEmpty()) {
                    setOnClickListener {
                        // Clicks that arrive while the fragment is not at least started are
                        // ignored.
                        if (!isAtLeastStarted()) {
                            return@setOnClickListener
                        }
                        val activity = activity ?: return@setOnClickListener
                        // An in-app deep link is tried first; only when it is not handled there is
                        // the URL opened through an intent.
                        val isInApp = DeepLinkUtils.redirectAndPushFragmentByUrl(activity, targetUrl)
                        if (!isInApp) {
                            IntentUtils.startIntentFromUri(activity, targetUrl)
                        }
                    }
                }
            }
            binding.llCmsFreeAdBannerGroup.addView(bannerImageView)
            // The image is loaded after the view is added, with the 8dp-style corner radius read
            // once before the loop.
            AucEnvironment.config.imageLoader.loadCmsBanner(banner.bannerImageUrl, bannerImageView, cornerRadius)
        }
    }

    /**
     * Appends one RadioButton per wrapper, in list order, to adTypeOptionGroup; an empty list
     * leaves the group as it is.
     */
    private fun initRadioButtons(data: List<FreeAdvertisementTypeSelectionViewModel.FreeAdvertisementTableWrapper>) {
        if (data.isEmpty()) return

        for (i in data.indices) {
            val text = StringBuilder(64)

            val table = data[i].table
            val viewId = data[i].viewId
            val lp = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            lp.leftMargin = space16
            lp.rightMargin = space16

            val title = table.adName
            val description = table.description
            // A sale quantity of zero or less counts as out of stock.
            val isOutOfStock = table.saleQuantity <= 0
            val hasDescription = !TextUtils.isEmpty(description)

            text.setLength(0)
            // The text is the title, then a space and the out-of-stock label if needed, then a
            // newline and the description if present; for example title T, label L and description
            // D give "T L\nD".
            text.append(title)
            if (isOutOfStock) {
                text.append(" ").append(string(R.string.auc_free_ad_promo_out_of_stock))
            }
            if (hasDescription) {
                text.append("\n").append(description)
            }

            val spannableString = SpannableString(text)

            if (isOutOfStock) {
                // the clickable part starts 6 characters into the out-of-stock text
                val clickSpanStart = text.indexOf(radioButtonOutOfStockText) + 6
                val clickSpanEnd = text.indexOf(radioButtonOutOfStockText) + radioButtonOutOfStockText.length
                val taiwanBuyColor = getStyledAttrs(requireContext()).getColor(R.attr.aucLinkActive)

                spannableString.setSpan(
                    object : NoUnderlineClickableSpan() {
                        override fun onClick(widget: View) {
                            // The activity is taken before dismissal, so the push onto its
                            // navigation controller does not depend on this fragment afterward.
                            val activity = activity ?: return
                            dismissAllowingStateLoss()
                            activity.findNavigationController()?.apply {
                                // Opens the booth for the fixed official booth ECID.
                                val auctionBoothFragment = MyAuctionBoothFragment.newInstance(
                                    OFFICIAL_AUCTION_AD_BOOTH_ECID
                                )
                                pushChildFragment(auctionBoothFragment)
                            }
                        }
                    },
                    clickSpanStart,
                    clickSpanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(color(R.color.auc_red)),
                    text.indexOf(radioButtonOutOfStockText),
                    clickSpanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(taiwanBuyColor),
                    clickSpanStart,
                    clickSpanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(pixelOffset(R.dimen.common_font_size_14sp)),
                    text.indexOf(radioButtonOutOfStockText),
                    clickSpanEnd,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            if (hasDescription) {
                // The first occurrence of the description gives the start; the secondary text
                // color and the 12sp size cover exactly its length.
                val startIndex = text.indexOf(description)
                val endIndex = startIndex + description.length
                val color = getStyledAttrs(requireContext()).getColor(R.attr.aucTextSecondary)
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    AbsoluteSizeSpan(pixelOffset(R.dimen.common_font_size_12sp)),
                    startIndex,
                    endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val radioButton = RadioButton(context).apply {
                // The wrapper's viewId becomes the button id, which is what onCheckedChanged hands
                // back to the view model, and the initial check state comes from the wrapper.
                id = viewId
                isChecked = data[i].checked
                this.text = spannableString
                layoutParams = lp
                setTextColor(color(R.color.text_main))
                setBackgroundResource(R.color.auc_transparent)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, pixelOffset(R.dimen.common_font_size_16sp).toFloat())
                setPadding(space12, 0, 0, 0)
                setButtonDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.auc_icon_radiobutton_selector,
                        null
                    )
                )
                minimumHeight = pixelOffset(R.dimen.auc_free_ad_promo_radio_button_height)
            }

            // disable the radioButton which out of stock with a clickable text
            if (isOutOfStock) {
                // The id is added to the view model's excludedViewIdSet.
                addExcludedRadioButtonViewId(viewId)
                // LinkMovementMethod is needed for the ClickableSpan in the label to receive taps
                // at all.
                radioButton.movementMethod = LinkMovementMethod.getInstance()
                // Any attempt to check the button is undone at once, so it never stays checked.
                radioButton.setOnCheckedChangeListener { buttonView, _ -> buttonView.isChecked = false }
            }

            binding.adTypeOptionGroup.addView(radioButton)
        }
    }

    private fun addExcludedRadioButtonViewId(viewId: Int) {
        // With no view model, the id is simply not recorded.
        viewModel?.excludedViewIdSet?.add(viewId)
    }

    private fun activateConfirmButton(enable: Boolean) {
        // This sets isActivated rather than isEnabled, so taps still reach onConfirmButtonClicked
        // when it is false.
        binding.buttonSend.isActivated = enable
    }

    private fun goRegistrationSuccessPage(freeAdItem: FreeAdvertisedPostedItem) {
        // The success dialog is shown on the parent's manager only when this fragment is at least
        // started, but dismiss runs either way, so a late result closes the dialog without showing
        // success.
        if (isAtLeastStarted()) {
            FreeAdvertisementPromoRegistrationSuccessFragment.newInstance(freeAdItem)
                .show(
                    parentFragmentManager,
                    FreeAdvertisementPromoRegistrationSuccessFragment::class.java.simpleName
                )
        }
        dismiss()
    }

    private fun onPromoEventDetailTvClicked() {
        // The power-pack flag picks which promotion page opens; the page is pushed with an empty
        // title.
        val path = if (FeatureControlUtils.isEnablePowerPack()) {
            "https://promo.example/2020auction/PowerKit/index.html"
        } else {
            "https://campaign.example/activity?p=auc-1-0-180830-appfreead#01"
        }

        activity?.apply {
            findNavigationController()?.run {
                val fragment = ECPromotionWebPageFragment.newInstance(
                    path, "", false
                )
                pushChildFragment(fragment)
            }
        }
    }

    private fun onConfirmButtonClicked() {
        // Marks a pending confirm, which onPowerStatus or onBroadcastState consume; without it
        // their results only show dialogs.
        binding.buttonSend.tag = true
        if (FeatureControlUtils.isEnablePowerPack()) {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel?.checkPowerPackStatus()
            }
        } else {
            viewModel?.checkBroadcastState()
        }
    }

    private fun onPowerStatus(event: Event<Pair<SocialPackageInfo.Status, Instant?>>) {
        // When contentIfNotHandled yields null, the method returns without asking for a dialog.
        val (status, createdInstant) = event.contentIfNotHandled ?: return
        CmsSocialServiceDialogManager.getSocialServiceDialogFragment(
            status,
            createdInstant,
            onResponse = { dialogFragment, isError ->
                when {
                    // An error shows a toast whatever the lifecycle state; without an error,
                    // nothing happens unless the fragment is at least started.
                    isError -> ToastUtils.showToast(R.string.auc_social_service_default_error)
                    lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) -> {
                        when (status) {
                            SocialPackageInfo.Status.ACTIVE -> {
                                // On ACTIVE, the registration request is sent only if send was
                                // tapped, and the tag is cleared first so a repeated status cannot
                                // confirm twice.
                                if (binding.buttonSend.tag == true) {
                                    binding.buttonSend.tag = null
                                    viewModel?.onConfirmButtonClicked()
                                }
                            }

                            else -> {
                                // Any status other than ACTIVE shows the returned dialog, if there
                                // is one, on the child manager.
                                dialogFragment?.show(childFragmentManager, dialogFragment.hashCode().toString())
                            }
                        }
                    }
                }
            }
        )
    }

    private fun onBroadcastState(event: Event<FreeAdvertisementTypeSelectionViewModel.BroadcastState>) {
        // Each state maps to one action: NotActive offers activation, NotSend and
        // LastSentBeforeDays offer sending, and Passed confirms a pending tap; null or any other
        // state is ignored.
        when (val state = event.contentIfNotHandled) {
            is FreeAdvertisementTypeSelectionViewModel.BroadcastState.NotActive -> {
                showActivateBroadcastDialogue()
            }

            is FreeAdvertisementTypeSelectionViewModel.BroadcastState.NotSend -> {
                showSendBroadcastDialogue(null)
            }

            is FreeAdvertisementTypeSelectionViewModel.BroadcastState.LastSentBeforeDays -> {
                val days = state.days
                showSendBroadcastDialogue(days)
            }

            is FreeAdvertisementTypeSelectionViewModel.BroadcastState.Passed -> {
                // As in onPowerStatus, the pending tag is cleared before the view model confirms,
                // so a single tap registers at most once.
                if (binding.buttonSend.tag == true) {
                    binding.buttonSend.tag = null
                    viewModel?.onConfirmButtonClicked()
                }
            }

            else -> {
                // do nothing.
            }
        }
    }

    private fun showActivateBroadcastDialogue() {
        // Returns while an earlier activation dialogue is still showing.
        if (activateBroadcastDialogue?.dialog?.isShowing == true) {
            return
        }
        activateBroadcastDialogue = DialogueFactory.newDialogueBuilderInstance(requireContext())
            .setDrawableRes(R.drawable.auc_broadcast_create_dialog)
            .setTitle(string(R.string.auc_free_ad_activate_broadcast_title))
            .setSubtitle(string(R.string.auc_free_ad_activate_broadcast_desc))
            .setPositiveButtonText(string(R.string.auc_free_ad_activate_broadcast_action_activate))
            .setNegativeButtonText(string(R.string.auc_free_ad_activate_broadcast_action_tutorial))
            .setCancellable(true)
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onNegativeButtonClicked(dialog: Dialog) {
                    activateBroadcastDialogue?.dismiss()
                    // The negative button opens the broadcast tutorial page rather than only
                    // cancelling.
                    showBroadDescPage()
                }

                override fun onPositiveButtonClicked(dialog: Dialog) {
                    activateBroadcastDialogue?.dismiss()
                    // The result of creating the room comes back through
                    // createBroadcastRoomLiveData to onBroadcastRoomCreated.
                    viewModel?.createBroadcastRoom()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {}
            })
            .build()
            .also {
                // The dialogue's hash code is its fragment tag, the same scheme the other dialogs
                // here use on childFragmentManager.
                it.show(childFragmentManager, it.hashCode().toString())
            }
    }

    private fun showBroadDescPage() {
        activity?.apply {
            findNavigationController()?.run {
                // Opens a fixed campaign page titled with the broadcast dialog's negative-button
                // string.
                val fragment = ECPromotionWebPageFragment.newInstance(
                    "https://campaign.example/activity?p=auc-1-0-190329-fansIM",
                    string(R.string.auc_broadcast_create_dialog_negative_btn),
                    false
                )
                pushChildFragment(fragment)
            }
        }
    }

    private fun showSendBroadcastDialogue(days: Long?) {
        // Returns while an earlier send dialogue is still showing.
        if (sendBroadcastDialogue?.dialog?.isShowing == true) {
            return
        }
        sendBroadcastDialogue = DialogueFactory.newDialogueBuilderInstance(requireContext())
            .setDrawableRes(R.drawable.auc_broadcast_send_dialog)
            .setTitle(string(R.string.auc_free_ad_send_broadcast_title))
            .setSubtitle(
                if (days == null) {
                    string(R.string.auc_free_ad_send_broadcast_desc_never_send)
                } else {
                    string(R.string.auc_free_ad_send_broadcast_desc_before_days, days)
                }
            )
            .setPositiveButtonText(string(R.string.auc_free_ad_send_broadcast_action_send))
            .setNegativeButtonText(string(R.string.auc_free_ad_send_broadcast_action_cancel))
            .setCancellable(true)
            .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onNegativeButtonClicked(dialog: Dialog) {
                    sendBroadcastDialogue?.dismiss()
                }

                override fun onPositiveButtonClicked(dialog: Dialog) {
                    sendBroadcastDialogue?.dismiss()
                    // The view model answers with a DialogFragment through
                    // showCreateBroadcastMsgLiveData, which showCreateBroadcastMsg then shows.
                    viewModel?.showCreateBroadcastMsg()
                }

                override fun onNeutralButtonClicked(dialog: Dialog) {}
            })
            .build()
            .also {
                it.show(childFragmentManager, it.hashCode().toString())
            }
    }

    private fun onBroadcastRoomCreated(isSuccess: Event<Unit>) {
        // Only a success event arrives here, and the toast shows only while the event still has
        // unhandled content.
        isSuccess.contentIfNotHandled?.apply {
            ToastUtils.showToast(string(R.string.auc_broadcast_create_dialog_success))
        }
    }

    private fun showCreateBroadcastMsg(event: Event<DialogFragment>) {
        event.contentIfNotHandled?.apply {
            // The message dialog is shown on the child manager, tagged with its hash code.
            show(childFragmentManager, this.hashCode().toString())
        }
    }

    private fun showErrorMessage(errorMessageEvent: Event<String>) {
        // Null and empty messages both end as null, so neither produces a toast.
        val errorMessage = errorMessageEvent.contentIfNotHandled.takeIf { !it.isNullOrEmpty() }
        if (!errorMessage.isNullOrEmpty()) {
            ToastUtils.showToast(errorMessage)
        }
    }

    companion object {
        const val TAG = "FreeAdvertisementPromoTypeSelectFragment"
        private const val ARG_POSTED_ITEM_INSTANCE = "arg_posted_item_instance"
        /**
         * The booth that the out-of-stock link opens.
         */
        private const val OFFICIAL_AUCTION_AD_BOOTH_ECID = "Y0000000001"

        @JvmStatic
        fun newInstance(postedItem: ECPostedItem) =
            FreeAdvertisementPromoTypeSelectFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_POSTED_ITEM_INSTANCE, postedItem)
                }
            }
    }
}
