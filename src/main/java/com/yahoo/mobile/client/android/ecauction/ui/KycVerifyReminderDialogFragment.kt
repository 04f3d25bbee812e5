/*
 * Shows a modal reminder dialog for a KYC permission error, filling its image, title, body and two
 * buttons from a CMS config section chosen by the error kind. newInstance packs the error and the
 * config into the arguments bundle, and the two getters read them back from requireArguments on
 * each access, so the fragment must be built through newInstance. onCreateView inflates the
 * binding, onViewCreated picks the config section and wires the buttons, and onDestroyView clears
 * the binding. The main button opens a web page dialog and dismisses this one, while the other
 * button only dismisses.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentLegalNameVerifyDialogBinding
import com.yahoo.mobile.client.android.ecauction.fragments.AucKycVerifyWebPageDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.CmsKycVerifyDialogConfig
import com.yahoo.mobile.client.android.ecauction.models.PermissionError
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle

class KycVerifyReminderDialogFragment : AucModalDialogFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that span throws.
     */
    private var _binding: AucFragmentLegalNameVerifyDialogBinding? = null
    private val binding get() = _binding!!

    /**
     * Read from the arguments on every access; it is null if the key is absent or the stored value
     * is not a PermissionError.
     */
    private val kycPermissionError: PermissionError?
        get() = requireArguments().run {
            // From API 33 the typed getSerializable overload is used; older releases fall back to
            // the deprecated untyped call with a safe cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSerializable(ARG_KYC_PERMISSION_ERROR, PermissionError::class.java)
            } else {
                @Suppress("DEPRECATION")
                getSerializable(ARG_KYC_PERMISSION_ERROR) as? PermissionError
            }
        }
    /**
     * Throws if the arguments hold no config under this key, so a fragment created without
     * newInstance fails here.
     */
    private val cmsConfig: CmsKycVerifyDialogConfig
        get() = BundleCompat.getParcelable(
            requireArguments(),
            ARG_DIALOG_CONFIG,
            CmsKycVerifyDialogConfig::class.java
        )!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentLegalNameVerifyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not hold the destroyed view tree; nothing may touch binding
        // after this.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config = cmsConfig
        // Each of the three KYC errors maps to its own config section; any other value, including
        // null, throws an IllegalStateException from error() before any view is filled.
        val dialogConfig = when (kycPermissionError) {
            PermissionError.NEED_KYC_VERIFY -> config.verifyRequiredConfig
            PermissionError.KYC_VERIFY_UNDER_PROCESSING -> config.verifyUnderProcessConfig
            PermissionError.NEED_KYC_VERIFY_AGAIN -> config.verifyRequiredAgainConfig
            else -> error("kyc permission error only")
        }

        binding.apply {
            ivImage.load(dialogConfig.image)
            tvTitle.text = dialogConfig.title
            tvSubtitle.text = dialogConfig.content
            cbPositiveAction.apply {
                text = dialogConfig.mainBtn
                throttle.setOnClickListener {
                    // Release builds open the URL from the CMS config, and every other build type
                    // opens the URL from AucEndpointManager.
                    val url = if (ECSuperEnvironment.buildType.isRelease()) {
                        dialogConfig.mainUrl
                    } else {
                        AucEndpointManager.getKycVerifyUrl()
                    }

                    val fragment = AucKycVerifyWebPageDialogFragment
                        .newInstance(title = dialogConfig.title, url = url)
                    // The new fragment's hash code serves as its tag, and this dialog is then
                    // dismissed with state loss allowed so it still closes after state has been
                    // saved.
                    fragment.show(parentFragmentManager, fragment.hashCode().toString())
                    dismissAllowingStateLoss()
                }
            }
            tvNegativeAction.apply {
                text = dialogConfig.anotherBtn
                // An empty secondary label hides the button instead of showing a blank one.
                visibility = if (dialogConfig.anotherBtn.isNotEmpty()) View.VISIBLE else View.GONE
                throttle.setOnClickListener {
                    dismiss()
                }
            }
        }
    }

    companion object {

        const val TAG = "KycVerifyReminderDialogFragment"
        private const val ARG_KYC_PERMISSION_ERROR = "argKycPermissionError"
        private const val ARG_DIALOG_CONFIG = "argKycDialogConfig"

        /**
         * The getters read the error back as a Serializable and the config as a Parcelable under
         * these two keys.
         */
        fun newInstance(
            kycPermissionError: PermissionError,
            config: CmsKycVerifyDialogConfig
        ) = KycVerifyReminderDialogFragment().apply {
            arguments = bundleOf(
                ARG_KYC_PERMISSION_ERROR to kycPermissionError,
                ARG_DIALOG_CONFIG to config
            )
        }
    }
}
