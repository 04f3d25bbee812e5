/*
 * Shows a modal dialog after a listing is posted. It lists each fee from the passed-in post
 * listing result with their sum, and offers buttons to the new item page or the seller's booth.
 * newInstance stores the result in the arguments bundle, onCreate reads it back as a Parcelable,
 * and onViewCreated builds the fee rows and wires the buttons from it. The view binding exists
 * only between onCreateView and onDestroyView. Both buttons dismiss the dialog before pushing a
 * fragment through the activity's navigation controller.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostSuccessfulResultBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucListitemPostListingFeeBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucPostListingResult
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.ecmix.utils.numberStringWithComma
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucPostSuccessfulResultFragment : AucModalDialogFragment() {

    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val binding
        get() = checkNotNull(_binding)

    private var _binding: AucFragmentPostSuccessfulResultBinding? = null

    /**
     * Stays null when the arguments lack the key; then setupBillingDetails adds no rows and leaves
     * the sum label untouched.
     */
    private var postListingResult: AucPostListingResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // requireArguments throws when the fragment was built without arguments, so creating it
        // other than through newInstance fails here.
        postListingResult = BundleCompat.getParcelable(args, ARG_POST_LISTING_RESULT, AucPostListingResult::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentPostSuccessfulResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment no longer references the destroyed view tree.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        AucFirebaseTracker.logScreenMyAccountPostSuccess()
    }

    /**
     * Pads the header's top by the system bar inset and grows its height by the same amount, so
     * the visible header keeps its dimen height below the bar. For example, a 24px inset and a
     * 180px dimen give a 204px header. Returning CONSUMED stops the insets from being passed on to
     * child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.mainpostResultHeader.apply {
            setPadding(
                paddingLeft,
                systemBars.top,
                paddingRight,
                paddingBottom
            )
            updateLayoutParams<LinearLayout.LayoutParams> {
                height = systemBars.top + R.dimen.auc_mainpost_header_bg_height.pixelSize()
            }
        }
        return WindowInsetsCompat.CONSUMED
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.apply {
            attributes.windowAnimations = R.style.Animation_ECAuction_Window_ModelDialogFragment
        }
        dialog?.setOnKeyListener { _, keyCode, keyEvent ->
            return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP && !keyEvent.isCanceled) {
                dismiss()
                true
            } else {
                false
            }
        }

        setupBillingDetails()
        binding.tvMainpostBillDeclaration.apply {
            text = getString(R.string.auc_mainpost_bill_declaration).decodeHtmlText()
            // Without a movement method, links in the decoded HTML text would not respond to taps.
            movementMethod = LinkMovementMethod()
        }

        binding.btnCheckProductPage.getThrottle().setOnClickListener {
            dismiss()

            val itemIdV2 = postListingResult?.id
            // With a null or empty item id the dialog is still dismissed, but no page is pushed.
            if (itemIdV2.isNullOrEmpty()) return@setOnClickListener
            activity?.findNavigationController()?.pushChildFragment(
                AucItemPageContainerFragmentV2.newInstance(itemIdV2)
            )
        }

        binding.btnMyBooth.getThrottle().setOnClickListener {
            dismiss()
            activity?.findNavigationController()?.pushChildFragment(
                AucBoothFragment.newInstance(AucAccountManager.getInstance().ecid)
            )
        }
    }

    /**
     * A fee adds a row, and its amount to the total, only when its unitValue formats and its
     * amount parses as a Double. Otherwise it is skipped entirely. For example, amounts "10" and
     * "abc" give one row and a total of 10.0.
     */
    private fun setupBillingDetails() {
        postListingResult?.fees?.let { fees ->
            var totalAmount = 0.0
            fees.forEach {
                // Inside forEach, return@forEach skips to the next fee, like continue.
                val perUnit = it.unitValue.numberStringWithComma() ?: return@forEach
                val total = (it.amount.toDoubleOrNull() ?: return@forEach).let { amount ->
                    totalAmount += amount
                    amount.numberStringWithComma()
                }

                binding.billDetails.apply {
                    val itemBinding = AucListitemPostListingFeeBinding.inflate(
                        LayoutInflater.from(requireContext()),
                        this,
                        false
                    )
                    itemBinding.name.text = "%s - %s × %s".format(
                        it.name,
                        string(R.string.auc_mainpost_bill_cost_dollars, perUnit),
                        it.unit
                    )
                    itemBinding.cost.text = string(R.string.auc_mainpost_bill_cost_dollars, total.toString())
                    addView(itemBinding.root)
                }
            }

            // A total of zero or less, including when no fee is counted, shows the free label
            // instead of a price.
            binding.tvMainpostBillSum.text = if (totalAmount > 0) {
                string(R.string.auc_mainpost_bill_cost_dollars, totalAmount.numberStringWithComma().toString())
            } else {
                string(R.string.auc_mainpost_bill_free)
            }
        }
    }

    companion object {
        const val TAG = "AucPostSuccessfulResult"

        private const val ARG_POST_LISTING_RESULT = "ARG_POST_LISTING_RESULT"

        /**
         * Stores the result under the same key that onCreate reads.
         */
        fun newInstance(result: AucPostListingResult) = AucPostSuccessfulResultFragment().apply {
            arguments = bundleOf(
                ARG_POST_LISTING_RESULT to result
            )
        }
    }
}
