/*
 * Shows a modal dialog where the user enters a custom link for a broadcast item, and passes the
 * text and OK clicks to a view model. The item travels in the fragment arguments and is read only
 * when the view model's factory first runs. The view model answers through four LiveData streams
 * registered in onCreate: a toast for an invalid link, the OK button state, a confirmation that
 * notifies the listener and dismisses, and a reset of the input text. Two of these observers use
 * binding, which is non-null only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBroadcastCustomLinkBinding
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucBroadcastCustomLinkViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

internal class AucBroadcastCustomLinkFragment: AucModalDialogFragment() {
    companion object {
        /**
         * The same key is written by newInstance and read by the viewModels factory, so both must
         * use this constant for the item to be found.
         */
        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"
        fun newInstance(
            broadcastItem: BroadcastItemContainer.BroadcastItem
        ): AucBroadcastCustomLinkFragment {
            return AucBroadcastCustomLinkFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
                }
            }
        }
    }

    private var _binding: AucFragmentBroadcastCustomLinkBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView clears
     * _binding.
     */
    private val binding: AucFragmentBroadcastCustomLinkBinding get() = _binding!!

    /**
     * Called only from the confirm observer; when null, a confirmation just dismisses the dialog.
     */
    internal var listener: AucBroadcastEditorFragment.BroadcastEditorListener? = null

    /**
     * The factory runs on the first access to viewModel, which is the first observe call in
     * onCreate; a missing item in the arguments throws there.
     */
    private val viewModel: AucBroadcastCustomLinkViewModel by viewModels {
        val broadcastItem = BundleCompat.getParcelable(
            requireArguments(),
            ARG_BROADCAST_ITEM,
            BroadcastItemContainer.BroadcastItem::class.java
        )!!
        AucBroadcastCustomLinkViewModel.BroadcastCustomLinkViewModelFactory(broadcastItem)
    }

    /**
     * Top system-bar inset becomes the scroll view's top padding while its other padding is kept;
     * the OK button's bottom margin becomes the bottom inset plus 8dp, for example a 48px inset at
     * density 2 gives 48 + 16 = 64px. Returning CONSUMED keeps the insets from reaching child
     * views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.scrollviewBroadcastEditorContent.setPadding(
            binding.scrollviewBroadcastEditorContent.paddingLeft,
            systemBarsInsets.top,
            binding.scrollviewBroadcastEditorContent.paddingRight,
            binding.scrollviewBroadcastEditorContent.paddingBottom
        )
        with(binding.btnBroadcastCustomLinkOk) {
            val layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(leftMargin, topMargin, rightMargin, systemBarsInsets.bottom + 8.dpInt)
            }
            // Assigning the layout params again makes the view request a new layout, so the new
            // margin is applied.
            setLayoutParams(layoutParams)
        }
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as lifecycle owner, so each observer is registered once per
        // fragment instance rather than once per view.
        viewModel.invalidLinkLiveData.observe(this, inValidLinkObserver)
        viewModel.okBtnStateLiveData.observe(this, okBtnStateObserver)
        viewModel.onConfirmLiveData.observe(this, onConfirmObserver)
        viewModel.resetLinkLiveData.observe(this, resetLinkObserver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentBroadcastCustomLinkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OK does not close the dialog itself; closing happens only when the view model emits on
        // onConfirmLiveData.
        binding.btnBroadcastCustomLinkOk.throttle.setOnClickListener {
            viewModel.onOkClicked()
        }
        // Every edit goes to the view model, including text set by resetLinkObserver.
        binding.etBroadcastCustomLinkInput.addTextChangedListener(object: SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                viewModel.afterTextChanged(s)
            }
        })
        binding.ibBroadcastCustomLinkClose.throttle.setOnClickListener {
            dismiss()
        }
    }

    /**
     * The emitted Int is a string resource id, resolved to text before the attention toast is
     * shown above the bottom bar.
     */
    private val inValidLinkObserver = Observer<Int> {
        it.string().showToast(
            style = ToastStyle.Attention,
            bottomMargin = ToastBottomMargin.AboveBottomBar()
        )
    }

    /**
     * Activated and enabled are always set together, so the button's look matches whether it can
     * be clicked.
     */
    private val okBtnStateObserver = Observer<Boolean> { enable ->
        binding.btnBroadcastCustomLinkOk.also {
            it.isActivated = enable
            it.isEnabled = enable
        }
    }

    /**
     * The listener is told before dismiss, so it gets the update while the dialog is still
     * attached.
     */
    private val onConfirmObserver = Observer<Unit> {
        listener?.apply {
            onLinkConfigUpdated()
        }
        dismiss()
    }

    /**
     * setText triggers the text watcher again, so the view model also receives afterTextChanged
     * with the reset value.
     */
    private val resetLinkObserver = Observer<String> {
        binding.etBroadcastCustomLinkInput.setText(it)
    }
}
