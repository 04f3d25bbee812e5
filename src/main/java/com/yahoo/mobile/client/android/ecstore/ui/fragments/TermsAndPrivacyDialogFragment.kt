/*
 * Shows a bottom sheet of terms, privacy, help and credits entries. One click handler routes each
 * entry by view id, either opening a web page through the URI utility or starting the credits
 * activity with a bundled page, and then dismisses the sheet. The layout is inflated in
 * onCreateView and wired in onViewCreated, so the ids used in onClick must exist in that layout.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.StoCreditsActivity
import com.yahoo.mobile.client.android.ecstore.util.UriUtils

class TermsAndPrivacyDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All six views share this fragment as their listener, and onClick tells them apart by id.
        view.findViewById<TextView>(R.id.tv_terms).setOnClickListener(this@TermsAndPrivacyDialogFragment)
        view.findViewById<TextView>(R.id.tv_privacy).setOnClickListener(this@TermsAndPrivacyDialogFragment)
        view.findViewById<TextView>(R.id.tv_about).setOnClickListener(this@TermsAndPrivacyDialogFragment)
        view.findViewById<TextView>(R.id.tv_shopping_notice).setOnClickListener(this@TermsAndPrivacyDialogFragment)
        view.findViewById<TextView>(R.id.tv_credits).setOnClickListener(this@TermsAndPrivacyDialogFragment)
        view.findViewById<Button>(R.id.btn_cancel).setOnClickListener(this@TermsAndPrivacyDialogFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sto_fragment_terms_and_privacy_dialog, container, false)
    }

    /**
     * Supplies the sheet's own dialog theme instead of the default one.
     */
    override fun getTheme() = R.style.Theme_ECStore_BottomSheetDialog

    override fun onClick(v: View?) {
        // For a null view, an unmatched id or the cancel button, no branch matches, so nothing
        // opens but the sheet still closes.
        when (v?.id) {
            R.id.tv_terms -> openWebPage("https://policies.quatador.com/tw/zh-hant/oath/terms/otos/index.html")
            R.id.tv_privacy -> openWebPage("https://policies.quatador.com/tw/zh-hant/oath/privacy/index.html")
            R.id.tv_about -> openWebPage("https://tw.help.yahoo.com/kb/shopping-mall-web/SLN35152.html")
            R.id.tv_shopping_notice -> openWebPage("https://tw.mall.yahoo.com/help/faq/buy.html")
            // Credits open a dedicated activity that loads a local asset rather than going through
            // URI routing, and do nothing once the fragment is detached.
            R.id.tv_credits -> activity?.let {
                val intent = Intent(it, StoCreditsActivity::class.java)
                intent.putExtra("extra_url", "file:///android_asset/credits.html")
                it.startActivity(intent)
            }
        }
        // Runs after every click, so the sheet closes whether or not anything was opened.
        dismiss()
    }

    private fun openWebPage(url: String) {
        // Does nothing when the fragment has no activity, so the link is silently dropped.
        activity?.let {
            UriUtils.pushFragmentByUri(url, it, false, null)
        }
    }
}
