/*
 * Shows a voucher's usage instructions: the voucher arrives as JSON in the fragment arguments, is
 * parsed in onCreate, and onViewCreated fills the inflated layout from it. Prize vouchers show an
 * optional prize description and hide the escrow block. Other vouchers show publisher and escrow
 * details only when trust registration data exists. Screen logging happens through
 * setUserVisibleHint and only between onStart and onStop. Instances should come from newInstance
 * so the argument exists, because onCreate throws without it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentVoucherDetailInstructionBinding
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.android.ecstore.util.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ECMyVoucherInstructionFragment : ECFragment() {

    private var _binding: StoFragmentVoucherDetailInstructionBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that span.
     */
    private val binding get() = _binding!!

    /**
     * Set in onStart and cleared in onStop so setUserVisibleHint logs only while started.
     */
    private var isStarted: Boolean = false

    /**
     * Assigned in onCreate; redemptionDesc and onViewCreated read it afterwards, so they must not
     * run earlier.
     */
    private lateinit var voucher: ECVoucher

    // Redemption text, followed by the tax file number for concert-period vouchers
    private val redemptionDesc: String
        get() = StringBuilder().apply {
            // A null or empty redemption text appends nothing, so a concert-period voucher with
            // only a tax number yields text that starts with the newline.
            voucher.redemptionDesc?.takeIf(String::isNotEmpty)?.let(::append)
            val attr = voucher.product?.attributes.orEmpty()
            // The tax line is added only when the number is non-empty and the product attributes
            // mark a concert-period voucher; a null product gives an empty list and so no tax
            // line.
            voucher.taxFileNumber?.takeIf(String::isNotEmpty)?.takeIf { isPdTypeVoucher(attr) }?.let {
                append("\n")
                append(string(R.string.sto_voucher_tax_file_number, it))
            }
        }.toString()

    /**
     * Name must match exactly while content ignores case, so content "CONCERTPERIOD" counts; an
     * empty attribute list returns false.
     */
    private fun isPdTypeVoucher(attributes: List<ECProduct.Attribute>): Boolean =
        attributes.any {
            it.name == "voucher_pd_type" && "concertPeriod".equals(it.content, ignoreCase = true)
        }

    override val title: String get() =
        getString(R.string.sto_voucher_detail)

    override fun logScreen() {
        val screenName = YI13NTracker.SCREENNAME_VOUCHER_INSTRUCTION
        // All four screen parameters are passed as null.
        YI13NTracker.logScreen(screenName, ECScreenParams(null, null, null, null))
        FlurryTracker.logFlurryEvent(
            "page_view_classic",
            ECFlurryParams().setScreenName(screenName)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // A missing arguments bundle, a missing key, or a parse that yields null all throw here,
        // so the fragment cannot start without a voucher.
        voucher = checkNotNull(requireArguments().getString(ARGUMENT_VOUCHER)?.let { ECVoucher::class.java.fromJson(it) }) {
            "Can't parse voucher"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            StoFragmentVoucherDetailInstructionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding releases the view hierarchy once the view is destroyed, while the
        // fragment itself may live on.
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        isStarted = true
    }

    override fun onStop() {
        // Cleared before super.onStop so a visibility hint arriving during teardown does not log.
        isStarted = false
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.textInstruction.text = redemptionDesc

        val isPrize = voucher.isPrize
        // Prize vouchers never show escrow data, even if trust registration is present.
        if (isPrize) {
            binding.escrowTitle.isGone = true
            binding.escrowData.isGone = true
            val prizeDesc = voucher.prizeDescription
            if (!prizeDesc.isNullOrEmpty()) {
                binding.prizeDescTitle.isVisible = true
                binding.prizeDesc.apply {
                    isVisible = true
                    text = voucher.prizeDescription
                }
            } else {
                binding.prizeDescTitle.isGone = true
                binding.prizeDesc.isGone = true
            }
        } else {
            binding.prizeDescTitle.isGone = true
            binding.prizeDesc.isGone = true

            val tr = voucher.trustRegistration
            if (tr != null) {
                binding.escrowTitle.isVisible = true
                binding.escrowData.isVisible = true
                binding.voucherPublisher.text = tr.publishName
                binding.voucherAddress.text = tr.publishAddress
                binding.voucherBusinessRegistrationCode.text = tr.ein
                binding.voucherPersionResposible.text = tr.personInChargeName

                val appealPhone = tr.appealPhone
                // The phone and email rows are only ever made visible here; when the value is
                // empty they keep whatever visibility the layout gives them.
                if (!appealPhone.isNullOrEmpty()) {
                    binding.voucherAppealPhoneLabel.isVisible = true
                    binding.voucherAppealPhoneColon.isVisible = true
                    binding.voucherAppealPhone.apply {
                        isVisible = true
                        text = tr.appealPhone
                    }
                }

                val publishEmail = tr.publishEmail
                if (!publishEmail.isNullOrEmpty()) {
                    binding.voucherPublishEmailLabel.isVisible = true
                    binding.voucherPublishEmailColon.isVisible = true
                    binding.voucherPublishEmail.apply {
                        isVisible = true
                        text = tr.publishEmail
                    }
                }

                binding.voucherEcsrowBank.text = tr.promiseBankName
                binding.voucherEcsrowDuration.text = tr.promisePeriod
                binding.voucherEcsrowMonetary.text = tr.promisePrice
                binding.voucherDetailContent.text = tr.promiseDetail
            } else {
                binding.escrowTitle.isGone = true
                binding.escrowData.isGone = true
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive while the fragment is not started, so both conditions are
        // required before logging.
        if (isStarted && isVisibleToUser) {
            logScreen()
        }
    }

    companion object {

        private const val ARGUMENT_VOUCHER = "arg_voucher"

        /**
         * The voucher is serialized to JSON under ARGUMENT_VOUCHER, the same key onCreate reads
         * and parses back.
         */
        fun newInstance(voucher: ECVoucher): ECMyVoucherInstructionFragment =
            ECMyVoucherInstructionFragment().apply {
                arguments = bundleOf(
                    ARGUMENT_VOUCHER to voucher.toJson()
                )
            }
    }
}
