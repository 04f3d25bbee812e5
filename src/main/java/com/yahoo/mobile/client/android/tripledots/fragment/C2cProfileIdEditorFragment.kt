/*
 * Lets the user edit their profile ID, using the C2cProfileSettingsViewModel that belongs to the
 * parent fragment. It watches that view model's state to fill the text field and to lock or unlock
 * editing based on profileIdChangeAvailableTimeMillis. It checks each edit against
 * PROFILE_ID_PATTERN to decide whether Done is enabled, and sends the new ID with updateProfileId.
 * A successful change shows up as a new non-empty profileId in state, and the fragment then
 * navigates up. Back, from either the system or the button, asks for confirmation when the text
 * differs from the stored ID.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoClearedNullable
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSToastAction
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentC2cProfileIdEditorBinding
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.C2cProfileSettingsViewModel
import com.yahoo.mobile.client.android.tripledots.model.firstError
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.isInTheFuture
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenCreated
import com.yahoo.mobile.client.android.tripledots.utils.now
import com.yahoo.mobile.client.android.tripledots.utils.setCaptionPadding
import com.yahoo.mobile.client.android.tripledots.utils.themedContext
import java.util.concurrent.TimeUnit

internal class C2cProfileIdEditorFragment : Fragment(R.layout.tds_fragment_c2c_profile_id_editor) {

    companion object {
        /**
         * Enforced only when Done is clicked, not in the text watcher, so Done can be enabled for
         * "ab" and then only shows a toast.
         */
        private const val MIN_ID_LENGTH = 3
        /**
         * Allows lowercase letters, digits, dot, underscore and hyphen, and the empty string
         * matches too: "a.b-c_1" is legal, "Ab" is not.
         */
        const val PROFILE_ID_PATTERN = "^[a-z\\d._-]*$"
    }

    private val binding by viewBinding {
        TdsFragmentC2cProfileIdEditorBinding.bind(it)
    }

    private var loadingView: View? by autoClearedNullable()

    /**
     * Scoped to the parent fragment so edits and results are shared with it; requireParentFragment
     * throws if this fragment has no parent fragment.
     */
    private val viewModel: C2cProfileSettingsViewModel by viewModels(ownerProducer = { requireParentFragment() })
    /**
     * The ID as it was when the view was created, used to tell when an update has succeeded.
     */
    private var profileId: String? = null

    private val textPrimaryColor by lazy {
        requireThemedContext().styledAttrs.getColor(R.attr.tdsTextPrimary)
    }

    private val textInactiveColor by lazy {
        requireThemedContext().styledAttrs.getColor(R.attr.tdsTextInactive)
    }

    /**
     * Drops null or empty text, so an error without a firstError message shows no toast; the toast
     * gets a null container if the view is missing or not a ViewGroup.
     */
    private val showToastHandler: (String?, TDSToastType, TDSToastAction?) -> Unit = { text, toastType, action ->
        text?.takeIf { it.isNotEmpty() }?.run {
            TDSEnvironment.showToast(toastType, text, view as? ViewGroup, action)
        }
    }

    /**
     * Inflates the layout with the TDS-styled context so theme attributes such as tdsTextPrimary
     * resolve.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        return super.onGetLayoutInflater(savedInstanceState)
            .cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        findNavController().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@C2cProfileIdEditorFragment.handleOnBackPressed()
            }
        })
        // Captured before observe, which delivers the current value at once, so the first emission
        // matches and does not navigate away.
        profileId = viewModel.state.value?.profileId

        viewModel.state.observe(viewLifecycleOwner) {
            // Only a non-empty ID that differs from the snapshot, meaning the update took effect,
            // closes the editor.
            if (it.profileId.isNotEmpty() && it.profileId != profileId) {
                navigateUp(findNavController())
            }

            // Replaces any user edit on every emission and fires the text watcher, whose tip text
            // is then overwritten by the branch below.
            binding.tdsIdEdit.setText(it.profileId)
            // Editable only when a change time is known and has passed; a null time locks the
            // field with no tip.
            if (it.profileIdChangeAvailableTimeMillis != null
                && !isInTheFuture(it.profileIdChangeAvailableTimeMillis, now())
            ) {
                binding.tdsIdInputLayout.setPrefixTextColor(ColorStateList.valueOf(textPrimaryColor))
                binding.tdsIdEdit.isEnabled = true
                binding.tdsIdTips.text = ""
            } else {
                binding.tdsIdInputLayout.setPrefixTextColor(ColorStateList.valueOf(textInactiveColor))
                binding.tdsIdEdit.isEnabled = false
                if (it.profileIdChangeAvailableTimeMillis != null) {
                    // Milliseconds are truncated to whole days, so 36 hours shows 1 and anything
                    // under 24 hours shows 0.
                    val diff = it.profileIdChangeAvailableTimeMillis - now()
                    binding.tdsIdTips.text = string(
                        R.string.tds_c2c_profile_settings_profile_id_editable_in,
                        TimeUnit.MILLISECONDS.toDays(diff)
                    )
                } else {
                    binding.tdsIdTips.text = ""
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (binding.tdsLoadingViewStub.parent != null) {
                loadingView = binding.tdsLoadingViewStub.inflate()
            }

            loadingView?.isVisible = loading
            binding.tdsLoadingMask.isVisible = loading
        }

        // Only TDSRequestException is reported; connectivity failures get a fixed message, and
        // other types show the server's first error message.
        viewModel.onErrorOccurred = { t ->
            if (t is TDSRequestException) {
                when(t.type) {
                    TDSRequestException.Type.NetworkUnavailable,
                    TDSRequestException.Type.ServiceUnavailable -> {
                        showToastHandler.invoke(
                            string(R.string.tds_c2c_profile_connection_fail),
                            TDSToastType.ERROR,
                            null
                        )
                    }
                    else -> {
                        showToastHandler.invoke(
                            t.firstError?.message,
                            TDSToastType.ERROR,
                            null
                        )
                    }
                }
            }
        }

        binding.tdsIdEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs after both user typing and the observer's setText.
                val profileId = s.toString()
                val legal = Regex(PROFILE_ID_PATTERN).matches(profileId)
                // True when the field text no longer equals the stored ID, so re-typing the
                // current ID keeps Done disabled.
                val different = viewModel.state.value?.profileId.orEmpty() != binding.tdsIdEdit.text?.toString().orEmpty()
                // A null change time gives false, which disables Done.
                val canEdit = viewModel.state.value?.profileIdChangeAvailableTimeMillis?.let {
                    !isInTheFuture(it, now())
                } == true
                binding.tdsDone.isEnabled = legal && canEdit && different
                // An empty field shows the general tip and any other text shows the format hint,
                // while legality only changes the color.
                binding.tdsIdTips.text = if (s.isNullOrEmpty()) {
                    string(R.string.tds_c2c_profile_settings_id_tip)
                } else {
                    string(R.string.tds_c2c_profile_settings_id_hint)
                }
                binding.tdsIdTips.setTextColor(
                    if (legal) {
                        color(themedContext.value.styledAttrs.getColorRes(R.attr.tdsTextSecondaryAlt))
                    } else {
                        color(R.color.tds_solo_cup)
                    }
                )
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        binding.tdsBack.throttle.setOnClickListener {
            handleOnBackPressed()
        }

        // The click is throttled, so quick repeat taps do not send duplicate updates.
        binding.tdsDone.throttle.setOnClickListener {
            if (binding.tdsIdEdit.text.toString().length < MIN_ID_LENGTH) {
                showToastHandler.invoke(
                    string(R.string.tds_c2c_profile_settings_id_less),
                    TDSToastType.ERROR,
                    null
                )
                return@setOnClickListener
            }
            // The outcome arrives through the state observer on success, or through
            // onErrorOccurred on failure.
            viewModel.updateProfileId(binding.tdsIdEdit.text.toString())
        }

        binding.tdsIdInputLayout.setCaptionPadding()

        // Focuses the field and opens the keyboard so the user can type right away.
        binding.tdsIdEdit.requestFocus()
        KeyboardUtils.showSoftInput(binding.tdsIdEdit)
    }

    private fun handleOnBackPressed() {
        // Unsaved changes, meaning the text differs from the stored ID (null treated as empty),
        // need confirmation before leaving.
        if (viewModel.state.value?.profileId.orEmpty() != binding.tdsIdEdit.text?.toString().orEmpty()) {
            showConfirmDialog()
        } else {
            navigateUp(findNavController())
        }
    }

    private fun showConfirmDialog() {
        // confirmEditCancel suspends until the user answers, and only a true result discards the
        // edit and navigates up.
        lifecycle.launchWhenCreated {
            val result = DialogueFactory().confirmEditCancel(themedContext, childFragmentManager)
            if (result) {
                navigateUp(findNavController())
            }
        }
    }
}
