/*
 * Shows a product's voucher instructions and, when present, its trust-registration (escrow)
 * details on one screen. The caller builds the fragment through newInstance with the product
 * details as a serialized string. onCreateView parses that string back into ECProductDetails and
 * binds it into the inflated layout. The escrow title and grid appear only when trust registration
 * data exists, and the appeal phone and publisher email rows appear only when their values are
 * non-empty. Search is turned off in onCreate, and the title is pushed to the hosting activity as
 * the view is created.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.JustifiedTextView

class ECProductVoucherInstruction : ECFragment() {

    /**
     * Resolved from the activity's resources on each access, so it yields empty text while the
     * fragment has no activity.
     */
    override val title: String get() {
        return activity?.resources?.getString(R.string.sto_product_item_voucher_instruction).orEmpty()
    }

    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_VOUCHER_DETAILS, ECScreenParams(null, null, null, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the host activity's title to the instruction string; nothing happens if the
        // fragment is detached.
        activity?.title = title
        val root = inflater.inflate(R.layout.sto_fragment_voucher_detail_instruction, container, false)
        if (root != null) {
            // The details travel as a string argument; if the argument is missing, productDetails
            // stays null and the whole binding block is skipped, so the layout keeps its default
            // texts and visibilities.
            val productDetails = arguments?.getString(ARG_PRODUCT_DETAIL)?.let {
                ECDataModel.parseArgument(it, ECProductDetails::class.java)
            }
            if (productDetails != null) {
                root.findViewById<TextView>(R.id.text_instruction).text = productDetails.extraDescription

                val escrowTitle = root.findViewById<TextView>(R.id.escrow_title)
                val escrowData = root.findViewById<GridLayout>(R.id.escrow_data)
                val trustRegistration = productDetails.trustRegistration
                // Both escrow views are set explicitly in each branch, so once details exist their
                // final state never depends on the layout defaults.
                if (trustRegistration != null) {
                    escrowTitle.visibility = View.VISIBLE
                    escrowData.visibility = View.VISIBLE

                    // These fields are copied as they are into their text views, with no null or
                    // empty check, unlike the two optional rows below.
                    root.findViewById<TextView>(R.id.voucher_publisher).text =
                        trustRegistration.publishName
                    root.findViewById<TextView>(R.id.voucher_address).text =
                        trustRegistration.publishAddress
                    root.findViewById<TextView>(R.id.voucher_business_registration_code).text =
                        trustRegistration.ein
                    root.findViewById<TextView>(R.id.voucher_persion_resposible).text =
                        trustRegistration.personInChargeName
                    root.findViewById<TextView>(R.id.voucher_ecsrow_bank).text =
                        trustRegistration.promiseBankName
                    root.findViewById<TextView>(R.id.voucher_ecsrow_duration).text =
                        trustRegistration.promisePeriod
                    root.findViewById<TextView>(R.id.voucher_ecsrow_monetary).text =
                        trustRegistration.promisePrice
                    root.findViewById<TextView>(R.id.voucher_detail_content).text =
                        trustRegistration.promiseDetail
                    // The label, colon and value form one row, and all three become visible
                    // together only when a phone number is present; otherwise they keep the
                    // layout's visibility.
                    if (!trustRegistration.appealPhone.isNullOrEmpty()) {
                        root.findViewById<JustifiedTextView>(R.id.voucher_appeal_phone_label).apply {
                            visibility = View.VISIBLE
                        }
                        root.findViewById<TextView>(R.id.voucher_appeal_phone_colon).apply {
                            visibility = View.VISIBLE
                        }
                        root.findViewById<TextView>(R.id.voucher_appeal_phone).apply {
                            visibility = View.VISIBLE
                            text = trustRegistration.appealPhone
                        }
                    }
                    // Same three-view rule as the phone row, driven by the publisher email.
                    if (!trustRegistration.publishEmail.isNullOrEmpty()) {
                        root.findViewById<JustifiedTextView>(R.id.voucher_publish_email_label).apply {
                            visibility = View.VISIBLE
                        }
                        root.findViewById<TextView>(R.id.voucher_publish_email_colon).apply {
                            visibility = View.VISIBLE
                        }
                        root.findViewById<TextView>(R.id.voucher_publish_email).apply {
                            visibility = View.VISIBLE
                            text = trustRegistration.publishEmail
                        }
                    }
                } else {
                    escrowTitle.visibility = View.GONE
                    escrowData.visibility = View.GONE
                }
            }
            // Returned even when no details were parsed, so the screen still appears with its
            // fields unfilled.
            return root
        }
        return null
    }

    companion object {
        private const val ARG_PRODUCT_DETAIL = "product_detail"

        @JvmStatic
        fun newInstance(productDetails: String): ECProductVoucherInstruction {
            val instruction = ECProductVoucherInstruction()
            val args = Bundle()
            args.putString(ARG_PRODUCT_DETAIL, productDetails)
            instruction.arguments = args
            return instruction
        }
    }
}
