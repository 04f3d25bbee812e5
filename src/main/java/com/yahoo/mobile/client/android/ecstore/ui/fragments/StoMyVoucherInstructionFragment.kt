/*
 * Shows a voucher's redemption instructions, followed by either its prize description or its
 * escrow (trust registration) details. The voucher travels as JSON in the fragment arguments:
 * newInstance writes it, onCreate parses it back before any view exists, and onViewCreated fills
 * the inflated binding from it. The binding exists only between onCreateView and onDestroyView.
 * onLogScreen sends one screen name to two trackers.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentVoucherDetailInstructionBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoMyVoucherInstructionFragment : StoFragment() {
    companion object {
        private const val ARGUMENT_VOUCHER = "arg_voucher"

        /**
         * Stores the voucher as a JSON string under ARGUMENT_VOUCHER, and onCreate reads it back
         * with the same key.
         */
        fun newInstance(voucher: ECVoucher) = StoMyVoucherInstructionFragment().apply {
            arguments = bundleOf(ARGUMENT_VOUCHER to voucher.toJson())
        }
    }

    private var _binding: StoFragmentVoucherDetailInstructionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * Set in onCreate and read in onViewCreated and getRedemptionDesc, so it is always initialised
     * before any view code runs.
     */
    private lateinit var voucher: ECVoucher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // If the argument is missing, or parsing yields null, the fragment fails with
        // IllegalStateException, so it must be created through newInstance.
        voucher = requireArguments().getString(ARGUMENT_VOUCHER)
            ?.let { GsonUtils.fromJson<ECVoucher>(it, object : TypeToken<ECVoucher>() {}, ECSuperGsonRegistry.gson) }
            ?: throw IllegalStateException("Can't parse voucher")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentVoucherDetailInstructionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the reference before super means the destroyed view hierarchy is not kept
        // alive, and any later binding access throws.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_VOUCHER_INSTRUCTION, ECScreenParams())
        FlurryTracker.logFlurryEvent("page_view_classic", ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_VOUCHER_INSTRUCTION)
        })
    }

    /**
     * The setter passes the value to super, but this getter ignores it and always returns the
     * voucher-detail string resource.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_voucher_detail)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textInstruction.text = getRedemptionDesc()
        // Prize vouchers hide the escrow section and show the prize section only when
        // prizeDescription is non-empty. Other vouchers hide the prize section and show escrow
        // only when trustRegistration is present.
        if (voucher.isPrize) {
            binding.escrowTitle.visibility = View.GONE
            binding.escrowData.visibility = View.GONE
            if (voucher.prizeDescription.isNullOrEmpty()) {
                binding.prizeDescTitle.visibility = View.GONE
                binding.prizeDesc.visibility = View.GONE
            } else {
                binding.prizeDescTitle.visibility = View.VISIBLE
                binding.prizeDesc.visibility = View.VISIBLE
                binding.prizeDesc.text = voucher.prizeDescription
            }
        } else {
            binding.prizeDescTitle.visibility = View.GONE
            binding.prizeDesc.visibility = View.GONE
            voucher.trustRegistration?.let {
                binding.escrowTitle.visibility = View.VISIBLE
                binding.escrowData.visibility = View.VISIBLE
                binding.voucherPublisher.text = it.publishName
                binding.voucherAddress.text = it.publishAddress
                binding.voucherBusinessRegistrationCode.text = it.ein
                binding.voucherPersionResposible.text = it.personInChargeName
                // The phone and email rows are only ever made visible here, never hidden, so when
                // empty they keep the visibility the layout gives them.
                if (!it.appealPhone.isNullOrEmpty()) {
                    binding.voucherAppealPhoneLabel.visibility = View.VISIBLE
                    binding.voucherAppealPhoneColon.visibility = View.VISIBLE
                    binding.voucherAppealPhone.visibility = View.VISIBLE
                    binding.voucherAppealPhone.text = it.appealPhone
                }
                if (!it.publishEmail.isNullOrEmpty()) {
                    binding.voucherPublishEmailLabel.visibility = View.VISIBLE
                    binding.voucherPublishEmailColon.visibility = View.VISIBLE
                    binding.voucherPublishEmail.visibility = View.VISIBLE
                    binding.voucherPublishEmail.text = it.publishEmail
                }
                binding.voucherEcsrowBank.text = it.promiseBankName
                binding.voucherEcsrowDuration.text = it.promisePeriod
                binding.voucherEcsrowMonetary.text = it.promisePrice
                binding.voucherDetailContent.text = it.promiseDetail
            } ?: run {
                binding.escrowTitle.visibility = View.GONE
                binding.escrowData.visibility = View.GONE
            }
        }
    }

    /**
     * Appends the redemption description if it is non-empty. For a concert-period voucher with a
     * non-empty tax file number, it then appends a newline and the formatted tax line. Example:
     * description "Show at gate" and tax number "A1" give "Show at gate\n" plus the formatted
     * string. With an empty description the result starts with "\n".
     */
    private fun getRedemptionDesc(): String {
        val stringBuilder = StringBuilder()

        voucher.redemptionDesc?.let {
            if (it.isNotEmpty()) {
                stringBuilder.append(it)
            }
        }

        // Tax file number is only shown for concert-period vouchers
        val attributes = voucher.product?.attributes ?: listOf()
        voucher.taxFileNumber?.let {
            if (it.isNotEmpty() && isPdTypeVoucher(attributes)) {
                stringBuilder.append("\n")
                stringBuilder.append(R.string.sto_voucher_tax_file_number.string(it))
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Case-sensitive on the attribute name but case-insensitive on the content, so the content
     * "CONCERTPERIOD" also matches. An empty list returns false.
     */
    private fun isPdTypeVoucher(attributes: List<ECProduct.Attribute>): Boolean {
        return attributes.any { attr ->
            "voucher_pd_type" == attr.name && "concertPeriod".equals(
                attr.content,
                ignoreCase = true
            )
        }
    }
}
