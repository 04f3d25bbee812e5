/*
 * Shows a modal picker of store campaign lists. The fragment acts as the view and
 * AucCupidCampaignPickerPresenter, which runs in the view model's scope, does the work. The
 * presenter is attached and started with the view, then stopped and detached in onDestroyView. It
 * also listens to the adapter, so checks in the list reach it and come back as view calls such as
 * updateSubmitBtnStatus. The multiple-select flag comes from the arguments and defaults to true.
 * Close and submit clicks go to the presenter.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucCupidCampaignPickerAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentCupidCampaignPickerBinding
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.presenter.AucCupidCampaignPickerPresenter
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.view.CupidCampaignPickerView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucCupidCampaignPickerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton

/**
 * Lets a seller pick store campaigns. The campaign lists are loaded by the presenter; with
 * multiple selection several lists can be checked, otherwise one. Submitting hands the selected
 * lists to the event listener and closes the picker.
 */
open class AucCupidCampaignPickerFragment : AucModalDialogFragment(), CupidCampaignPickerView {

    interface CupidCampaignPickerEventListener {
        fun onSendSelectedListingsButtonClicked(campaignLists: List<List<Campaign>>)
    }

    /**
     * viewModelScope is cancelled when the view model is cleared, so the presenter's coroutines
     * outlive view recreation but not the fragment.
     */
    private val viewModel: AucCupidCampaignPickerViewModel by viewModels()

    /**
     * Created on first access, in onCreateView when it is attached, or earlier if the adapter is
     * built first.
     */
    private val presenter: AucCupidCampaignPickerPresenter by lazy {
        AucCupidCampaignPickerPresenter(viewModel.viewModelScope)
    }

    private var eventListener: CupidCampaignPickerEventListener? = null

    private var _binding: AucFragmentCupidCampaignPickerBinding? = null

    private val binding get() = _binding!!

    /**
     * Missing arguments or a missing key both mean multiple selection.
     */
    private val isMultipleSelect: Boolean by lazy {
        arguments?.getBoolean(ARG_IS_MULTIPLE_SELECT, true) ?: true
    }

    /**
     * Built once per fragment instance, so the checked campaigns it holds survive view recreation.
     */
    protected val adapter: AucCupidCampaignPickerAdapter by lazy {
        AucCupidCampaignPickerAdapter(isMultipleSelect).also {
            it.pickerEventListener = presenter
        }
    }

    /**
     * Throws while no view exists.
     */
    protected val submitBtn: CapsuleButton
        get() = binding.cbCupidCampaignPickerSubmit

    fun setEventListener(listener: CupidCampaignPickerEventListener?) {
        eventListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentCupidCampaignPickerBinding.inflate(inflater, container, false)
        // Attached before the view is returned, so the presenter can call back as soon as
        // startPresenting runs.
        presenter.attachView(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCupidCampaignPicker.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@AucCupidCampaignPickerFragment.adapter
        }
        binding.ivCupidCampaignPickerClose.setOnClickListener { presenter.onCloseClicked() }
        binding.cbCupidCampaignPickerSubmit.setOnClickListener { presenter.onSubmitClicked() }
        // Computed from the adapter's current selection, which can already be non-empty after the
        // view is recreated.
        updateSubmitBtnStatus()
        presenter.startPresenting()
    }

    override fun onDestroyView() {
        // Stopping comes before detaching, the reverse of the attach-then-start order.
        presenter.stopPresenting()
        presenter.detachView()
        super.onDestroyView()
        _binding = null
    }

    override fun closeFragment() {
        dismiss()
    }

    override fun pushWebView(url: String) {
        // Opens the page on the activity's navigation stack; nothing happens while detached.
        activity?.findNavigationController()?.pushChildFragment(AucPromotionWebPageFragment.newInstance(url))
    }

    override fun displayError(throwable: Throwable) {
        // The loader is hidden before the error is handled, so it does not stay on screen after a
        // failure.
        displayLoading(false)
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    override fun updateCampaignLists(campaignLists: List<List<Campaign>>) {
        displayLoading(false)
        // New lists replace the adapter's content, and the submit button is then recomputed from
        // its selection.
        adapter.updateCampaignLists(campaignLists)
        updateSubmitBtnStatus()
    }

    override fun updateSubmitBtnStatus() {
        // Enabled while at least one campaign list is selected.
        submitBtn.isEnabled = adapter.selectedCampaignLists.isNotEmpty()
    }

    override fun displayLoading(display: Boolean) {
        binding.loaderCupidCampaignPicker.root.isVisible = display
    }

    override fun onSubmitClicked() {
        // Nothing is sent while no campaign is checked.
        val selected = adapter.selectedCampaignLists
        if (selected.isEmpty()) {
            return
        }
        // Closes after sending, also when no listener is set.
        eventListener?.onSendSelectedListingsButtonClicked(selected)
        closeFragment()
    }

    companion object {
        private const val TAG = "AucCupidCampaignPickerFragment"
        private const val ARG_IS_MULTIPLE_SELECT = "arg_is_multiple_select"

        /**
         * The flag is stored in the arguments, so a recreated fragment reads the same mode.
         */
        fun newInstance(isMultipleSelect: Boolean): AucCupidCampaignPickerFragment =
            AucCupidCampaignPickerFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_MULTIPLE_SELECT, isMultipleSelect)
                }
            }
    }
}
