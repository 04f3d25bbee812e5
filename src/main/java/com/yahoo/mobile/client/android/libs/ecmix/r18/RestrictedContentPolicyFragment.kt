/*
 * Runs an age-gate page and hands its outcome back to the caller through the fragment result API.
 * The caller opens the page with newInstance, passing a delegate and optional condition data, and
 * registers addRestrictedContentPolicyResultListener on the same FragmentManager. The page reads
 * the member's age state from the view model's flow to set its text and button. It then writes an
 * Agreed or Skipped state into a result bundle and pops itself, and the listener routes that state
 * to onAgreed or onIgnored. The key strings in the listener must match the companion's REQUEST_KEY
 * and RESULT_KEY.
 */
package com.yahoo.mobile.client.android.libs.ecmix.r18

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperFragmentRestrictedContentPolicyBinding
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import kotlinx.coroutines.launch

/**
 * Default callbacks do nothing, so a caller may pass only the outcome it cares about.
 */
fun FragmentManager.addRestrictedContentPolicyResultListener(
    lifecycleOwner: LifecycleOwner,
    onAgreed: (Any?) -> Unit = {},
    onIgnored: () -> Unit = {}
) {
    // The listener is tied to lifecycleOwner, so results are delivered only while it is at least
    // STARTED and it is removed when the owner is destroyed.
    this.setFragmentResultListener(
        "ecsuper_r18_request_key",
        lifecycleOwner
    ) { requestKey, bundle ->
        if (requestKey != "ecsuper_r18_request_key") {
            return@setFragmentResultListener
        }

        // From API 33 the typed overload is used; older releases fall back to the untyped call,
        // and the cast below covers both.
        val restrictedContentPolicyProcessState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bundle.getSerializable(
                "ecsuper_r18_result_key",
                RestrictedContentPolicyProcessState::class.java
            )
        } else {
            // A missing or foreign value fails the cast and ends the callback without calling
            // either handler.
            bundle.getSerializable("ecsuper_r18_result_key")
        } as? RestrictedContentPolicyProcessState ?: return@setFragmentResultListener


        when (restrictedContentPolicyProcessState) {
            is RestrictedContentPolicyProcessState.Agreed -> {
                // data is the condition Parcelable given to newInstance, or null if none was
                // given.
                onAgreed.invoke(restrictedContentPolicyProcessState.data)
            }
            else -> onIgnored.invoke()
        }
    }
}

/**
 * The age gate in front of restricted content. A member who has come of age agrees to the policy
 * and gets [RestrictedContentPolicyProcessState.Agreed] with the given condition data; a member
 * without a sign-in is asked to sign in first. Skipping sends
 * [RestrictedContentPolicyProcessState.Skipped]. Either way the page leaves the back stack.
 */
class RestrictedContentPolicyFragment : Fragment() {

    /** Not kept across re-creation: a page without its delegate closes itself. */
    private var delegate: RestrictedContentPolicyDelegate? = null

    private var binding: EcsuperFragmentRestrictedContentPolicyBinding? = null

    /**
     * The factory runs only on first access, and every access comes after onViewCreated has
     * checked that delegate is set, so requireNotNull holds.
     */
    private val viewModel: RestrictedContentPolicyViewModel by viewModels {
        RestrictedContentPolicyViewModelFactory(requireNotNull(delegate))
    }

    /**
     * Read from the arguments on each access, so it survives re-creation, unlike delegate.
     */
    private val conditionData: Parcelable?
        get() = BundleCompat.getParcelable(requireArguments(), ARG_CONDITION_DATA, Parcelable::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return EcsuperFragmentRestrictedContentPolicyBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (delegate == null) {
            parentFragmentManager.popBackStack()
            return
        }
        // The local copy is captured by the collector below; the field is cleared in
        // onDestroyView, when the view's lifecycle has already cancelled that collector.
        val binding = binding ?: return
        binding.confirmButton.setOnClickListener { onConfirm() }
        binding.skipButton.setOnClickListener { finishWith(RestrictedContentPolicyProcessState.Skipped) }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null means no guid or a failed lookup; the button stays enabled then so a tap
                // can trigger sign-in or a retry.
                viewModel.isMemberComeOfAge.collect { isComeOfAge ->
                    binding.ageStateTv.setText(
                        when (isComeOfAge) {
                            true -> R.string.ecsuper_restricted_content_come_of_age
                            false -> R.string.ecsuper_restricted_content_under_age
                            null -> R.string.ecsuper_restricted_content_sign_in
                        }
                    )
                    // Only an under-age member cannot go on.
                    binding.confirmButton.isEnabled = isComeOfAge != false
                }
            }
        }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Three cases: no guid asks to sign in, then looks up the new guid's age; a known adult is
     * recorded as agreed and the page closes; an unknown age is looked up again. An under-age
     * member falls through and nothing happens.
     */
    private fun onConfirm() {
        val guid = viewModel.activeAccountGuid
        when {
            guid == null -> viewModel.requestLogin(
                onSuccess = { signedInGuid -> viewModel.setupMemberComeOfAge(signedInGuid) },
                onFailure = {}
            )
            viewModel.isMemberComeOfAge.value == true -> {
                PreferenceUtil.setAgreeToRestrictedContentPolicy(guid)
                finishWith(RestrictedContentPolicyProcessState.Agreed(conditionData))
            }
            // The age is still unknown: look it up again.
            viewModel.isMemberComeOfAge.value == null -> viewModel.setupMemberComeOfAge(guid)
        }
    }

    /**
     * The result is set before popping; the listener receives it once its owner is STARTED.
     */
    private fun finishWith(state: RestrictedContentPolicyProcessState) {
        parentFragmentManager.setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to state))
        parentFragmentManager.popBackStack()
    }

    companion object {
        private const val REQUEST_KEY = "ecsuper_r18_request_key"
        private const val RESULT_KEY = "ecsuper_r18_result_key"
        private const val ARG_CONDITION_DATA = "ARG_CONDITION_DATA"

        /**
         * Only the condition data goes into the arguments; the delegate is set straight on the new
         * instance.
         */
        @JvmStatic
        fun newInstance(
            conditionData: Parcelable? = null,
            delegate: RestrictedContentPolicyDelegate
        ): RestrictedContentPolicyFragment = RestrictedContentPolicyFragment().apply {
            this.delegate = delegate
            arguments = bundleOf(ARG_CONDITION_DATA to conditionData)
        }
    }
}
