/*
 * Shows a voucher's instruction text and trust registration details, taken from a product-details
 * JSON string that newInstance stores in the arguments. In onViewCreated, a coroutine tied to the
 * view lifecycle parses that JSON on the IO dispatcher, then binds the result on the main thread.
 * The view binding exists only between onCreateView and onDestroyView, so all binding access
 * happens inside that window. A missing argument or unparseable JSON gives null details, which
 * clears the instruction text and hides the escrow section.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentVoucherDetailInstructionBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.TrustRegistration
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoItemPageVoucherInstructionFragment : StoFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; reading binding outside that span throws a
     * NullPointerException.
     */
    private var _binding: StoFragmentVoucherDetailInstructionBinding? = null
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentVoucherDetailInstructionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the reference stops the fragment from holding a view tree that has already been
        // destroyed.
        _binding = null
        super.onDestroyView()
    }

    /**
     * The getter always returns the fixed string resource, so a value passed to the setter only
     * reaches super and is never read back here.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_product_item_voucher_instruction)
    }

    override fun onLogScreen(triggerFrom: String) {
        val tracker = YI13NTracker
        tracker.logScreen(tracker.SCREENNAME_VOUCHER_DETAILS, ECScreenParams(null, null, null, null))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.title = toolbarTitle

        // The coroutine is cancelled with the view, so it never touches binding after
        // onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            val details = withContext(Dispatchers.IO) {
                // runCatching turns a missing arguments bundle (requireArguments throws) or a JSON
                // parse failure into null instead of a crash.
                kotlin.runCatching {
                    GsonUtils.fromJson<ECProductDetails>(requireArguments().getString(ARG_PRODUCT_DETAILS))
                }.getOrNull()
            }
            // With null details, the TextView gets null and shows nothing.
            binding.textInstruction.text = details?.extraDescription

            // Trust registration
            displayTrustRegistration(details?.trustRegistration)
        }
    }

    /**
     * A null registration hides both escrow views; otherwise it shows them and fills each field
     * from the registration.
     */
    private fun displayTrustRegistration(registration: TrustRegistration?) {
        if (registration != null) {
            binding.escrowTitle.isVisible = true
            binding.escrowData.isVisible = true
            binding.voucherPublisher.text = registration.publishName
            binding.voucherAddress.text = registration.publishAddress
            binding.voucherBusinessRegistrationCode.text = registration.ein
            binding.voucherPersionResposible.text = registration.personInChargeName
            binding.voucherEcsrowBank.text = registration.promiseBankName
            binding.voucherEcsrowDuration.text = registration.promisePeriod
            binding.voucherEcsrowMonetary.text = registration.promisePrice
            binding.voucherDetailContent.text = registration.promiseDetail

            // The phone row is only ever made visible here; an empty or null phone leaves its
            // label, colon and value untouched.
            if (!registration.appealPhone.isNullOrEmpty()) {
                binding.voucherAppealPhoneLabel.isVisible = true
                binding.voucherAppealPhoneColon.isVisible = true
                binding.voucherAppealPhone.isVisible = true
                binding.voucherAppealPhone.text = registration.appealPhone
            }

            // The email row follows the same rule as the phone row.
            if (!registration.publishEmail.isNullOrEmpty()) {
                binding.voucherPublishEmailLabel.isVisible = true
                binding.voucherPublishEmailColon.isVisible = true
                binding.voucherPublishEmail.isVisible = true
                binding.voucherPublishEmail.text = registration.publishEmail
            }

        } else {
            binding.escrowTitle.isVisible = false
            binding.escrowData.isVisible = false
        }
    }

    companion object {
        private const val ARG_PRODUCT_DETAILS = "productDetails"

        /**
         * productDetails must be JSON that GsonUtils can map to ECProductDetails; it is parsed
         * only when the view is created.
         */
        fun newInstance(productDetails: String) = StoItemPageVoucherInstructionFragment().apply {
            arguments = bundleOf(ARG_PRODUCT_DETAILS to productDetails)
        }
    }
}
