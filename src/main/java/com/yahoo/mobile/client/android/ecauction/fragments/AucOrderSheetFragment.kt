/*
 * Shows order sheet images from a view model and lets the user save them to the album or email
 * them. The sheet view model is built from the order-action view model owned by the parent
 * fragment, so this fragment must be hosted as a child fragment. Both button handlers run in the
 * lifecycle scope, wait for the started state, then call saveToAlbum; the email path reuses the
 * URIs it returns as attachments.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentOrderSheetBinding
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderActionViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucOrderSheetViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastBottomMargin
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.launch

class AucOrderSheetFragment : AucFragment() {

    private var _binding: AucFragmentOrderSheetBinding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the parent fragment, so requireParentFragment throws if this fragment has no
     * parent.
     */
    private val parentViewModel: AucOrderActionViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )
    private val viewModel: AucOrderSheetViewModel by viewModels {
        AucOrderSheetViewModel.Factory(parentViewModel)
    }

    private val onSaveToAlbum = View.OnClickListener {
        lifecycleScope.launch {
            // Wait until the fragment is at least started before saving
            lifecycle.withStarted { }
            // Any failure from saveToAlbum is swallowed, so the confirmation toast appears only
            // when saving completes.
            runCatching {
                viewModel.saveToAlbum()
                string(R.string.auc_sheets_are_saved_to_album).showToast(
                    bottomMargin = ToastBottomMargin.AboveSystemBar()
                )
            }
        }
    }
    private val onSendEmail = View.OnClickListener {
        lifecycleScope.launch {
            lifecycle.withStarted { }
            // The images are saved first so their returned URIs can be attached; if saving fails,
            // the result is null and no email intent is built.
            val uris = runCatching {
                viewModel.saveToAlbum()
            }.getOrNull()
            uris?.let {
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                    // The message/rfc822 type limits the chooser to email-capable apps, and
                    // EXTRA_STREAM carries every saved image.
                    type = "message/rfc822"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                    val title = getString(R.string.auc_sheet_mail_title)
                    putExtra(Intent.EXTRA_SUBJECT, String.format(title, viewModel.orderId))
                    putParcelableArrayListExtra(
                        Intent.EXTRA_STREAM,
                        ArrayList(uris)
                    )
                }
                // When no app can handle the chooser intent, an attention toast is shown instead
                // of letting the exception propagate.
                try {
                    startActivity(
                        Intent.createChooser(
                            intent,
                            getString(R.string.auc_mail_intent_chooser)
                        )
                    )
                } catch (ex: ActivityNotFoundException) {
                    "請安裝任一種 Email APP".showToast(
                        style = ToastStyle.Attention,
                        bottomMargin = ToastBottomMargin.AboveSystemBar()
                    )
                }
            }
        }
    }

    private var messageAlertUtils: MessageAlertUtils? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentOrderSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding keeps the fragment from holding views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The error alert is attached to the content layout when the view is created.
        messageAlertUtils = MessageAlertUtils()
            .also { it.attachToView(binding.layoutContent, 0) }
            .apply { type = MessageAlertUtils.Type.ERROR }
        // Throttled listeners stop rapid repeated taps from starting several saves or chooser
        // launches.
        binding.btnSaveImg.throttle.setOnClickListener(onSaveToAlbum)
        binding.btnSendMail.throttle.setOnClickListener(onSendEmail)

        // A null list does nothing. Each item's type picks its own text and image views from the
        // binding and makes them visible, so views with no matching item keep their layout
        // visibility.
        viewModel.sheetImages.observe(viewLifecycleOwner) {
            it?.forEach { ui ->
                ui.type.getTextView(binding).visibility = View.VISIBLE
                ui.type.getImageView(binding).run {
                    visibility = View.VISIBLE

                    loadRequest(
                        request = ui.request
                    )
                }
            }
        }
    }

    /**
     * Setting the title forwards the value to the base class, while reading it always returns an
     * empty string.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = ""

    companion object {

        fun newInstance() = AucOrderSheetFragment()
    }
}
