/*
 * Shows a form where a signed-in user writes a topic and a description and submits them as a
 * question to one store. `newInstance` packs the store (via `toString`) and an optional default
 * topic into arguments, which `onCreate` parses back. `onViewCreated` then wires the toolbar, the
 * theme, and the button. The fragment is itself the `TextWatcher` for both fields and enables
 * submit only when both have text. A click goes through a login gate to `submitQuestion`, which
 * locks the inputs, calls `ShpStoreClient` in the view lifecycle scope, and either pops the screen
 * on success or shows a toast and unlocks the inputs.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit

import android.app.ActivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentStoreQnaSubmitBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreAskQuestionApiResponse
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.viewmodel.ShpStoreQnaSubmitViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpStoreQnaSubmitFragment : ShpFragment(), TextWatcher {

    /**
     * Non-null only between `onCreateView` and `onDestroyView`; reading `binding` outside that
     * window throws.
     */
    private var _binding: ShpFragmentStoreQnaSubmitBinding? = null
    private val binding: ShpFragmentStoreQnaSubmitBinding
        get() = _binding!!

    private var store: ShpStore? = null
    private var defaultTopic: String? = null
    private var storeTheme: ShpStoreTheme? = null

    private val viewModel by viewModels<ShpStoreQnaSubmitViewModel>()

    /**
     * Does nothing when no store was parsed, so the toolbar keeps its default look.
     */
    private fun setTheme() {
        store?.let {
            storeTheme = ESStoreThemeUtils.getStoreTheme(requireContext(), it.themeColor).apply {
                setAppBarLayout(binding.appbar)
                setToolbar(binding.toolbar)
            }
        }
    }

    /**
     * Returns without any feedback when the store has no id. Both field texts are read before the
     * coroutine starts, so later edits do not change what is sent.
     */
    private fun submitQuestion() {
        val storeId = store?.storeId ?: return
        val topic = binding.topicEditText.text?.toString()
        val description = binding.descEditText.text?.toString()

        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception or a null response becomes `FAILED`, so the failure branch below
            // always has a result to inspect.
            val result = runCatching {
                ShpStoreClient.insertStoreQuestion(storeId, topic, description)
            }.getOrNull() ?: ShpStoreAskQuestionApiResponse.FAILED
            // If the view was destroyed while the request ran, the scope is cancelled and this
            // stops before `binding`, now null, is touched.
            ensureActive()

            if (result.isSuccess) {
                ShpViewUtils.showFujiToast(
                    R.string.shp_store_question_submit_succeed,
                    2,
                    3000
                )
                findNavigationController()?.popFragment()
            } else {
                when (result.errorCode) {
                    ShpStoreAskQuestionErrors.ERROR_INVALID_URL.errorCode -> {
                        val message = ShpStoreAskQuestionErrors.ERROR_INVALID_URL.errorMessageStringResId?.let { string(it) } ?: ""
                        ShpViewUtils.showFujiToast(
                            message,
                            1,
                            5000
                        )
                    }

                    // Both disabled-report codes share one message, taken from the product entry.
                    ShpStoreAskQuestionErrors.ERROR_REPORT_PRODUCT_ISSUE_DISABLED.errorCode,
                    ShpStoreAskQuestionErrors.ERROR_REPORT_STORE_ISSUE_DISABLED.errorCode -> {
                        val message = ShpStoreAskQuestionErrors.ERROR_REPORT_PRODUCT_ISSUE_DISABLED.errorMessageStringResId?.let { string(it) } ?: ""
                        ShpViewUtils.showFujiToast(
                            message,
                            1,
                            5000
                        )
                    }

                    else -> {
                        ShpViewUtils.showFujiToast(
                            R.string.shp_error_hint_no_internet,
                            1,
                            5000
                        )
                    }
                }

                // Inputs are unlocked only on failure, because on success the fragment is popped.
                binding.submitButton.isEnabled = true
                binding.topicEditText.isEnabled = true
                binding.descEditText.isEnabled = true
            }
        }

        // Locks the form while the request is outstanding so a second submit cannot be started;
        // only the failure branch unlocks it.
        binding.submitButton.isEnabled = false
        binding.topicEditText.isEnabled = false
        binding.descEditText.isEnabled = false
    }

    /**
     * If the user is not logged in, `submitQuestion` runs only from the listener's `onLoggedIn`
     * callback after a login. If the fragment is detached, nothing happens.
     */
    private fun submitQuestionAndLogin() {
        if (ShpAccountManager.instance.isLogin) {
            submitQuestion()
        } else {
            val activity = this.activity ?: return
            ShpAccountManager.instance.askUserLogin(activity,
                object : ECSuperAccountStatusListener {
                    override fun onLoggedIn() {
                        submitQuestion()
                    }
                })
        }
    }

    /**
     * Called only from `onViewCreated`, so the label reflects the login state at the time the view
     * was built.
     */
    private fun updateSubmitButtonText() {
        binding.submitButton.text =
            when (ShpAccountManager.instance.isLogin) {
                true -> string(R.string.shp_store_question_submit)
                false -> string(R.string.shp_store_question_submit_on_login)
            }
    }

    /**
     * The setter is passed on to `super`, but the getter always derives the title from the store
     * name, or an empty string without a store.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return store?.getStoreName() ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        setIsShowActionBar(false)

        arguments?.let {
            // Reads back the string that `newInstance` stored from `store.toString()`.
            store = GsonDataModel.parse(it.getString("store"), ShpStore::class.java)
            defaultTopic = it.getString("default_topic")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentStoreQnaSubmitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen(store)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()
            toolbar.title = toolbarTitle
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
            // Back in the toolbar goes through the activity's back dispatcher, the same path as
            // the system back.
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }

            topicEditText.addTextChangedListener(this@ShpStoreQnaSubmitFragment)
            // This `setText` fires `afterTextChanged` because the listener is already attached.
            // The description is still empty, so submit stays disabled.
            defaultTopic?.takeIf { it.isNotEmpty() }?.let { topicEditText.setText(it) }

            descEditText.addTextChangedListener(this@ShpStoreQnaSubmitFragment)

            submitButton.isEnabled = false
            submitButton.setOnClickListener {
                // Ignores rapid repeated taps and automated monkey test runs.
                if (!FastClickUtils.isFastClick() && !ActivityManager.isUserAMonkey()) {
                    submitQuestionAndLogin()
                }
            }

            updateSubmitButtonText()
            setTheme()
        }
    }

    companion object {

        /**
         * `default_topic` is stored only when non-empty. For example, `null` and `""` both leave
         * it out, and `onCreate` then reads it as null.
         */
        fun newInstance(store: ShpStore, defaultTopic: String? = null): ShpStoreQnaSubmitFragment {
            return ShpStoreQnaSubmitFragment().apply {
                arguments = bundleOf("store" to store.toString()).apply {
                    if (!defaultTopic.isNullOrEmpty()) {
                        putString("default_topic", defaultTopic)
                    }
                }
            }
        }
    }


    /**
     * Checks both fields regardless of which one changed. For example, topic "Size" with an empty
     * description leaves submit disabled until the description gets a character.
     */
    override fun afterTextChanged(s: Editable) {
        binding.submitButton.isEnabled =
            !binding.topicEditText.text.isNullOrEmpty() && !binding.descEditText.text.isNullOrEmpty()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // unused
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // unused
    }
}
