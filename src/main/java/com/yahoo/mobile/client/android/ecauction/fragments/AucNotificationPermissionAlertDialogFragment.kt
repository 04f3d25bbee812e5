/*
 * Shows a dialog, drawn with Compose inside a dialog fragment, that asks the user to turn on
 * notifications. show() puts a NotificationType into the arguments bundle, and onCreateView reads
 * it back to pick the title string. The positive button calls
 * PermissionRequest.launchNotificationSettings and the negative button dismisses the dialog.
 * onResume checks the permission every time the fragment resumes, so the dialog closes itself once
 * the permission has been granted.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.StringRes
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.ecauction.composable.NotificationPermissionAlertDialog
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.ecauction.util.PermissionUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.permission.PermissionRequest

class AucNotificationPermissionAlertDialogFragment : ECSuperDialogFragment() {

    /**
     * Each constant holds the title string resource for its case. The constant is passed through
     * the arguments bundle as a Serializable, which works because Kotlin enums are serializable.
     */
    enum class NotificationType(@StringRes val titleRes: Int) {
        Normal(R.string.auc_notification_alert_dialog_title),
        FlashSale(R.string.auc_notification_alert_dialog_flash_sale_title),
        FollowStore(R.string.auc_notification_alert_dialog_follow_host_title),
        CompleteOrder(R.string.auc_notification_alert_dialog_complete_order_title)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // requestFeature must run before any content is set on the window. This hook runs
            // before the fragment attaches its view.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Either a tap outside the dialog or the back button dismisses it.
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // From API 33 the typed overload is used. Older versions use the untyped call with a safe
        // cast. In both cases a missing or wrong-typed value becomes null, and null throws
        // IllegalArgumentException. requireArguments also throws if no bundle was set, so create
        // this fragment through show().
        val type: NotificationType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable(NOTIFICATION_TYPE, NotificationType::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getSerializable(NOTIFICATION_TYPE) as? NotificationType
        }) ?: throw IllegalArgumentException("NotificationType is null.")

        val context = requireContext()
        return ComposeView(context).apply {
            // The composition is disposed when the lifecycle owner of the view tree is destroyed,
            // not when the view is detached.
            setViewCompositionStrategy(
                    ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AuctionTheme {
                    // The click lambdas are remembered with the fragment as the key, so
                    // recomposition does not rebuild them. The positive lambda calls
                    // requireContext when it is clicked rather than capturing the local context.
                    NotificationPermissionAlertDialog(
                            titleRes = remember { mutableIntStateOf(type.titleRes) }.intValue,
                            onPositiveButtonClick = remember(this@AucNotificationPermissionAlertDialogFragment) {
                                { PermissionRequest.launchNotificationSettings(requireContext()) }
                            },
                            onNegativeButtonClick = remember(this@AucNotificationPermissionAlertDialogFragment) {
                                { dismissAllowingStateLoss() }
                            }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Because this runs on every resume, coming back from the settings screen with the
        // permission granted closes the dialog. Using the state-loss variant avoids a crash if the
        // state has already been saved.
        if (PermissionUtils.hasNotificationPermission(requireActivity())) {
            dismissAllowingStateLoss()
        }
    }

    override fun getTheme(): Int {
        return R.style.Theme_ECAuction_Dialog
    }

    companion object {

        private const val NOTIFICATION_TYPE = "NOTIFICATION_TYPE"

        fun show(fragmentManager: FragmentManager, type: NotificationType) {
            val fragment = AucNotificationPermissionAlertDialogFragment()
                    .apply {
                        arguments = Bundle().apply {
                            putSerializable(NOTIFICATION_TYPE, type)
                        }
                    }
            // Every call creates a new instance tagged with its own hashCode, so calling this
            // again does not find the earlier dialog and can stack a second one.
            fragment.show(
                    fragmentManager,
                    fragment.hashCode().toString()
            )
        }
    }
}
