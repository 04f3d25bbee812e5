/*
 * Shows a bottom sheet for a QR sign-in notification whose title, text, reject URL and account
 * guid come from the fragment arguments, with buttons to scan a QR code, reject the sign-in, or
 * close. onCreateView must run before a reject, because it is what fills rejectSignInUrl and guid.
 * A reject logs an event and hands sendRejectRequest to a thread pool; that call posts an empty
 * JSON body to the auth host for the account found by guid. On success it returns to the UI thread
 * and swaps the sheet for a floating notification that dismisses itself after three seconds.
 */
package com.quatador.mobile.platform.phoenix.core

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton
import com.yahoo.mobile.client.share.util.UiThreadUtils
import org.json.JSONObject

class QRInAppNotificationDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView from the arguments. Only its encoded path is kept when the reject URL is
     * built.
     */
    var rejectSignInUrl: String = ""
    /**
     * Used to look up the account whose user name the reject request is posted under.
     */
    var guid: String = ""
    private var accountNetworkRequest = AccountNetworkRequest.create()

    companion object {

        const val TAG = "QRInAppNotificationDialogFragment"

        // The call to activity!! throws if the fragment is no longer attached when the button is
        // tapped.
        private fun onScanQrClicked(fragment: QRInAppNotificationDialogFragment, view: View) {
            AnalyticsLogger.getInstance().logEvent("phnx_qr_comet_notification_action_scan_qr", null)
            fragment.openQrScanner(fragment.activity!!)
        }

        private fun onRejectClicked(fragment: QRInAppNotificationDialogFragment, view: View) {
            AnalyticsLogger.getInstance().logEvent("phnx_qr_comet_notification_action_reject_request", null)
            fragment.sendRequestToAuthorize(fragment.rejectSignInUrl)
        }

        private fun onCloseClicked(fragment: QRInAppNotificationDialogFragment, view: View) {
            fragment.dismiss()
        }

        // BottomSheetDialogFragment builds a BottomSheetDialog, so the cast holds. Forcing
        // STATE_EXPANDED shows the whole sheet instead of the partial peek height.
        private fun expandBottomSheet(di: DialogInterface?) {
            val dialog = di as BottomSheetDialog
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }

        private fun sendRejectRequest(fragment: QRInAppNotificationDialogFragment, yesNoPath: String) {
            val appContext = fragment.activity?.applicationContext!!
            val account = (AuthManager.getInstance(appContext) as AuthManager).getAccountByGuid(fragment.guid) as Account
            val uriBuilder = Uri.Builder().apply {
                scheme("https")
                authority(AuthConfig(appContext).host)
                appendEncodedPath(Uri.parse(yesNoPath).encodedPath)
            }
            val url = BaseUri(uriBuilder).initBuilder(appContext).build().toString()
            val data = JSONObject()
            // The account's userName!! throws if it is null. The body is always an empty JSON
            // object.
            fragment.accountNetworkRequest.postRequest(appContext, account.userName!!, url, data, object : AccountNetworkRequest.NetworkRequestResponseCallback {
                override fun onSuccess(response: String?) {
                    // The callback is not assumed to arrive on the main thread, but fragment
                    // transactions and dialogs must run there.
                    UiThreadUtils.runOnUiThread { fragment.showRejectSuccessNotification() }
                }

                override fun onFailure(errorCode: Int, httpConnectionException: HttpConnectionException?) {
                    // The sheet stays open so the request can be tried again.
                }
            })
        }

    }

    /**
     * Dismissing first keeps the sheet from staying above the scanner when the user comes back.
     */
    private fun openQrScanner(activity: Activity) {
        dismiss()
        val activityIntent = IntentBuilder.QrActivityIntent().build(activity)
        activity.startActivity(activityIntent)
    }

    /**
     * Moves the whole reject request, including the account lookup, off the calling thread.
     */
    internal fun sendRequestToAuthorize(yesNoPath: String) {
        val fragment = this
        ThreadPoolExecutorSingleton.getInstance().execute { sendRejectRequest(fragment, yesNoPath) }
    }

    private fun showRejectSuccessNotification() {
        // The response can arrive after the sheet was closed, and resources throws once the
        // fragment is detached.
        if (!isAdded) return
        val title = resources.getString(R.string.phoenix_qr_reject_sign_in_success_dialog_title)
        val content = resources.getString(R.string.phoenix_qr_reject_sign_in_success_dialog_content)

        val rejectSuccessDialog = CustomDialogHelper.generateFloatingNotificationDialog(title, content,
                R.drawable.phoenix_qr_reject_sign_in_success_dialog_icon,
                false,
                R.drawable.phoenix_qr_reject_sign_in_success_dialog_left_background,
                true, -1)

        // This is scheduled before the transaction and runs even if the activity is null and
        // nothing is shown. dismissAllowingStateLoss keeps it from throwing if state was saved in
        // the meantime.
        postDelayed(DismissDialogTask(rejectSuccessDialog), 3000L)

        // A single transaction removes this sheet and adds the notification, so the two swap
        // together.
        val fragmentManager = activity?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        transaction?.remove(this)
                ?.add(rejectSuccessDialog, "")
                ?.commit()
    }

    /**
     * Creates a new main-looper Handler on each call, so the task always runs on the UI thread.
     */
    private fun postDelayed(runnableTask: Runnable, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(runnableTask, delayMillis)
    }

    class DismissDialogTask(private val dialogFragment: FloatingNotification) : Runnable {
        override fun run() {
            dialogFragment.dismissAllowingStateLoss()
        }
    }

    /**
     * A theme id of 0 means none is set, so the default Phoenix theme is used. setStyle must come
     * before super.onCreateDialog so the dialog is built with that theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val currentThemeResId = ThemeManager.themeResId
        val themeResId = if (currentThemeResId != 0) currentThemeResId else R.style.Theme_Phoenix_DayNight_Default
        setStyle(STYLE_NORMAL, themeResId)
        val dialog = super.onCreateDialog(savedInstanceState)
        // This waits until the sheet is shown, because the design_bottom_sheet view only exists
        // once the dialog is showing.
        dialog.setOnShowListener { di -> expandBottomSheet(di) }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(com.quatador.mobile.platform.phoenix.accountkey.R.layout.phoenix_qr_notification_dialog_fragment, container, false)
        val closeQrDialog = view.findViewById<ImageView>(com.quatador.mobile.platform.phoenix.accountkey.R.id.qrNotificationButtonClose)
        val scanQrTextView = view.findViewById<TextView>(com.quatador.mobile.platform.phoenix.accountkey.R.id.qrNotificationButtonScanQRCode)
        val rejectSignInTextView = view.findViewById<TextView>(com.quatador.mobile.platform.phoenix.accountkey.R.id.qrNotificationButtonRejectSignIn)

        scanQrTextView.setOnClickListener { view -> onScanQrClicked(this, view) }
        rejectSignInTextView.setOnClickListener { onRejectClicked(this, it) }
        closeQrDialog.setOnClickListener { view -> onCloseClicked(this, view) }

        val args = arguments
        val titleText = args?.getString("com.yahoo.android.account.auth.alert.message")
        view.findViewById<TextView>(com.quatador.mobile.platform.phoenix.accountkey.R.id.qrNotificationTitle).text = titleText

        val contentText = args?.getString("com.yahoo.android.account.auth.alert.subtitle")
        view.findViewById<TextView>(com.quatador.mobile.platform.phoenix.accountkey.R.id.qrNotificationTextContent).text = contentText

        // When an argument is missing, toString on the null result gives the text "null", not an
        // empty string.
        rejectSignInUrl = args?.getString("com.yahoo.android.account.auth.no").toString()
        guid = args?.getString("guid").toString()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // In landscape only, horizontal margins are put on the sheet's container. The code assumes
        // that container is a child of a CoordinatorLayout, and the casts throw otherwise.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val parent = view?.parent as View
            val params = parent.layoutParams as CoordinatorLayout.LayoutParams
            val margin = R.dimen.phoenix_qr_notification_margin_horizontal_land
            params.setMargins(resources.getDimensionPixelSize(margin),
                    0, resources.getDimensionPixelSize(margin), 0)
            parent.layoutParams = params
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
