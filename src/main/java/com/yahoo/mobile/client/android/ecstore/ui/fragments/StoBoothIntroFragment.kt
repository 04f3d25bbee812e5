/*
 * Shows a store's contact and business details on one screen. A caller builds the fragment with
 * newInstance, which puts a parcelable record in the arguments. onCreate reads the record back and
 * stops with an error if it is missing. onCreateView inflates the binding, and onViewCreated
 * copies each field into its view. The binding exists only between onCreateView and onDestroyView,
 * so views can be touched only in that window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBoothIntroBinding
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperTemporalAccessor
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize

class StoBoothIntroFragment : StoFragment() {

    companion object {
        /**
         * Bundle key shared by newInstance and onCreate; if the two differ, onCreate finds nothing
         * and throws.
         */
        private const val ARG_DATA = "data"

        fun newInstance(data: BoothIntroData) = StoBoothIntroFragment().apply {
            arguments = bundleOf(ARG_DATA to data)
        }
    }

    /**
     * Every field is nullable and defaults to null, so callers can pass partial data, and a null
     * text field leaves its view empty.
     */
    @Parcelize
    data class BoothIntroData(
        val storeId: String? = null,
        val shortDescription: String? = null,
        val imageUrl: String? = null,
        val detailDesc: String? = null,
        val companyName: String? = null,
        val businessOwner: String? = null,
        val tel: String? = null,
        val fax: String? = null,
        val address: String? = null,
        val openDate: String? = null,
        val vatNumber: String? = null,
    ) : Parcelable

    private var _binding: StoFragmentBoothIntroBinding? = null
    /**
     * Throws if read outside the view lifecycle, for example after onDestroyView has cleared
     * _binding.
     */
    private val binding: StoFragmentBoothIntroBinding get() = _binding!!

    /**
     * Assigned in onCreate, which runs before onViewCreated reads it.
     */
    private lateinit var data: BoothIntroData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = string(R.string.sto_store_contact)
        setEnableSearchMenu(false)
        // checkNotNull throws IllegalStateException with "missing data" when the arguments lack
        // the record, as when the fragment is created without newInstance.
        data = checkNotNull(
            BundleCompat.getParcelable(requireArguments(), ARG_DATA, BoothIntroData::class.java)
        ) {
            "missing data"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = StoFragmentBoothIntroBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the view references so the destroyed view hierarchy is not retained while the
        // fragment instance lives on.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)

        binding.run {
            shortDescription.text = data.shortDescription
            detailDescription.text = data.detailDesc
            companyName.text = data.companyName
            businessOwner.text = data.businessOwner
            tel.text = data.tel
            fax.text = data.fax
            address.text = data.address
            openDate.text =
                ECSuperTemporalAccessor.parse(data.openDate ?: "").format("yyyy-MM-dd")

            // The label and value are shown together only when vatNumber is non-null; an empty
            // string still shows both.
            data.vatNumber
                ?.let {
                    vatNumberLabel.isVisible = true
                    vatNumber.isVisible = true
                    vatNumber.text = it
                }
                ?: run {
                    vatNumberLabel.isVisible = false
                    vatNumber.isVisible = false
                }

            // Unlike vatNumber, an empty imageUrl counts as absent here and hides the image.
            data.imageUrl?.takeIf { it.isNotEmpty() }?.let {
                profileImage.load(it)
                profileImage.isVisible = true
            } ?: run {
                profileImage.isVisible = false
            }

            // The throttle keeps rapid taps from opening the store's FAQ deep link several times.
            contactUs.getThrottle().setOnClickListener {
                runDeepLink("https://m.tw.mall.yahoo.com/store/${data.storeId}/storeFAQ")
            }
            // Underlines the whole current label text, from index 0 to its length, so it reads as
            // a link.
            contactUs.text = SpannableString(contactUs.text).apply {
                setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
