/*
 * Lets the user edit a group channel's verification rule in a dialog, sharing a view model with
 * the parent fragment. When the view is created, the current rule from the view model checks one
 * of three buttons and fills the matching text field. Listeners then keep the buttons mutually
 * exclusive and check the two fields as the user types. The system back press and the header back
 * icon both go through consumedBackEvent, which keeps the dialog open while the selected input
 * fails validation. When the dialog is dismissed, onDismiss writes the checked rule back to the
 * view model.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentGroupChannelEditorVerificationBinding
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.GroupChannelEditorViewModel
import com.yahoo.mobile.client.android.tripledots.model.GroupChannelVerificationRule
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.componentDialog
import com.yahoo.mobile.client.android.tripledots.utils.setCaptionPadding

/**
 * Dialog for choosing the verification rule of a group channel: none, password or question.
 * The chosen rule is passed to the parent fragment's view model when the dialog is dismissed.
 */
class GroupChannelEditorVerificationFragment :
    DialogFragment(R.layout.tds_fragment_group_channel_editor_verification) {
    private val binding: TdsFragmentGroupChannelEditorVerificationBinding
            by viewBinding(
                TdsFragmentGroupChannelEditorVerificationBinding::bind
            )

    /**
     * The view model is scoped to the parent fragment, so the rule written in onDismiss is seen by
     * the parent's editor; requireParentFragment throws if this dialog is not hosted as a child
     * fragment.
     */
    private val viewModel: GroupChannelEditorViewModel by viewModels(ownerProducer = {
        requireParentFragment()
    })
    /**
     * When validation passes, the callback disables itself and re-dispatches, so the dispatcher
     * falls through to the dialog's default back handling. Without this, onBackPressed would call
     * this callback again. It is re-enabled afterwards so the next press is validated too.
     */
    private val onBackPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!consumedBackEvent()) {
                this.isEnabled = false
                componentDialog?.onBackPressedDispatcher?.onBackPressed()
                this.isEnabled = true
            }
        }
    }

    companion object {
        /**
         * Allows only ASCII letters and digits; because of the star an empty string also matches,
         * so the minimum length is checked separately.
         */
        const val PASSWORD_REGEX_PATTERN =
            "^[a-zA-Z0-9]*$"
    }

    private fun checkPasswordIsValid(input: CharSequence): Boolean {
        // The pattern is compiled on every call, which includes every keystroke in the password
        // field.
        val regex = Regex(PASSWORD_REGEX_PATTERN)
        return regex.matches(input)
    }

    /**
     * Returns true to block closing, showing an error on the failing field and hiding its tip;
     * returns false when None is checked or the selected input is acceptable.
     */
    private fun consumedBackEvent(): Boolean {

        if (binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked) {
            val password =
                binding.tdsEditGroupChannelEditorVerifyPassword.text.toString()
            // For example "abc" (length 3) gets the hint error, "abc!" passes the length check but
            // fails the pattern and gets the format error, and "abcd" passes both.
            if (password.isEmpty() || password.length < 4) {
                binding.tdsInputLayoutGroupChannelEditorVerifyPassword
                    .error = string(R.string.tds_group_channel_editor_verification_password_hint)
                binding.tdsTvGroupChannelEditorVerifyPasswordTip.visibility = View.GONE

                return true
            } else if (!checkPasswordIsValid(password)) {
                binding.tdsInputLayoutGroupChannelEditorVerifyPassword
                    .error = string(R.string.tds_group_channel_editor_verification_password_error)
                binding.tdsTvGroupChannelEditorVerifyPasswordTip.visibility = View.GONE
                return true
            }
        } else if (binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked) {
            val question =
                binding.tdsEditGroupChannelEditorVerifyQuestion.text
            // Any non-empty text is accepted, including text made only of spaces.
            if (question.isNullOrEmpty()) {
                binding.tdsInputLayoutGroupChannelEditorVerifyQuestion
                    .error = string(R.string.tds_group_channel_editor_verification_question_hint)
                binding.tdsTvGroupChannelEditorVerifyQuestionTip.visibility = View.GONE
                return true
            }
        }

        return false

    }

    /**
     * Shows the input and tip of the checked option only, so with None checked both fields are
     * hidden.
     */
    private fun updateInputLayoutVisible() {
        binding.tdsInputLayoutGroupChannelEditorVerifyPassword.visibility =
            if (binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked) View.VISIBLE else View.GONE
        binding.tdsTvGroupChannelEditorVerifyPasswordTip.visibility =
            if (binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked) View.VISIBLE else View.GONE
        binding.tdsInputLayoutGroupChannelEditorVerifyQuestion.visibility =
            if (binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked) View.VISIBLE else View.GONE
        binding.tdsTvGroupChannelEditorVerifyQuestionTip.visibility =
            if (binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked) View.VISIBLE else View.GONE
        binding.tdsInputLayoutGroupChannelEditorVerifyPassword.error = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.Widget_TripleDots_Dialog_AdjustResize
        )
    }

    /**
     * The rule comes from whichever button is checked; if none is checked, the view model is not
     * updated. Text is read as is, with no validation at this point.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (binding.tdsRadioGroupChannelEditorVerifyNone.isChecked) {
            viewModel.updateVerifyRule(GroupChannelVerificationRule.None)
        } else if (binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked) {

            viewModel.updateVerifyRule(
                GroupChannelVerificationRule.Password(
                    binding.tdsEditGroupChannelEditorVerifyPassword.text.toString()
                )
            )
        } else if (binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked) {
            viewModel.updateVerifyRule(
                GroupChannelVerificationRule.Question(
                    binding.tdsEditGroupChannelEditorVerifyQuestion.text.toString()
                )
            )
        }

    }

    /**
     * Clones the inflater with the TDS-styled context so the dialog's views resolve that theme's
     * attributes.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(
            requireContext().withTdsStyle()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to viewLifecycleOwner, so the callback is removed when the dialog's view is
        // destroyed.
        componentDialog?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            onBackPressCallback
        )

        // The header icon applies the same validation as the system back press, then dismisses
        // allowing state loss so the call does not fail after the state has been saved.
        binding.tdsIvGroupChannelEditorCategoryBack.throttle.setOnClickListener {

            if (consumedBackEvent()) {
                return@setOnClickListener
            }
            dismissAllowingStateLoss()


        }

        binding.tdsInputLayoutGroupChannelEditorVerifyPassword.setCaptionPadding()
        binding.tdsInputLayoutGroupChannelEditorVerifyQuestion.setCaptionPadding()

        // Any other value leaves every button unchecked, so onDismiss would write nothing unless
        // the user picks one.
        when (val rule = viewModel.verificationRule.value) {
            GroupChannelVerificationRule.None -> {
                binding.tdsRadioGroupChannelEditorVerifyNone.isChecked = true
            }

            is GroupChannelVerificationRule.Password -> {
                binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked = true
                binding.tdsEditGroupChannelEditorVerifyPassword.setText(rule.password)
            }

            is GroupChannelVerificationRule.Question -> {
                binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked = true
                binding.tdsEditGroupChannelEditorVerifyQuestion.setText(rule.question)
            }

            else -> {}
        }

        // Needed because the check-change listeners are attached only below and do not fire for
        // the prefill above; for the same reason, prefilled text does not trigger the watchers.
        updateInputLayoutVisible()

        binding.tdsEditGroupChannelEditorVerifyPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Ignore this */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the character set is checked live; empty or short text clears the error and
                // shows the tip, and the length rule is enforced only on back.
                if (s != null && s.isNotEmpty() && !checkPasswordIsValid(s)) {
                    binding.tdsInputLayoutGroupChannelEditorVerifyPassword
                        .error = string(R.string.tds_group_channel_editor_verification_password_error)
                    binding.tdsTvGroupChannelEditorVerifyPasswordTip.visibility = View.GONE
                } else {
                    binding.tdsInputLayoutGroupChannelEditorVerifyPassword.error = null
                    binding.tdsTvGroupChannelEditorVerifyPasswordTip.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                /* Ignore this */
            }
        })
        binding.tdsEditGroupChannelEditorVerifyQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                /* Ignore this */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing clears the question error, but emptying the field raises no error until
                // back is pressed.
                if (s != null) {
                    if (s.isNotEmpty()) {

                        binding.tdsInputLayoutGroupChannelEditorVerifyQuestion.error = null
                        binding.tdsTvGroupChannelEditorVerifyQuestionTip.visibility = View.VISIBLE
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                /* Ignore this */
            }
        })

        // The three listeners themselves keep at most one button checked. Unchecking the other two
        // calls their listeners with false, which do nothing, so there is no loop.
        binding.tdsRadioGroupChannelEditorVerifyNone.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked = false
                binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked = false
                updateInputLayoutVisible()

            }
        }

        binding.tdsRadioGroupChannelEditorVerifyPassword.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.tdsRadioGroupChannelEditorVerifyNone.isChecked = false
                binding.tdsRadioGroupChannelEditorVerifyQuestion.isChecked = false
                updateInputLayoutVisible()

            }
        }

        binding.tdsRadioGroupChannelEditorVerifyQuestion.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.tdsRadioGroupChannelEditorVerifyNone.isChecked = false
                binding.tdsRadioGroupChannelEditorVerifyPassword.isChecked = false
                updateInputLayoutVisible()

            }
        }
    }
}
