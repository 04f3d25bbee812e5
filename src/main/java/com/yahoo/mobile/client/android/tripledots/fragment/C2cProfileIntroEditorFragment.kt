/*
 * Lets the user edit a profile introduction held in a view model shared with the parent fragment,
 * and submits the edited text through that view model. The toolbar back button and system back
 * both compare the editor text with the stored introduction, then either leave directly or ask for
 * confirmation first. The introduction is captured when the view is created. If the observed state
 * later reports a different value, the update is treated as saved and the screen navigates back.
 * Loading state drives a lazily inflated loading view and a mask, and errors appear as toasts.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileIntroEditorBinding
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModel
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.setCaptionPadding
import com.yahoo.mobile.client.android.tripledots.utils.themedContext

/**
 * Intro can be modified on this screen and will be updated when [TdsFragmentC2cProfileIntroEditorBinding.tdsDone]
 * is clicked.
 */
class C2cProfileIntroEditorFragment : Fragment(R.layout.tds_fragment_c2c_profile_intro_editor) {
    private val binding: TdsFragmentC2cProfileIntroEditorBinding by viewBinding(TdsFragmentC2cProfileIntroEditorBinding::bind)

    /**
     * Holds the inflated loading stub. It stays null until the first loading value is observed.
     */
    private var loadingView: View? by autoClearedNullable()

    /**
     * Scoped to the parent fragment so this screen and its parent share the same state and
     * updates. requireParentFragment throws if this fragment is not nested.
     */
    private val viewModel: C2cProfileSettingsViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })

    /**
     * Snapshot of the introduction at view creation. The state observer compares against it to
     * detect a saved change.
     */
    private var introduction: String? = null

    /**
     * Shows a toast only for non-null, non-empty messages, because ifEmpty turns "" into null and
     * ?.run then skips. The toast is anchored to the root view only when that view is a ViewGroup.
     */
    private val showToastHandler: (message: String?, type: TDSToastType, action: TDSToastAction?) -> Unit =
        { message: String?, type: TDSToastType, action: TDSToastAction? ->
            message?.ifEmpty { null }?.run {
                TDSEnvironment.showToast(
                    type,
                    this,
                    parent = (this@C2cProfileIntroEditorFragment.view as? ViewGroup),
                    action = action
                )
            }
        }

    private fun handleOnBackPressed() {
        // Null on either side is treated as "", so a missing stored intro and an empty editor
        // count as unchanged.
        val introduction = viewModel.state.value?.introduction ?: ""
        val currentIntroduction = binding.tdsSelfIntroductionEdit.text?.toString() ?: ""
        if (introduction != currentIntroduction) {
            // The intro has been modified, show a confirmation dialog to prevent data loss.
            showConfirmDialog()
        } else {
            // The intro has not been modified, navigate back directly.
            findNavController().navigateBack()
        }
    }

    /**
     * Waits for the confirm dialog's result and leaves only when the user confirms discarding.
     * Otherwise the editor stays open with its text.
     */
    private fun showConfirmDialog() = lifecycle.launchWhenCreated {
        if (DialogueFactory().confirmEditCancel(themedContext, childFragmentManager)) {
            findNavController().navigateBack()
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        var inflater = super.onGetLayoutInflater(savedInstanceState)
        // Cloning the inflater makes every view inflated from this layout use the TDS-styled
        // context.
        inflater = inflater.cloneInContext(requireContext().withTdsStyle())
        return inflater
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so it is removed with the view. Being enabled, it intercepts
        // every back press while the view exists.
        findNavController().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@C2cProfileIntroEditorFragment.handleOnBackPressed()
                }
            }
        )

        this.introduction = viewModel.state.value?.introduction

        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state.introduction != (introduction ?: "")) {
                // Example: the snapshot is "hi", and after Done the state becomes "hello", so the
                // screen navigates back. The first delivery, which still holds "hi", does not
                // navigate.
                findNavController().navigateBack()
            }
            // setText also fires afterTextChanged. The editor then matches the stored value, so
            // Done becomes disabled.
            binding.tdsSelfIntroductionEdit.setText(state.introduction)
        }

        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            if (binding.tdsLoadingViewStub.parent != null) { // lazy inflate
                loadingView = binding.tdsLoadingViewStub.inflate()
            }
            loadingView?.isVisible = isLoading
            binding.tdsLoadingMask.isVisible = isLoading
        }

        // Replaces any handler set earlier on the shared view model.
        viewModel.onErrorOccurred = {
            showToastHandler.invoke(
                string(R.string.tds_c2c_profile_connection_fail),
                TDSToastType.ERROR,
                null
            )
        }

        binding.tdsBack.throttle.setOnClickListener {
            handleOnBackPressed()
        }

        // Setup listener for submitting the edited introduction.
        binding.tdsDone.throttle.setOnClickListener {
            // Leaving the screen is not done here. It happens in the state observer once the new
            // introduction arrives.
            viewModel.updateIntroduction(binding.tdsSelfIntroductionEdit.text.toString())
        }

        // Apply the default caption padding to the TextInputLayout.
        binding.tdsSelfIntroductionInputLayout.setCaptionPadding()

        binding.tdsSelfIntroductionEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Compares against the view model's current value, not the snapshot, so Done
                // enables only for text that differs from what is stored now.
                val introduction = viewModel.state.value?.introduction ?: ""
                val currentIntroduction = binding.tdsSelfIntroductionEdit.text?.toString() ?: ""
                // If the intro text has been modified, enable the done button for submitting the new intro text.
                binding.tdsDone.isEnabled = introduction != currentIntroduction
            }
        })
        // Focuses the editor and opens the keyboard so editing can start immediately.
        binding.tdsSelfIntroductionEdit.requestFocus()
        KeyboardUtils.showSoftInput(binding.tdsSelfIntroductionEdit)
    }
}
