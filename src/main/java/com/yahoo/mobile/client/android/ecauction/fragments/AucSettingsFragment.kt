/*
 * Builds the settings screen. onCreateView inflates a view binding, and onViewCreated connects
 * each row to a private handler, mostly through throttled click listeners. Each handler does one
 * of three things: starts an activity, pushes a child fragment through the activity's navigation
 * controller, or shows a dialog on childFragmentManager. Several rows open the same
 * AucPreferenceActivity and differ only in the INTENT_PREFERENCE_TYPE integer they pass. The
 * policy row opens a list dialog that is built lazily; its items lead to web pages, account
 * manager screens or the credits activity.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat

import com.quatador.mobile.privacy.PrivacyLink
import com.yahoo.mobile.client.android.ecauction.activity.AucCreditsActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecauction.controller.findProgressDialogController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSettingsBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ConsumerServiceDialogueUtil
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import io.embrace.android.embracesdk.Embrace

import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionCode
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionName
import com.yahoo.mobile.client.android.libs.ecmix.utils.getVersionPrefix

class AucSettingsFragment : AucFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed. The binding getter throws NullPointerException if it is read outside that
     * window.
     */
    private var _binding: AucFragmentSettingsBinding? = null
    private val binding: AucFragmentSettingsBinding get() = _binding!!

    /**
     * Built the first time the policy row is tapped, then reused for the fragment's lifetime. The
     * indices in the click handler follow the order of the string array, so reordering the array
     * means renumbering the when branches.
     */
    private val policyDialog: AlertDialog by lazy {
        AlertDialog.Builder(activity).apply {
            setItems(
                arrayOf(
                    getString(R.string.auc_settings_policy_item_terms_updated),
                    getString(R.string.auc_settings_policy_item_privacy_updated),
                    getString(R.string.auc_settings_policy_item_tos),
                    getString(R.string.auc_settings_policy_item_about_auctions),
                    getString(R.string.auc_settings_policy_item_credits)
                )
            ) { _, which ->
                when (which) {
                    // Items 0 and 1 do nothing while the fragment is detached, because activity is
                    // null then.
                    0 -> activity?.let { AucAccountManager.getInstance().openTermOfServiceScreen(it) }
                    1 -> activity?.let { AucAccountManager.getInstance().openPrivacyPolicyScreen(it) }
                    2 -> loadPolicyExternalLink()
                    3 -> onAboutAuctionsClick()
                    4 -> onPolicyCreditsClick()
                }
            }
            setNegativeButton(getString(R.string.auc_btn_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        }.create()
    }

    /**
     * Pushes the terms page as a web child fragment. The third argument to newInstance, false, is
     * passed by position after two named arguments.
     */
    private fun loadPolicyExternalLink() {
        pushFragment(
            AucPromotionWebPageFragment.newInstance(
                url = AucEndpointManager.getTosUrl(),
                title = getString(R.string.auc_settings_policy_item_tos),
                false
            )
        )
        // Dismiss runs after pushFragment returns, so the dialog closes even when no navigation
        // controller was found and the push was skipped.
        policyDialog.dismiss()
    }

    private fun onAboutAuctionsClick() {
        pushFragment(
            AucPromotionWebPageFragment.newInstance(
                url = AucEndpointManager.getAboutAuctionUrl(),
                title = getString(R.string.auc_settings_policy_item_about_auctions),
                false
            )
        )
        policyDialog.dismiss()
    }

    /**
     * Logged-in users are sent to the register page in MODIFY mode. Otherwise the account manager
     * asks them to log in; requireActivity throws if the fragment is detached.
     */
    private fun onAuctionAccountClick() {
        FlurryTracker.logEvent(
            "sidebar_options_click",
            ECEventParams().apply { setLinkName("\u7de8\u8f2f\u6703\u54e1\u8cc7\u6599") }
        )
        if (AucAccountManager.getInstance().isLogin()) {
            pushAuctionsAccountFragment()
        } else
            AucAccountManager.getInstance().askUserLogin(requireActivity())
    }

    /**
     * Opens the preference activity with type 5. Type 4 is the develop row, 3 labs, 2 search
     * record, 1 live and 0 notifications, all going through the same activity.
     */
    private fun onChatSettingsClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 5)
        startActivity(intent)
    }

    /**
     * Reached only from the develop row, which onViewCreated shows only in non-release builds.
     */
    private fun onDevelopClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 4)
        startActivity(intent)
    }

    /**
     * The dialog's tag comes from this fragment's hashCode, so it can be found in
     * childFragmentManager.
     */
    private fun onDialCustomerServiceClicked() {
        context?.let {
            ConsumerServiceDialogueUtil().getDialogue(it).show(childFragmentManager, hashCode().toString())
        }
    }

    private fun onFeedbackClick() {
        FlurryTracker.logEvent(
            "sidebar_options_click",
            ECEventParams().apply { setLinkName("\u6211\u6709\u8a71\u8981\u8aaa") }
        )
        val fragment = AucImageAccessibleWebPageFragment.newInstance(
            url = AucEndpointManager.getUserVoiceUrl()
        )
        // Takes the same push path as pushFragment, and is skipped when detached or when the
        // activity has no navigation controller.
        activity?.let { it.findNavigationController()?.pushChildFragment(fragment) }
    }

    /**
     * Passes an empty title, unlike the member verification dialog below, which passes a string
     * resource.
     */
    private fun onKycVerifyClick() {
        val fragment = AucKycVerifyWebPageDialogFragment.newInstance(
            title = "",
            url = AucEndpointManager.getKycVerifyUrl()
        )
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    private fun onLabsClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 3)
        startActivity(intent)
    }

    private fun onLiveClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 1)
        startActivity(intent)
    }

    private fun onMemberVerificationStateClick() {
        val fragment = AucMemberVerificationStateWebPageDialogFragment.newInstance(
            title = string(R.string.auc_settings_item_member_verification_state),
            url = AucEndpointManager.getMemberVerificationStateUrl()
        )
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    private fun onNotificationClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 0)
        startActivity(intent)
    }

    private fun onPolicyCreditsClick() {
        startActivity(
            Intent(requireContext(), AucCreditsActivity::class.java).apply {
                putExtra("extra_url", "file:///android_asset/credits.html")
            }
        )
        policyDialog.dismiss()
    }

    /**
     * Returns early if the fragment is detached. The builder gets the login hint and brand from
     * the active account, and the privacy account, each only when it is non-null; it is then shown
     * on the host activity.
     */
    private fun onPrivacySettingClicked() {
        val activity = activity ?: return
        val builder = PrivacyLink.PrivacySettingsViewBuilder()
        activity?.findProgressDialogController()?.showProgressDialog()

        AucAccountManager.getInstance().getActiveAccount()?.apply {
            builder.loginHint(userName)
            builder.brand(brand)
        }

        AucAccountManager.getInstance().privacyAccount?.let {
            builder.privacyAccount(it)
        }
        activity?.findProgressDialogController()?.hideProgressBar()

        builder.show(activity)
    }

    private fun onRatingClick() {
        FlurryTracker.logEvent(
            "sidebar_options_click",
            ECEventParams().apply { setLinkName("\u7d66\u4e88\u8a55\u5206\u9f13\u52f5") }
        )
        // Tries the store app's market URI first. If no activity handles that scheme,
        // startActivity throws ActivityNotFoundException and the web store page for the same
        // package is opened instead.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$APP_NAME")))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$APP_NAME")
                )
            )
        }
    }

    private fun onSearchRecordClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 2)
        startActivity(intent)
    }

    private fun onShareClick() {
        FlurryTracker.logEvent(
            "sidebar_options_click",
            ECEventParams().apply { setLinkName("\u5206\u4eab\u9019\u500bApp") }
        )
        // The shared text is the resource text, a blank line, and the store URL for this package.
        // A null chooser title leaves the platform's default title.
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.auc_share_app_subject))
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, getString(R.string.auc_share_app_text) +
                    "\n\n http://play.google.com/store/apps/details?id=" + APP_NAME + "&hl=zh_TW"
        )
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Opens the register page in MODIFY mode and passes TAG to the activity-result controller.
     * Skipped when detached or when the activity returns no controller.
     */
    private fun pushAuctionsAccountFragment() {
        activity?.let {
            it.findActivityResultController()?.launchRegisterPage(AucRegisterActivity.RegisterType.MODIFY, TAG)
        }
    }

    private fun pushFragment(fragment: AucFragment) {
        activity?.let { it.findNavigationController()?.pushChildFragment(fragment) }
    }

    /**
     * The getter always returns the settings title resource, whatever was set; the setter only
     * forwards the value to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_settings_title)
    }

    /**
     * Applies the system bar insets. The top margin becomes the top inset plus the action bar
     * height when the action bar is shown; for example, 24 + 56 = 80 px, or 24 px when it is
     * hidden. The settings container gets bottom padding equal to the bottom inset. The cast
     * throws if the view's layout params are not MarginLayoutParams, and the insets are returned
     * as received.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat) = insets.apply {
        val insetsCompat = getInsets(WindowInsetsCompat.Type.systemBars())
        (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            setMargins(
                leftMargin,
                insetsCompat.top + (if (isShowActionBar) ECSuperViewUtils.actionBarHeight else 0),
                rightMargin,
                bottomMargin,
            )
            // Assigning layoutParams back is what makes the view lay out again with the new
            // margins.
            v.layoutParams = this
        }
        v.findViewById<View>(R.id.settings_container).run {
            setPadding(paddingLeft, paddingTop, paddingRight, insetsCompat.bottom)
        }
    }

    /**
     * Handles only the sign-in view. Returns at once when FastClickUtils reports a fast click.
     */
    override fun onClick(v: View) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        when (v.id){
            R.id.account_viewholder_signin ->
                AucAccountManager.getInstance().askUserLogin(requireActivity())
        }
    }

    /**
     * Turns off the search menu, the action bar shadow and the tab bar before the view exists.
     * Then logs a display event that carries the current login status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setIsActionBarShadowVisible(false)
        setIsShowTabBar(false)

        FlurryTracker.logEvent("common_sidebar_display", ECEventParams().setLoginStatus())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Drops the binding reference first, so nothing reaches the views through binding while the
     * view is being torn down.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every row listener is set through throttle, so repeated taps in quick succession are
        // filtered.
        binding.vdtvSettingsAuctionAccount.throttle.setOnClickListener {
            onAuctionAccountClick()
        }

        binding.vdtvSettingsSearchRecord.throttle.setOnClickListener {
            onSearchRecordClick()
        }

        binding.vdtvSettingsLive.throttle.setOnClickListener {
            onLiveClick()
        }

        binding.vdtvSettingsNotification.throttle.setOnClickListener {
            onNotificationClick()
        }

        binding.vdtvSettingsFeedback.throttle.setOnClickListener {
            onFeedbackClick()
        }

        binding.vdtvSettingsShare.throttle.setOnClickListener {
            onShareClick()
        }

        binding.vdtvSettingsRating.throttle.setOnClickListener {
            onRatingClick()
        }

        // The first tap builds the lazy policy dialog; later taps show the same instance.
        binding.llSettingsPolicy.throttle.setOnClickListener {
            policyDialog.show()
        }

        // versionInfo is computed once per fragment instance, so a recreated view shows the cached
        // string.
        binding.tvSettingsVersion.text = versionInfo

        binding.vdtvSettingsChatSettings.run {
            visibility = View.VISIBLE
            throttle.setOnClickListener {
                onChatSettingsClick()
            }
        }

        // The customer service row is made visible only when this feature flag is on; otherwise it
        // keeps its visibility from the layout.
        if (FeatureControlUtils.isEnableDialCustomerServiceOnSettingsFragment) {
            binding.vdtvSettingsDialCustomerService.run {
                visibility = View.VISIBLE
                throttle.setOnClickListener {
                    onDialCustomerServiceClicked()
                }
            }
        }

        // The label comes from the privacy library. Unlike the other rows, this listener is set
        // directly, without throttle.
        binding.vdtvSettingsPrivacy.run {
            text = PrivacyLink.getPrivacySettingsText(context)
            setOnClickListener {
                onPrivacySettingClicked()
            }
        }
        binding.vdtvSettingsLabs.throttle.setOnClickListener {
            onLabsClick()
        }

        binding.vdtvSettingsLegalNameVerify.run {
            visibility = View.VISIBLE
            throttle.setOnClickListener {
                onKycVerifyClick()
            }
        }

        binding.vdtvSettingsMemberVerificationState.run {
            visibility = View.VISIBLE
            throttle.setOnClickListener {
                onMemberVerificationStateClick()
            }
        }

        // The developer row is shown only for non-release build types.
        if (ECSuperEnvironment.buildType.isNotRelease()) {
            binding.vdtvSettingsDevelop.run {
                visibility = View.VISIBLE
                throttle.setOnClickListener {
                    onDevelopClick()
                }
            }
        }
    }

    companion object {
        private val TAG = AucSettingsFragment::class.java.simpleName
        /**
         * Read again on every access from the environment context's package name. It is used in
         * the store URLs for rating and sharing.
         */
        private val APP_NAME: String get() = ECSuperEnvironment.context.packageName
        private const val CREDITS_PATH = "file:///android_asset/credits.html"

        fun newInstance(): AucSettingsFragment {
            return AucSettingsFragment()
        }
    }

    /**
     * Formats the version subtitle from the prefix, version name, version code and the Embrace
     * device id, in that argument order.
     */
    private val versionInfo by lazy {
        string(
            R.string.auc_settings_subtitle_version,
            getVersionPrefix(),
            getVersionName(),
            getVersionCode(),
            Embrace.getInstance().deviceId
        )
    }
}
