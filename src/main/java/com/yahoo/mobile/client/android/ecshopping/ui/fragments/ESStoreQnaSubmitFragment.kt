/*
 * Lets a user write a question to a store, with a topic and a description, and send it through
 * ECStoreClient.insertStoreQuestion. newInstance packs the store and an optional default topic
 * into the arguments, and onCreate reads them back. onViewCreated wires the toolbar, the text
 * watchers and the submit button, and the button runs the login check before submitQuestion. The
 * binding and the pending request are shared state: inputs stay locked while a request is in
 * flight, and the request is disposed when the view is destroyed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.app.ActivityManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentStoreQnaSubmitBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Registers itself as the TextWatcher for both input fields, so afterTextChanged runs for edits in
 * either one.
 */
class ESStoreQnaSubmitFragment : ECFragment(),
    TextWatcher {
    /**
     * Parsed from arguments in onCreate, so it is null if no ARG_STORE was given; the store id,
     * name and theme color are all read through it.
     */
    private var store: ESStore? = null
    private var defaultTopic: String? = null
    private var storeTheme: ShpStoreTheme? = null
    private var _binding: ShpFragmentStoreQnaSubmitBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only code that runs while the
     * view exists may use it.
     */
    private val binding get() = _binding!!
    /**
     * Holds the latest insert request so onDestroyView and onDestroy can cancel it before its
     * callbacks reach a cleared binding.
     */
    private var submitDisposable: Disposable? = null
    private fun setTheme() {
        val themeColor = store?.themeColor
        // With no theme color, the toolbar and app bar keep the styling from the layout.
        if (themeColor != null) {
            val theme = ESStoreThemeUtils.getStoreTheme(requireContext(), themeColor)
            theme.run {
                setAppBarLayout(binding.appbar)
                setToolbar(binding.toolbar)
            }
            storeTheme = theme
        }
    }

    private fun submitQuestion() {
        // Both values are read from the fields at click time, so whatever the user typed is what
        // gets sent.
        val topic = binding.topicEditText.text?.toString()
        val desc = binding.descEditText.text?.toString()
        submitDisposable = ECStoreClient.getInstance()
            .insertStoreQuestion(store?.storeId, topic, desc)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            // A false result is turned into an error so the error callback unlocks the form
            .map { check(it) { "insert returned false" }; it }
            // Only a successful insert reaches the success callback
            .filter { it }
            .subscribe({
                ViewUtils.showFujiToast(
                    R.string.shp_store_question_submit_succeed,
                    2,
                    3000
                )
                findNavigationController()?.popFragment()
            }, {
                // Any failure shows the no-internet hint, whatever the real cause of the error
                // was.
                ViewUtils.showFujiToast(
                    R.string.shp_error_hint_no_internet,
                    1,
                    5000
                )
                binding.submitButton.isEnabled = true
                binding.topicEditText.isEnabled = true
                binding.descEditText.isEnabled = true
            })
        // Inputs are locked right after subscribing. A failed insert or a false result unlocks
        // them through the error callback.
        binding.submitButton.isEnabled = false
        binding.topicEditText.isEnabled = false
        binding.descEditText.isEnabled = false
    }

    /**
     * When the user is logged out, the question is sent only after onLoggedIn fires. If the
     * activity is gone, or login never completes, nothing is sent and the form stays unlocked.
     */
    private fun submitQuestionAndLogin() {
        val shpAccountManager = ShpAccountManager.getInstance()
        if (shpAccountManager.isLogin) {
            submitQuestion()
        } else {
            activity?.let {
                shpAccountManager.askUserLogin(
                    it,
                    object : ECSuperAccountStatusListener {
                        override fun onLoggedIn() {
                            submitQuestion()
                        }
                    }
                )
            }
        }
    }

    /**
     * The label shows whether tapping will ask the user to log in first; it is set only from
     * onViewCreated.
     */
    private fun updateSubmitButtonText() {
        val shpAccountManager = ShpAccountManager.getInstance()
        binding.submitButton.text = if (shpAccountManager.isLogin) string(R.string.shp_store_question_submit) else
            string(R.string.shp_store_question_submit_on_login)
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {}

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {}

    /**
     * The button is enabled only when both fields hold text, for example topic "Size" with desc ""
     * leaves it disabled. Each edit in either field runs this check again.
     */
    override fun afterTextChanged(s: Editable) {
        binding.submitButton.run {
            isEnabled =
                !(
                    binding.topicEditText.text.isNullOrEmpty() ||
                        binding.descEditText.text.isNullOrEmpty()
                    )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
        setIsShowActionBar(false)

        arguments?.run {
            // The store arrives as a string, which newInstance builds with store.toString(), and
            // GsonDataModel.parse turns it back into an ESStore.
            store = GsonDataModel.parse(getString(ARG_STORE), ESStore::class.java)
            defaultTopic = getString(ARG_DEFAULT_TOPIC)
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

    override fun onDestroy() {
        // The request is also cancelled when the view goes away. The callbacks use binding,
        // which is null after onDestroyView, so they must not run in between.
        if (submitDisposable?.isDisposed != true) {
            submitDisposable?.dispose()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        submitDisposable?.dispose()
        // Cleared after disposing the request, so no callback runs against a null binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.SCREENNAME_BOOTH_QNA.run {
            YI13NTracker.logScreen(this, ECScreenParams().property("store").seller(store?.storeId))
            // Logs the same screen name to both trackers, with the store id as the affiliation, or
            // an empty string when there is no store.
            FirebaseTracker.logScreen(
                this,
                bundleOf(
                    Pair("content_group", "store"),
                    Pair("page_type", "others"),
                    Pair("content_group", "store"),
                    Pair("affiliation", store?.storeId.orEmpty())
                )
            )
            YI13NTracker.logEvent(
                "seller_product",
                ECSellerParams().pageType("seller").pageSubType("cust_srv").apt("seller")
                    .seller(store?.storeId)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewUtils.adjustToolbarHeight(requireContext(), binding.toolbar)
        binding.toolbar.run {
            title = toolbarTitle
            setNavigationIcon(R.drawable.shp_ic_back_white)
            setNavigationOnClickListener { activity?.onBackPressed() }
        }

        binding.topicEditText.apply {
            addTextChangedListener(this@ESStoreQnaSubmitFragment)
            // The watcher is added before setText, so a default topic runs afterTextChanged, and
            // the button stays disabled because the description is still empty.
            if (!defaultTopic.isNullOrEmpty()) {
                setText(defaultTopic)
            }
        }

        binding.descEditText.apply {
            addTextChangedListener(this@ESStoreQnaSubmitFragment)
        }

        binding.submitButton.apply {
            // Starts disabled, since both fields begin empty unless a default topic was given.
            isEnabled = false
            setOnClickListener {
                // Taps are ignored when FastClickUtils reports a fast click or when the UI is
                // driven by the monkey test tool, which cuts down on double submissions.
                if (!FastClickUtils.isFastClick() && !ActivityManager.isUserAMonkey()) {
                    submitQuestionAndLogin()
                }
            }
        }

        updateSubmitButtonText()

        setTheme()
    }

    /**
     * The getter always returns the store name, or "" with no store, whatever value was last set.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return store?.getStoreName().orEmpty()
    }

    companion object {
        private const val ARG_STORE = "arg_store"
        private const val ARG_DEFAULT_TOPIC = "arg_default_topic"

        @JvmStatic
        @JvmOverloads
        fun newInstance(store: ESStore, defaultTopic: String? = null): ESStoreQnaSubmitFragment {
            return ESStoreQnaSubmitFragment().apply {
                // A default topic is stored only when it is non-empty, so onCreate reads null for
                // both a missing topic and an empty one.
                arguments = bundleOf(ARG_STORE to store.toString()).apply {
                    if (defaultTopic?.isNotEmpty() == true) {
                        putString(ARG_DEFAULT_TOPIC, defaultTopic)
                    }
                }
            }
        }
    }
}
