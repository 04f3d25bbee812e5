/*
 * Builds the settings screen and routes each row tap to its destination: a preference activity
 * picked by a type code, an in-app web page, an external page, the share chooser, the store
 * listing, or a privacy flow. Rows for chat, customer service, the privacy dashboard, do-not-sell
 * and developer options are shown only when feature flags or the build type allow them. Editing
 * member info runs through the view model: a tap checks login, the view model checks permission,
 * and the observed result either opens the register screen in modify mode or passes the error on.
 * The privacy rows build a session request, show a progress dialog, and open the returned URI in a
 * custom tab; either callback hides the progress again.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.quatador.mobile.privacy.PrivacyManager
import com.quatador.mobile.privacy.PrivacySession
import com.quatador.mobile.privacy.PrivacyTrapsManager
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.activity.AucCreditsActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucPreferenceActivity
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.controller.findProgressDialogController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.ui.CenterImageSpan
import com.yahoo.mobile.client.android.ecauction.util.ConsumerServiceDialogueUtil
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils
import com.yahoo.mobile.client.android.ecauction.util.WindowBackgroundUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.Event
import com.yahoo.mobile.client.android.ecauction.viewmodel.SettingsFragmentViewModel
import com.yahoo.mobile.client.android.ecauction.viewmodel.SettingsFragmentViewModel.RoleCheckResult
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlin.jvm.JvmStatic

class SettingsFragment : ECBaseFragment(), View.OnClickListener {

    /**
     * APP_NAME is the package name, read from the application context when the class loads; the
     * store and share links are built from it.
     */
    companion object {
        private const val CREDITS_PATH = "file:///android_asset/credits.html"
        private val APP_NAME = ECAuctionApplication.context.packageName
        private val TAG = SettingsFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() : SettingsFragment{
            return SettingsFragment()
        }
    }

    /**
     * These lateinit views are assigned only inside their feature-flag branches in onViewCreated,
     * so reading one when its flag was off throws UninitializedPropertyAccessException.
     */
    private lateinit var chatSettingsView: View
    private lateinit var doNotSellView: TextView
    private lateinit var privacyDashboardView: TextView
    /**
     * Set in onCreate, which runs before onViewCreated observes its LiveData. The provider scopes
     * it to this fragment, so it outlives configuration changes.
     */
    private lateinit var viewModel: SettingsFragmentViewModel

    /**
     * Formatted once, on first access, from the version name and version code.
     */
    private val versionInfo by lazy {
        string(R.string.auc_settings_subtitle_version, PackageInfoUtils.getVersionName(), PackageInfoUtils.getVersionCode())
    }

    /**
     * Called when the view model reports a failed permission check; the error handler also
     * receives the activity, which may be null if the fragment is detached.
     */
    private fun handleEditMemberInfoPermissionError(throwable: Throwable) {
        ErrorHandleUtils.errorHandling(throwable, activity, TAG)
    }

    override fun getTitle(): String {
        return getString(R.string.auc_settings_title)
    }

    /**
     * Created on first use, which is normally the first tap on the policy row, so the builder
     * needs an attached activity at that moment. The order of this array must match the indices in
     * the when below: 0 terms, 1 privacy, 2 ToS page, 3 about auctions, 4 credits.
     */
    private val policyDialog: AlertDialog by lazy {
        val builder = AlertDialog.Builder(activity)
        val arrays = arrayOf(getString(R.string.auc_settings_policy_item_terms_updated),
                getString(R.string.auc_settings_policy_item_privacy_updated),
                getString(R.string.auc_settings_policy_item_tos),
                getString(R.string.auc_settings_policy_item_about_auctions),
                getString(R.string.auc_settings_policy_item_credits)
        )
        // which is the tapped row's index in the array. An index not listed in the when does
        // nothing.
        builder.setItems(arrays, DialogInterface.OnClickListener { dialog, which ->

            when (which) {
                0 -> {
                    // activity?.apply skips the call when the fragment is detached.
                    activity?.apply {
                        ECAccountManager.instance.openTermOfServiceScreen(activity = this)
                    }
                }
                1 -> {
                    activity?.apply {
                        ECAccountManager.instance.openPrivacyPolicyScreen(activity = this)
                    }
                }
                2 -> loadPolicyExternalLink()
                3 -> onAboutAuctionsClick()
                4 -> onPolicyCreditsClick()
            }
        })

        builder.setNegativeButton(getString(R.string.auc_btn_cancel)) { dialog, _ -> dialog.dismiss() }
        builder.create()
    }

    /**
     * Pushes an in-app web page fragment titled with the ToS string, then dismisses the policy
     * dialog.
     */
    internal fun loadPolicyExternalLink() {
        val url = "https://auction.example/help/new_auc/policy/tos.html"
        val fragment = ECPromotionWebPageFragment.newInstance(url, getString(R.string.auc_settings_policy_item_tos), false)
        pushFragment(fragment)
        policyDialog.dismiss()
    }

    internal fun onAboutAuctionsClick() {
        val url = "https://help.example/kb/SLN35160.html"
        val fragment = ECPromotionWebPageFragment.newInstance(url, getString(R.string.auc_settings_policy_item_about_auctions), false)
        pushFragment(fragment)
        policyDialog.dismiss()
    }

    /**
     * The credits activity reads the page to show from the "extra_url" extra; here it is the
     * bundled credits asset.
     */
    internal fun onPolicyCreditsClick() {
        val intent = Intent(this.requireContext(), AucCreditsActivity::class.java)
        intent.putExtra("extra_url", CREDITS_PATH)

        startActivity(intent)
        policyDialog.dismiss()
    }

    /**
     * Does nothing if the fragment has no activity or no navigation controller is found.
     */
    private fun pushFragment(fragment: ECBaseFragment) {
        activity?.apply {
            findNavigationController()?.pushChildFragment(fragment)
        }
    }

    /**
     * Disables the search menu, removes the action bar elevation, hides the tab bar and applies
     * the gradient window background before any view exists. It then logs the display event with
     * the login status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        hideActionBarElevation()
        isShowTab = false
        activity?.window?.let {
            with(WindowBackgroundUtils) { it.setGradient() }
        }
        viewModel = ViewModelProvider(this).get(SettingsFragmentViewModel::class.java)

        FlurryTracker.logEvent("common_sidebar_display", ECEventParams().setLoginStatus())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.auc_fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
        // getContentIfNotHandled returns null for a result that was already consumed, so a
        // re-delivered event, for example after rotation, does not open the register screen twice.
        viewModel.roleCheckResultLiveData.observe(viewLifecycleOwner, Observer<Event<RoleCheckResult>> { result ->
            result.getContentIfNotHandled()?.apply {
                when (this) {
                    RoleCheckResult.Success -> {
                        pushAuctionsAccountFragment()
                    }
                    is RoleCheckResult.Failure -> {
                        handleEditMemberInfoPermissionError(throwable)
                    }
                }
            }
        })

        // Each row's click goes to its own private handler; onClick below is not used for these
        // rows.
        view.findViewById<View>(R.id.vdtv_settings_auction_account).setOnClickListener { onAuctionAccountClick() }
        view.findViewById<View>(R.id.vdtv_settings_search_record).setOnClickListener { onSearchRecordClick() }
        view.findViewById<View>(R.id.vdtv_settings_live).setOnClickListener { onLiveClick() }
        view.findViewById<View>(R.id.vdtv_settings_notification).setOnClickListener { onNotificationClick() }
        view.findViewById<View>(R.id.vdtv_settings_feedback).setOnClickListener { onFeedbackClick() }
        view.findViewById<View>(R.id.vdtv_settings_share).setOnClickListener { onShareClick() }
        view.findViewById<View>(R.id.vdtv_settings_rating).setOnClickListener { onRatingClick() }
        // The first tap creates the lazy dialog; later taps reuse the same instance.
        view.findViewById<View>(R.id.ll_settings_policy).setOnClickListener { policyDialog.show() }

        val subtitleVersionTextView = view.findViewById<TextView>(R.id.tv_settings_version)
        subtitleVersionTextView.text = versionInfo

        // The chat row is made visible and clickable only here, when the chat feature is enabled.
        if (FeatureControlUtils.isEnableChat()) {
            chatSettingsView = view.findViewById(R.id.vdtv_settings_chat_settings)
            chatSettingsView.visibility = View.VISIBLE
            chatSettingsView.setOnClickListener { onChatSettingsClick() }
        }

        if (FeatureControlUtils.isEnableDialCustomerServiceOnSettingsFragment) {
            view.findViewById<View>(R.id.vdtv_settings_dial_customer_service).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onDialCustomerServiceClicked()
                }
            }
        }

        // The local variable shadows the field of the same name. It is stored into the field only
        // after its text, visibility and listener are set.
        if (FeatureControlUtils.isEnablePrivacy()) {
            val privacyDashboardView = view.findViewById<AppCompatTextView>(R.id.vdtv_settings_privacy_dashboard)
            privacyDashboardView.text = PrivacyManager.getPrivacyDashboardLinkText(requireContext())
            privacyDashboardView.visibility = View.VISIBLE
            privacyDashboardView.setOnClickListener {
                onPrivacyDashboardClicked()
            }
            this.privacyDashboardView = privacyDashboardView
        }

        // In release builds the privacy traps manager decides from the privacy account; in other
        // builds this is always true, so the row then depends only on the feature flag.
        val isNeedShowDoNotSellAllowed = if (ECAuctionApplication.isRelease()) {
            PrivacyTrapsManager.with(view.context).shouldShowDoNotSellLink(ECAccountManager.instance.privacyAccount)
        } else true
        if (FeatureControlUtils.isEnableDoNotSell() && isNeedShowDoNotSellAllowed) {
            doNotSellView = view.findViewById(R.id.vdtv_settings_do_not_sell)
            doNotSellView.setOnClickListener { onDoNotSellClicked() }
            // Append the privacy rights icon after the link text
            val text = PrivacyManager.getDoNotSellLinkText(requireContext()) + "  "
            val spannableString = SpannableString(text)
            val drawable = ContextCompat.getDrawable(doNotSellView.context, R.drawable.auc_icon_privacy_rights)
            // 15dp by 15.862dp converted to pixels and truncated. At density 2.0 that gives 30 by
            // 31, because 31.724 truncates to 31.
            val width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, resources.displayMetrics).toInt()
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.862f, resources.displayMetrics).toInt()

            // If the drawable cannot be loaded, the text is shown without the icon.
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height)
                spannableString.setSpan(CenterImageSpan(drawable), text.length - 1, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
            doNotSellView.text = spannableString
            doNotSellView.visibility = View.VISIBLE
        }

        // For Debug mode
        if (ECAuctionApplication.isNotRelease()) {
            // The developer row opens preference type 3.
            view.findViewById<View>(R.id.vdtv_settings_develop).apply {
                visibility = View.VISIBLE
                setOnClickListener { onDevelopClick() }
            }
        }
    }

    /**
     * Repeated taps within the fast-click window are ignored. Only the sign-in view id is handled,
     * and it asks the user to log in.
     */
    override fun onClick(v: View) {
        if (FastClickUtils.isFastClick()) {
            return
        }

        when (v.id) {
            R.id.account_viewholder_signin -> ECAccountManager.instance.askUserLogin(requireActivity())
        }
    }

    /**
     * The preference activity picks its screen from INTENT_PREFERENCE_TYPE. This file uses 0 for
     * notifications, 1 for live, 2 for search records, 3 for the developer row and 4 for chat
     * settings.
     */
    private fun onNotificationClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 0)
        startActivity(intent)
    }

    private fun onSearchRecordClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 2)
        startActivity(intent)
    }

    private fun onLiveClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 1)
        startActivity(intent)
    }

    /**
     * Logs the click and then opens the contact page through ACTION_VIEW. Unlike onRatingClick, it
     * does not catch ActivityNotFoundException.
     */
    private fun onFeedbackClick() {
        FlurryTracker.logEvent("sidebar_options_click", ECEventParams().setLinkName("我有話要說"))
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://contact.example/contact/index?page=contact&locale=zh_TW&y=PROD_TWAUCT"))
        startActivity(intent)
    }

    /**
     * Tries the market: scheme first. If no app handles it, startActivity throws
     * ActivityNotFoundException and the web store page for the same package is opened instead.
     */
    private fun onRatingClick() {
        FlurryTracker.logEvent("sidebar_options_click", ECEventParams().setLinkName("給予評分鼓勵"))
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_NAME))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_NAME))
            startActivity(intent)
        }

    }

    private fun onChatSettingsClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 4)
        startActivity(intent)
    }

    /**
     * Sends plain text through a chooser with no title. The text is the share string followed by a
     * blank line and the store link with the zh_TW language parameter.
     */
    private fun onShareClick() {
        FlurryTracker.logEvent("sidebar_options_click", ECEventParams().setLinkName("分享這個App"))
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.auc_share_app_subject))
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.auc_share_app_text) + "\n\n http://play.google.com/store/apps/details?id=" + APP_NAME + "&hl=zh_TW")
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Logged-in users go through the view model's permission check, and the outcome arrives
     * through the observer set up in onViewCreated. Other users are asked to log in, and nothing
     * else happens until they tap again.
     */
    private fun onAuctionAccountClick() {
        FlurryTracker.logEvent("sidebar_options_click", ECEventParams().setLinkName("編輯會員資料"))
        if (ECAccountManager.instance.isLogin) {
            viewModel.checkEditMemberInfoPermission()
        } else {
            ECAccountManager.instance.askUserLogin(requireActivity())
        }
    }

    /**
     * Opens the register activity in MODIFY mode with this fragment's TAG as the source, using
     * request code 101.
     */
    private fun pushAuctionsAccountFragment() {
        val intent = Intent(this.requireContext(), AucRegisterActivity::class.java)
        intent.putExtra("INTENT_EXTRA_REGISTER_SOURCE", TAG)
        intent.putExtra("INTENT_EXTRA_REGISTER_TYPE", AucRegisterActivity.RegisterType.MODIFY)
        startActivityForResult(intent, 101)
    }

    // For Debugging
    private fun onDevelopClick() {
        val intent = Intent(context, AucPreferenceActivity::class.java)
        intent.putExtra("INTENT_PREFERENCE_TYPE", 3)
        startActivity(intent)
    }

    /**
     * If the builder returns null, the function returns before the progress dialog appears.
     * Otherwise progress is shown first, and the login hint and brand are added only when the
     * active account has them. The callback, and the privacy account when one exists, are attached
     * before build(), and prepareDashboard starts the request.
     */
    private fun onPrivacyDashboardClicked() {
        context?.let {
            val privacyRequest = PrivacySession.Request.builder(it) ?: return
            activity?.findProgressDialogController()?.showProgressDialog()
            val activeAccount = ECAccountManager.instance.activeAccount
            activeAccount?.userName?.let { userName->
                privacyRequest.loginHint(userName)
            }
            activeAccount?.brand?.let { brand->
                privacyRequest.brand(brand)
            }

            privacyRequest.callback(object : PrivacySession.Callback {
                override fun success(response: PrivacySession.Response) {
                    // The callback may arrive after the fragment has detached, so context is
                    // checked again. A null URI skips the launch, but the progress dialog is
                    // hidden in every case.
                    context?.let {
                        CustomTabsIntent.Builder().build().launchUrl(it, response.uri ?: return@let)
                    }
                    activity?.findProgressDialogController()?.hideProgressBar()
                }

                override fun failure(exception: Exception) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                    activity?.findProgressDialogController()?.hideProgressBar()
                }
            })
            ECAccountManager.instance.privacyAccount?.let { privacyRequest.privacyAccount(it) }

            PrivacyManager.prepareDashboard(privacyRequest.build())
        }
    }

    /**
     * Follows the same request flow as the privacy dashboard, but without attaching the privacy
     * account, and it finishes with prepareDoNotSellLink.
     */
    private fun onDoNotSellClicked() {
        context?.let {
            val privacyRequest = PrivacySession.Request.builder(it) ?: return
            activity?.findProgressDialogController()?.showProgressDialog()
            val activeAccount = ECAccountManager.instance.activeAccount
            activeAccount?.userName?.let { userName->
                privacyRequest.loginHint(userName)
            }
            activeAccount?.brand?.let { brand->
                privacyRequest.brand(brand)
            }

            privacyRequest.callback(object : PrivacySession.Callback {
                override fun success(response: PrivacySession.Response) {
                    // With no context or a null URI nothing is launched, and the progress dialog
                    // is still hidden.
                    context?.let {
                        CustomTabsIntent.Builder().build().launchUrl(it, response.uri ?: return@let)
                    }
                    activity?.findProgressDialogController()?.hideProgressBar()
                }

                override fun failure(exception: Exception) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                    activity?.findProgressDialogController()?.hideProgressBar()
                }
            })

            PrivacyManager.prepareDoNotSellLink(privacyRequest.build())
        }
    }

    /**
     * Shows the dialogue through the child fragment manager, tagged with this fragment's hashCode.
     * It does nothing when the fragment has no context.
     */
    private fun onDialCustomerServiceClicked() {
        context?.let {
            ConsumerServiceDialogueUtil().getDialogue(it).show(childFragmentManager, hashCode().toString())
        }
    }
}
