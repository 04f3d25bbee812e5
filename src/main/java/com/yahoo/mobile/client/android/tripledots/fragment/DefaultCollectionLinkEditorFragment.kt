/*
 * Lets the user enter or edit a link and passes it back to a bubble editor screen. A text watcher
 * keeps the OK button usable only while the field has text. Tapping OK accepts only an HTTPS URL:
 * a valid link is posted through FragmentEventHub under a string key, then the keyboard is hidden
 * and the screen navigates back; anything else shows an error on the field's layout. A starting
 * URL may come from the arguments through FragmentArgs.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBroadcastCustomLinkBinding
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateBack
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.isValid

class DefaultCollectionLinkEditorFragment :
    Fragment(R.layout.tds_fragment_broadcast_custom_link) {

    private val binding by viewBinding(TdsFragmentBroadcastCustomLinkBinding::bind)

    private val contentChangedWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            updateSubmitButtonState()
        }
    }

    /**
     * Enabled and activated always change together. Non-empty text turns both on and empty text
     * turns both off. Only emptiness is checked here; URL format is checked when OK is tapped.
     */
    private fun updateSubmitButtonState() {
        binding.tdsBtnBroadcastCustomLinkOk.run {
            if (binding.tdsLinkBubbleEditMemoText.text.toString().isNotEmpty()) {
                isEnabled = true
                isActivated = true
            } else {
                isEnabled = false
                isActivated = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When isValid() returns false, the fragment removes itself from its parent's child
        // fragment manager, allowing state loss. With no parent fragment, the safe-call chain does
        // nothing.
        if (!isValid()) {
            parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        }
    }

    /**
     * Inflating through a context wrapped by withTdsStyle gives the layout that styling.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tdsIbBroadcastCustomLinkClose.throttle.setOnClickListener {
            KeyboardUtils.hideSoftInput(binding.tdsLinkBubbleEditMemoText)
            findNavController().navigateBack()
        }

        binding.tdsBtnBroadcastCustomLinkOk.throttle.setOnClickListener {
            if (URLUtil.isHttpsUrl(binding.tdsLinkBubbleEditMemoText.text.toString())) {
                binding.tdsLinkBubbleEditMemoTextLayout.error = null
                FragmentEventHub.call(
                    "DefaultCollectionBubbleEditorFragment.onLinkMessageCreated",
                    binding.tdsLinkBubbleEditMemoText.text.toString()
                )
                KeyboardUtils.hideSoftInput(binding.tdsLinkBubbleEditMemoText)
                findNavController().navigateBack()
            } else {
                binding.tdsLinkBubbleEditMemoTextLayout.error =
                    string(R.string.tds_broadcast_custom_link_error_text)
            }
        }
        // Tapping the field clears any error shown by a rejected submit.
        binding.tdsLinkBubbleEditMemoText.setOnClickListener {
            binding.tdsLinkBubbleEditMemoTextLayout.run {
                if (!error.isNullOrEmpty()) {
                    error = null
                }
            }
        }

        // This sets the button state before the watcher is attached. The setText below then fires
        // the watcher and sets it again.
        updateSubmitButtonState()
        binding.tdsLinkBubbleEditMemoText.addTextChangedListener(contentChangedWatcher)

        // A missing url leaves the field empty, so the OK button ends up disabled.
        FragmentArgs(requireArguments()).url?.let {
            binding.tdsLinkBubbleEditMemoText.setText(
                it,
                TextView.BufferType.EDITABLE
            )
        } ?: binding.tdsLinkBubbleEditMemoText.setText("", TextView.BufferType.EDITABLE)
    }

    /**
     * The url property is read through a StringArg delegate on the given bundle, which defaults to
     * a new empty Bundle.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var url:String? by StringArg()
    }
}
