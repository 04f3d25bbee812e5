/*
 * Shows a modal dialog where the user edits a custom link for one broadcast item and hands all
 * checking to a view model. onCreate builds the view model from the item passed in the arguments
 * and subscribes four observers. onCreateView sends each text edit and OK tap to the view model.
 * The view model answers through LiveData: a message to toast for a bad link, the OK button state,
 * a confirm event that notifies the listener and closes the dialog, and a URL to put back in the
 * field.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.listener.SimpleTextWatcher
import com.yahoo.mobile.client.android.ecauction.models.BroadcastItemContainer.BroadcastItem
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.BroadcastCustomLinkViewModel

/**
 * The observers touch views that are only assigned in onCreateView; this works because LiveData
 * delivers only once the fragment is at least STARTED, which comes after its view is created.
 */
class BroadcastCustomLinkFragment : ECModalDialogFragment() {

    private lateinit var linkEt: EditText
    private lateinit var okBtn: Button
    private lateinit var viewModel: BroadcastCustomLinkViewModel

    internal var listener: AucBroadcastEditorFragment.BroadcastEditorListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The `!!` throws if the item is missing, so create this fragment through newInstance.
        val broadcastItem = requireArguments().getParcelable<BroadcastItem>(ARG_BROADCAST_ITEM)!!
        // The factory gives the item to the view model, and because the view model is scoped to
        // this fragment it is reused when the fragment is recreated.
        viewModel = ViewModelProvider(
                this,
                BroadcastCustomLinkViewModel.BroadcastCustomLinkViewModelFactory(broadcastItem)
        )[BroadcastCustomLinkViewModel::class.java]
        viewModel.invalidLinkLiveData.observe(this, inValidLinkObserver)
        viewModel.okBtnStateLiveData.observe(this, okBtnStateObserver)
        viewModel.onConfirmLiveData.observe(this, onConfirmObserver)
        viewModel.resetLinkLiveData.observe(this, resetLinkObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.auc_fragment_broadcast_custom_link, container, false).apply {
                okBtn = findViewById(R.id.btn_broadcast_custom_link_ok)
                // OK taps go through FastClickUtils before the view model sees them, and the
                // subscription is kept in the inherited compositeDisposable.
                compositeDisposable.add(FastClickUtils.fastClicks(okBtn).subscribe { viewModel.onOkClicked() })

                linkEt = findViewById(R.id.et_broadcast_custom_link_input)
                linkEt.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        // Every edit is forwarded, including text set in code by
                        // resetLinkObserver.
                        viewModel.afterTextChanged(s)
                    }
                })

                findViewById<ImageButton>(R.id.ib_broadcast_custom_link_close).apply {
                    compositeDisposable.add(FastClickUtils.fastClicks(this).subscribe { dismiss() })
                }
            }

    private val inValidLinkObserver = Observer<Int> {
        // Null values are ignored, so no toast is shown.
        it?.let { messageResId -> ToastUtils.showToast(messageResId) }
    }

    private val okBtnStateObserver = Observer<Boolean> {
        // Activated and enabled are always set together, so the button looks the same as how it
        // behaves.
        it?.let { isEnabled ->
            okBtn.isActivated = isEnabled
            okBtn.isEnabled = isEnabled
        }
    }

    private val onConfirmObserver = Observer<Unit> {
        // The listener may be null; the dialog still closes.
        listener?.onLinkConfigUpdated()
        dismiss()
    }

    private val resetLinkObserver = Observer<String> {
        // setText fires the text watcher, so a reset value goes back through
        // viewModel.afterTextChanged.
        it?.let { url -> linkEt.setText(url) }
    }

    companion object {

        private const val ARG_BROADCAST_ITEM = "arg_broadcast_item"

        @JvmStatic
        fun newInstance(broadcastItem: BroadcastItem) = BroadcastCustomLinkFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_BROADCAST_ITEM, broadcastItem)
            }
        }
    }
}
