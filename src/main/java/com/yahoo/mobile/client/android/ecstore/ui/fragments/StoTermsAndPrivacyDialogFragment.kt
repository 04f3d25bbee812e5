/*
 * Shows a bottom sheet of links for terms, privacy, help, shopping notice and credits, where each
 * tapped row starts its destination and then closes the sheet. The fragment is the click listener
 * for all six views wired in onViewCreated, and onClick routes by view id, so the cancel button
 * matches no branch and only dismisses. The view binding exists between onCreateView and
 * onDestroyView, and the binding accessor throws outside that window.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentTermsAndPrivacyDialogBinding
import com.yahoo.mobile.client.android.ecstore.ui.StoCreditsActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.setAppearanceLightNavigationBars

/**
 * Bottom sheet listing the terms, privacy, help and credits links.
 */
class StoTermsAndPrivacyDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Nullable backing field, cleared in onDestroyView so the fragment drops its reference to the
     * destroyed view hierarchy.
     */
    private var _binding: StoFragmentTermsAndPrivacyDialogBinding? = null

    override fun getTheme(): Int {
        return R.style.Theme_ECStore_BottomSheetDialog
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_terms -> {
                StoAccountManager.getInstance().openTermOfServiceScreen(requireActivity())
            }
            R.id.tv_privacy -> {
                StoAccountManager.getInstance().openPrivacyPolicyScreen(requireActivity())
            }
            R.id.tv_about -> {
                // The help rows go through runDeepLink with fixed addresses instead of building an
                // intent here.
                runDeepLink("https://support.example/kb/shopping-mall-web/SLN35152.html")
            }
            R.id.tv_shopping_notice -> {
                runDeepLink("https://shop.example/help/faq/buy.html")
            }
            R.id.tv_credits -> {
                // Uses the nullable activity, so a click after detachment starts nothing instead
                // of throwing the way the requireActivity calls above would.
                activity?.apply {
                    val intent = Intent(this, StoCreditsActivity::class.java).apply {
                        // The credits page is passed as a bundled asset path under the extra_url
                        // key.
                        putExtra("extra_url", "file:///android_asset/credits.html")
                    }
                    startActivity(intent)
                }
            }
        }
        // Runs for every id, including btnCancel and a null view, so any tap closes the sheet once
        // its action has started.
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Applies the light navigation bar appearance to the dialog's window, and is skipped
            // when the window is null.
            setAppearanceLightNavigationBars(true)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentTermsAndPrivacyDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the root's bottom by the system bar inset so the last rows stay above the
        // navigation bar in edge-to-edge layout.
        binding.root.getEdgeToEdgeModifier().fitsSystemBarsByPadding(bottom = true)
        binding.tvTerms.setOnClickListener(this)
        binding.tvPrivacy.setOnClickListener(this)
        binding.tvAbout.setOnClickListener(this)
        binding.tvShoppingNotice.setOnClickListener(this)
        binding.tvCredits.setOnClickListener(this)
        binding.btnCancel.setOnClickListener(this)
    }

    private val binding: StoFragmentTermsAndPrivacyDialogBinding
        get() = _binding!!
}
