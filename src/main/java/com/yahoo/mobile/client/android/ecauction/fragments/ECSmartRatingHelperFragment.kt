/*
 * Runs a help form where the user enters an issue plus a phone number or mail address, then
 * submits it to a log and slides in a success panel. Text watchers on the three fields call
 * checkEnableConfirmBtn, so confirm is enabled only while the issue and at least one contact are
 * non-empty. On confirm, checkStatus validates the fields and calls showError, which fills the
 * alert and sets errorFlag. Only on success do sendTrack and showSuccess run. errorFlag lives in
 * the companion object, so it is shared by every instance. While it is set, edits to the mail or
 * issue field clear the mail error styling.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentSmartRatingHelperBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.ActionbarUtils
import com.yahoo.mobile.client.android.ecauction.util.DeviceUtils
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class ECSmartRatingHelperFragment : ECBaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: AucFragmentSmartRatingHelperBinding? = null
    private val binding: AucFragmentSmartRatingHelperBinding
        get() = _binding!!

    /**
     * Horizontal size from DeviceUtils.deviceSize, used as the off-screen offset for both panels
     * in the slide animation.
     */
    private var screenX = 0

    private var inputMethodManager: InputMethodManager? = null

    companion object {
        @JvmStatic
        fun newInstance() = ECSmartRatingHelperFragment()

        /**
         * Set by showError and never cleared in this class, so after the first error every mail or
         * issue edit calls resetError.
         */
        private var errorFlag = false
        private const val ERROR_EMPTY = 0
        private const val ERROR_TYPE = 1
        private const val ERROR_ISSUE_LENGTH = 2
        private const val ERROR_NO_CONTACT = 3
        private const val ERROR_NO_ISSUE = 4
        private const val ANI_SPEED: Long = 500
    }

    override fun adjustActionbarStyle() {
        activity?.let {
            // Shows a close cross with the title and hides the tab bar.
            ActionbarUtils.showCrossWithTitle(it, actionbarStyle, this)
            it.findTabBarController()?.hideTabBar(false)
        }
        setEnableSearchMenu(false)
        isShowTab = false
    }

    override val actionbarStyle = ActionbarStyle.CLOSE_GRADIENT

    override fun getTitle(): String {
        return getString(R.string.auc_smart_rating_help_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentSmartRatingHelperBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Must run before _binding is cleared, because the window token comes from binding.root.
        inputMethodManager?.hideSoftInputFromWindow(binding.root.windowToken, 0)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inputMethodManager = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        val size = DeviceUtils.deviceSize
        screenX = size.x
        // The success panel waits off-screen to the right until it slides in
        binding.successView.x = screenX.toFloat()

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Re-checks when the length is 0 or 1, or when text was only inserted, the edges
                // where the field may turn empty or non-empty and the confirm button may change.
                if ((s?.length ?: 0) < 2 || before == 0) {
                    checkEnableConfirmBtn()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.mailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) < 2 || before == 0) {
                    checkEnableConfirmBtn()
                }
                // Any earlier error, not just a mail error, makes this edit restore the mail
                // field's normal look and hide the alert.
                if (errorFlag) {
                    resetError(ERROR_TYPE)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.issueInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the raw length, not a trimmed one.
                val trimLength = s?.length ?: 0
                // Past 100 characters only the button state is refreshed, and existing error
                // styling is left in place. For example, typing the 101st character rechecks the
                // button but does not call resetError.
                if (trimLength > 100) {
                    checkEnableConfirmBtn()
                } else {
                    if (trimLength < 2 || before == 0) {
                        checkEnableConfirmBtn()
                    }
                    if (errorFlag) {
                        resetError(ERROR_TYPE)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.btnCancel.setOnClickListener {
            requireActivity().findNavigationController()?.popFragment()
        }

        binding.btnConfirm.setOnClickListener {
            if (checkStatus()) {
                sendTrack()
                showSuccess()
            }
        }
    }

    private fun checkEnableConfirmBtn() {
        // Treats null text as empty, since `null != false` is true.
        val isPhoneEmpty = binding.phoneInput.text?.isEmpty() != false
        val isMailEmpty = binding.mailInput.text?.isEmpty() != false
        val isIssueEmpty = binding.issueInput.text?.isEmpty() != false
        if (!isIssueEmpty && (!isPhoneEmpty || !isMailEmpty)) {
            binding.btnConfirm.isEnabled = true
        } else {
            binding.btnConfirm.isEnabled = false
        }
    }

    /**
     * Returns true only when the form may be submitted, and shows the matching alert otherwise.
     */
    private fun checkStatus(): Boolean {
        val isPhoneEmpty = binding.phoneInput.text?.isEmpty() != false
        val isMailEmpty = binding.mailInput.text?.isEmpty() != false
        val isIssueEmpty = binding.issueInput.text?.isEmpty() != false

        // The branches are checked in order. Only the mail address is format-checked, and the
        // phone text is accepted as typed. For example, issue "x", phone "123", mail "" matches no
        // branch and passes. Issue "x", mail "abc" fails with ERROR_TYPE.
        when {
            isIssueEmpty -> {
                // Both contacts empty takes priority over the missing issue. For example, all
                // three fields empty shows ERROR_EMPTY, while issue "" with mail filled shows
                // ERROR_NO_ISSUE.
                if (isPhoneEmpty && isMailEmpty) {
                    showError(ERROR_EMPTY)
                    return false
                }
                showError(ERROR_NO_ISSUE)
                return false
            }

            !isIssueEmpty && isPhoneEmpty && isMailEmpty -> {
                showError(ERROR_NO_CONTACT)
                return false
            }

            !isMailEmpty -> {
                if (!verifyMail(binding.mailInput.text)) {
                    showError(ERROR_TYPE)
                    return false
                }
            }
        }

        // Hides any alert left from an earlier failed attempt before reporting success.
        binding.alertContainer.visibility = View.GONE
        return true
    }

    private fun showSuccess() {
        // The "X" property animates each view's x position. The form moves from its place to
        // -screenX while the success panel moves from screenX to 0, so the two slide left together
        // over ANI_SPEED milliseconds.
        val alphaOut = ObjectAnimator.ofFloat(binding.mainViews, "X", -screenX.toFloat())
        val alphaIn = ObjectAnimator.ofFloat(binding.successView, "X", 0f)
        val animSet = AnimatorSet()
        animSet.playTogether(alphaOut, alphaIn)
        animSet.duration = ANI_SPEED
        animSet.start()
    }

    /**
     * Restores the normal background and text colour of the field tied to the error type, then
     * empties and hides the alert whatever the type.
     */
    private fun resetError(type: Int) {
        when (type) {
            ERROR_TYPE -> {
                binding.mailInput.setBackgroundResource(R.drawable.auc_edit_text_white)
                binding.mailInput.setTextColor(resources.getColor(R.color.auc_text_dark))
            }
            ERROR_ISSUE_LENGTH, ERROR_NO_ISSUE -> {
                binding.issueInput.setBackgroundResource(R.drawable.auc_edit_text_white)
                binding.issueInput.setTextColor(resources.getColor(R.color.auc_text_dark))
            }
        }
        binding.alertDesc.text = ""
        binding.alertContainer.visibility = View.GONE
    }

    private fun sendTrack() {
        // Sends the account's ecid with the raw field contents. A null field is sent as an empty
        // string.
        val ecid = ECAccountManager.getInstance().ecid
        val phone = binding.phoneInput.text?.toString() ?: ""
        val mail = binding.mailInput.text?.toString() ?: ""
        val issue = binding.issueInput.text?.toString() ?: ""
        SplunkTracker.logSmartRatingHelp(ecid, phone, mail, issue)
    }

    /**
     * Picks the alert text for the error type and marks the offending field in the error colour
     * where one applies. ERROR_EMPTY and ERROR_NO_CONTACT only set text. An unknown type shows an
     * empty alert.
     */
    private fun showError(type: Int) {
        val message = when (type) {
            ERROR_EMPTY -> {
                getString(R.string.auc_smart_rating_help_error_empty)
            }

            ERROR_TYPE -> {
                with(binding.mailInput) {
                    setBackgroundResource(R.drawable.auc_edit_text_error)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.auc_delivery_price_error_color
                        )
                    )
                }
                getString(R.string.auc_smart_rating_help_error_type)
            }

            ERROR_ISSUE_LENGTH -> {
                with(binding.issueInput) {
                    setBackgroundResource(R.drawable.auc_edit_text_error)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.auc_delivery_price_error_color
                        )
                    )
                }
                getString(R.string.auc_smart_rating_help_error_issue_length)
            }

            ERROR_NO_CONTACT -> {
                getString(R.string.auc_smart_rating_help_error_no_contact)
            }

            ERROR_NO_ISSUE -> {
                with(binding.issueInput) {
                    setBackgroundResource(R.drawable.auc_edit_text_error)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.auc_delivery_price_error_color
                        )
                    )
                }
                getString(R.string.auc_smart_rating_help_error_no_issue)
            }

            else -> {
                ""
            }
        }
        binding.alertDesc.text = message
        binding.alertContainer.visibility = View.VISIBLE
        // Lets the mail and issue watchers clear the error once the user edits again.
        errorFlag = true
    }

    private fun verifyMail(email: CharSequence?): Boolean {
        // Requires the whole text to match Patterns.EMAIL_ADDRESS, and null counts as invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
