/*
 * Shows a promotion dialog whose image, title, text, button labels and link come from a
 * DialogConfig, and logs the screen and taps through a tracker built from a
 * SocialPackageInfo.Status. newInstance puts both values into the arguments and onCreate reads
 * them back, so the fragment must be built that way or the non-null assertions throw.
 * onCreateDialog gives a transparent, cancelable window. onViewCreated finds the views and calls
 * bindData, which fills them and wires the two buttons.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.core.view.doOnPreDraw
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.fragments.AucDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.DialogConfig
import com.yahoo.mobile.client.android.ecauction.models.SocialPackageInfo
import com.yahoo.mobile.client.android.ecauction.tracking.PowerPackPromotionDialogTracker
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

@StabilityInferred(parameters = 0)
class PowerPackPromotionDialogFragment : AucDialogFragment() {
    /**
     * Set in onCreate, before any view code reads it.
     */
    private lateinit var dialogConfig: DialogConfig
    internal lateinit var tracker: PowerPackPromotionDialogTracker

    private lateinit var imageView: ECSuperImageView
    private lateinit var titleTv: TextView
    private lateinit var descriptionTv: TextView
    private lateinit var positiveActionButton: CapsuleButton
    private lateinit var negativeActionTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogConfig = BundleCompat.getParcelable(
            requireArguments(),
            ARG_DIALOG_CONFIG,
            DialogConfig::class.java
        )!!
        // From Tiramisu onward the typed getSerializable is used. Earlier releases use the untyped
        // call with a safe cast, which yields null for a missing or mismatched value, and the !!
        // below then throws.
        val socialStatus =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getSerializable(
                    ARG_SOCIAL_STATUS,
                    SocialPackageInfo.Status::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                requireArguments().getSerializable(ARG_SOCIAL_STATUS) as? SocialPackageInfo.Status
            }
        tracker = PowerPackPromotionDialogTracker(socialStatus!!)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window draws no background of its own around the inflated layout.
        dialog.window?.setBackgroundDrawableResource(R.color.auc_transparent)
        dialog.setCancelable(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.auc_fragment_power_pack_promotion_dialog,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs once just before the next draw, so the screen is logged when the dialog is about to
        // show rather than at inflation.
        view.doOnPreDraw {
            tracker.logScreen()
        }

        imageView = view.findViewById(R.id.iv_image)
        titleTv = view.findViewById(R.id.tv_title)
        descriptionTv = view.findViewById(R.id.tv_subtitle)
        positiveActionButton = view.findViewById(R.id.cb_positive_action)
        negativeActionTv = view.findViewById(R.id.tv_negative_action)
        bindData()
    }

    /**
     * Needs the views found in onViewCreated and the dialogConfig read in onCreate.
     */
    private fun bindData() {
        imageView.load(dialogConfig.image)
        titleTv.text = dialogConfig.title
        descriptionTv.text = dialogConfig.content
        positiveActionButton.text = dialogConfig.mainBtn
        // Logs the tap and dismisses even if state is already saved. It then opens mainUrl through
        // the activity only while the fragment is still attached.
        positiveActionButton.getThrottle().setOnClickListener {
            tracker.logPositiveButtonClicked()
            dismissAllowingStateLoss()
            activity?.let {
                it.runDeepLink(dialogConfig.mainUrl)
            }
        }
        negativeActionTv.text = dialogConfig.anotherBtn
        // The secondary action only logs and dismisses; it opens no link.
        negativeActionTv.getThrottle().setOnClickListener {
            tracker.logNegativeButtonClicked()
            dismiss()
        }

    }

    companion object {
        private const val ARG_SOCIAL_STATUS = "arg_auc_social_status"
        private const val ARG_DIALOG_CONFIG = "arg_auc_dialog_config"

        /**
         * Stores the status as a Serializable and the config as a Parcelable under the keys that
         * onCreate reads.
         */
        fun newInstance(
            status: SocialPackageInfo.Status,
            dialogConfig: DialogConfig
        ): PowerPackPromotionDialogFragment {
            val fragment = PowerPackPromotionDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ARG_SOCIAL_STATUS, status)
                putParcelable(ARG_DIALOG_CONFIG, dialogConfig)
            }
            return fragment
        }
    }
}
