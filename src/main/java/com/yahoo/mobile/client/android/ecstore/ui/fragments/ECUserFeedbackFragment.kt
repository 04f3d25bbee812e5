/*
 * Shows a feedback form prefilled from the signed-in account, plus a colored link to the order
 * list. Sending logs the form fields to SplunkTracker and then pops this fragment. The link opens
 * the order list at once when the user is logged in; otherwise it starts sign-in, and onSignIn
 * opens the list after sign-in succeeds. All view access goes through _binding, which exists only
 * between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentUserFeedbackBinding
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class ECUserFeedbackFragment: ECFragment() {

    private var _binding: StoFragmentUserFeedbackBinding? = null

    companion object {
        fun newInstance() : ECUserFeedbackFragment {
            return ECUserFeedbackFragment()
        }
    }

    /**
     * Runs after sign-in succeeds. It checks the fragment is still valid, waits 500 ms and checks
     * again before pushing the order list, so a fragment torn down during the delay does nothing.
     */
    private val onSignIn: ECAccountUtils.OnAccountSignInResponse =
            object : ECAccountUtils.OnAccountSignInResponse {
                override fun onSignInSuccess() {
                    if (!isValid()) {
                        return
                    }
                    view?.postDelayed({
                        if (isValid()) {
                            showOrderQuery()
                        }
                    }, 500)
                }
            }

    private fun askUserLoginForOrderQuery() {
        ECAccountUtils.displaySignInActivity(activity, onSignIn)
    }

    /**
     * Throws if read before onCreateView or after onDestroyView, so click handlers and
     * sendFeedback depend on the view still existing.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentUserFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding lets the view hierarchy be released while the fragment instance
        // itself survives.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ECAccountUtils.currentAccount?.let {
            // Last name comes first, with no separator; lastName "X" and firstName "Y" give "XY".
            binding.feedbackFormName.setText(String.format("%s%s", it.lastName, it.firstName))
            binding.feedbackFormEmail.setText(it.email)
        }

        // Feedback is read and logged before popping, because popping can destroy the views that
        // sendFeedback reads.
        binding.btnSendFeedback.throttle.setOnClickListener {
            sendFeedback()

            findNavigationController()?.let { navigationController ->
                navigationController.popFragment()
            }
        }

        // Color the intro text and its trailing order query link
        val str: String = getString(R.string.sto_user_feedback_intro_order_related)
        val spannableString = SpannableString(str).apply {
            // Red runs from index 1 up to length-6 and blue from length-5 to the end, leaving
            // index 0 and index length-6 uncolored. For a 20-character string, red covers indices
            // 1–13 and blue covers 15–19. A string shorter than 7 characters would give the red
            // span an end before its start.
            setSpan(ForegroundColorSpan(color(R.color.sto_font_red)), 1, length - 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            setSpan(ForegroundColorSpan(color(R.color.sto_blue)), length - 5, str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        binding.feedbackFormGotoOrderQuery.text = spannableString

        binding.feedbackFormGotoOrderQuery.throttle.setOnClickListener {
            if (ECAccountUtils.isLogin) {
                showOrderQuery()
            } else {
                askUserLoginForOrderQuery()
            }
        }

    }

    internal fun showOrderQuery() {
        findNavigationController()?.pushChildFragment(ECOrderListFragment.newInstance())
    }

    /**
     * Collects the four form fields as plain text, which may be empty, and logs them with the
     * action "send" and the crash manager's installation id.
     */
    private fun sendFeedback() {
        val name = binding.feedbackFormName.text.toString()
        val phone = binding.feedbackFormPhone.text.toString()
        val email = binding.feedbackFormEmail.text.toString()
        val message = binding.feedbackFormMsg.text.toString()
        SplunkTracker.logUserFeedback(name, phone, email, message, "send", YCrashManager.getInstallationId())
    }

    override val title: String get() = getString(R.string.sto_user_feedback)

    /**
     * Each screen log records a smart-rating "show" event with the source "from_checkout".
     */
    override fun logScreen() {
        SplunkTracker.logSmartRating("show", "from_checkout")
    }
}
