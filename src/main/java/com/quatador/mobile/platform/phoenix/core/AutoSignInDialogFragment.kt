/*
 * Shows a toast-like dialog at the bottom of the screen saying the user was signed in
 * automatically, with the display name and avatar taken from the fragment arguments. show() adds
 * the dialog only while the fragment manager's state is not saved and schedules its dismissal on
 * the main looper after the given delay. onResume logs the display and clears the
 * AutoSignInManager flag. onStop dismisses the dialog, and tapping it opens the account switcher
 * activity.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.quatador.mobile.platform.phoenix.core.databinding.PhoenixFragmentAutoSignInDialogBinding

/**
 * A representation of a auto sign-in toast.
 */
internal class AutoSignInDialogFragment : DialogFragment() {
    /**
     * The activity is loaded by name with Class.forName, so if the class is absent a click only
     * dismisses the dialog.
     */
    private val accountSwitcherActivityClassName =
        "com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        retainInstance = true
        // The themed clone makes the inflated views use the Phoenix DayNight style whatever theme
        // the host activity has.
        val localInflater = inflater.cloneInContext(
            ContextThemeWrapper(
                activity,
                R.style.Theme_Phoenix_DayNight_Default
            )
        )
        val autoSignInBinding: PhoenixFragmentAutoSignInDialogBinding =
            PhoenixFragmentAutoSignInDialogBinding.inflate(localInflater, container, false)
        val rootView = autoSignInBinding.root
        val autoSignInBackground = autoSignInBinding.autoSignInBackground
        val displayUsername = arguments?.getString(DISPLAY_USERNAME_KEY)
        val displayIconUri = arguments?.getString(DISPLAY_IMAGE_URI_KEY)
        // htmlEncode escapes the name before it is wrapped in <b>, so a name such as "a<b" is
        // displayed literally rather than parsed as markup.
        val responseText = activity!!.getString(
            R.string.phoenix_account_sign_in_toast_message,
            "<b>${displayUsername?.let { TextUtils.htmlEncode(it) }}</b>"
        )
        val spanned = HtmlCompat.fromHtml(responseText, 0x3f)
        autoSignInBinding.autoSignInUsername.text = spanned
        ImageLoader.loadImageIntoView(
            AccountNetworkAPI.getInstance(context).okHttpClient,
            context,
            displayIconUri,
            autoSignInBinding.autoSignInIcon
        )
        // A color of 0 makes the window background fully transparent, and the y offset raises the
        // dialog above the bottom edge.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        val p: WindowManager.LayoutParams? = dialog?.window?.getAttributes()
        if (p != null) {
            p.y = (resources.getDimensionPixelOffset(R.dimen.phoenix_auto_sign_in_popup_window_offset_y))
            dialog?.window?.attributes = p
        }
        autoSignInBackground.setOnClickListener {
            onClick(activity!!)
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.getInstance().logEvent("phnx_auto_sign_in_toast_shown", null)
        // Clearing the flag once the dialog is visible keeps the same message from being shown a
        // second time.
        AutoSignInManager.shouldShowAutoSignInMessage.set(false)
    }

    override fun onStop() {
        // Dismissing on stop keeps the dialog from reappearing when the user returns, and the
        // state-loss variant avoids an exception once the state has been saved.
        dismissAllowingStateLoss()
        super.onStop()
    }

    fun show(manager: FragmentManager, tag: String, delayMillis: Long) {
        // Showing after the state is saved would throw from the fragment transaction, so the
        // dialog is skipped and only an analytics event is logged.
        if (!manager.isStateSaved) {
            super.show(manager, tag)
            postDelayed(DismissDialogTask(this), delayMillis)
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_auto_sign_in_toast_not_show", null)
        }
    }

    /**
     * Dismisses the given dialog when run.
     */
    internal class DismissDialogTask(private val dialogFragment: AutoSignInDialogFragment) :
        Runnable {
        override fun run() {
            // A null fragmentManager means the dialog is no longer attached, for example after the
            // user tapped it, so there is nothing left to dismiss.
            if (dialogFragment.fragmentManager != null) {
                dialogFragment.dismissAllowingStateLoss()
            }
        }
    }

    private fun postDelayed(task: Runnable, delay: Long) {
        Handler(Looper.getMainLooper()).postDelayed(task, delay)
    }

    fun onClick(activity: FragmentActivity) {
        AnalyticsLogger.getInstance().logEvent("phnx_auto_sign_in_toast_clicked", null)
        dismiss()
        try {
            val activityClass: Class<*> = Class.forName(accountSwitcherActivityClassName)
            activity.startActivity(Intent(activity, activityClass))
        } catch (e: ClassNotFoundException) {
            e.message
        }
    }

    companion object {
        const val DISPLAY_USERNAME_KEY = "displayUsername"
        const val DISPLAY_IMAGE_URI_KEY = "displayImageUri"
        const val TAG = "AutoSignInDialog"
    }
}
