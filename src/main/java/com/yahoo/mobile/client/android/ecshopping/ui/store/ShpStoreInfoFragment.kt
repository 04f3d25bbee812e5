/*
 * Shows a store's company information screen. The store travels in the fragment arguments as a
 * string, is parsed back in onCreate, and then drives a fetch of company details once the view
 * exists. startGetStoreInfoTask switches the content, no-result and loading views to loading and
 * calls ShpStoreClient in the view lifecycle scope. It then hands the outcome to showStoreInfo or
 * showErrorView. Every view accessor goes through the binding, which only exists between
 * onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentStoreInfoBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreCompanyInfo
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.ui.store.viewmodel.ShpStoreInfoViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpNetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ShpStoreInfoFragment : ShpFragment() {

    companion object {
        fun newInstance(store: ShpStore): ShpStoreInfoFragment {
            return ShpStoreInfoFragment().apply {
                // The "store" key must match the one read in onCreate, where GsonDataModel parses
                // this string back into a ShpStore.
                arguments = bundleOf("store" to store.toString())
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the view is not held after it is
     * destroyed.
     */
    private var _binding: ShpEsstoreFragmentStoreInfoBinding? = null
    private var store: ShpStore? = null
    private var storeTheme: ShpStoreTheme? = null
    private val viewModel by viewModels<ShpStoreInfoViewModel>()

    /**
     * Throws if read before onCreateView or after onDestroyView, and so does every view accessor
     * below that uses it.
     */
    private val binding get() = _binding!!

    private val appBarLayout get() = binding.appbar
    private val contentContainer get() = binding.storeInfoContentScrollview
    private val contentText1 get() = binding.storeInfoContentTxt1
    private val contentText2 get() = binding.storeInfoContentTxt2
    private val loadingView get() = binding.ecLoadingViewLayout.loadingView
    private val noResultView get() = binding.storeInfoNoResultView
    private val toolbar get() = binding.toolbar

    /**
     * Runs at construction, before any lifecycle callback, so the base class already knows not to
     * show its action bar or search menu; this screen draws its own toolbar instead.
     */
    init {
        setIsShowActionBar(false)
        setEnableSearchMenu(false)
    }

    /**
     * Does nothing when the store failed to parse. Otherwise it applies the store's theme colour
     * to the app bar and toolbar and keeps the theme in storeTheme.
     */
    private fun setTheme() {
        store?.let { store ->
            ESStoreThemeUtils.getStoreTheme(requireContext(), store.themeColor).apply {
                setAppBarLayout(appBarLayout)
                setToolbar(toolbar)
            }.run {
                storeTheme = this
            }
        }
    }

    private fun setupNoResultView(noResultView: NoResultView) {
        noResultView.setToolbarVisible(true)
        noResultView.setToolbarWithBackNavigation(activity)
        // The message is chosen once, when onViewCreated runs, so it reflects the network state at
        // setup rather than at the moment the error appears.
        noResultView.setText(
            if (ShpNetworkUtils.isNetworkAvailable()) {
                R.string.shp_error_hint_system_is_busy
            } else {
                R.string.shp_error_hint_no_internet
            }
        )
        noResultView.setButtonVisible(true)
        noResultView.setButtonText(R.string.shp_refresh_page)
        // Retrying re-runs the whole fetch, which first hides this view and shows the loading view
        // again.
        noResultView.setButtonOnClickListener {
            startGetStoreInfoTask()
        }
    }

    private fun showStoreInfo(store: ShpStore?, storeInfo: ShpStoreCompanyInfo) {
        // A missing store or invalid company info ends on the same error view as a failed request.
        if (store == null || !storeInfo.isValid()) {
            showErrorView()
            return
        }

        contentContainer.visibility = View.VISIBLE
        noResultView.visibility = View.GONE
        loadingView.visibility = View.INVISIBLE

        contentText1.text = store.shortDescription

        // Pieces are joined with no separator added here, so any spacing between entries must come
        // from the string resources. Name, owner and address are always appended, even when empty.
        buildString {
            append(string(R.string.shp_store_info_name, storeInfo.companyName))
            append(string(R.string.shp_store_info_owner, storeInfo.businessOwner))

            // The optional fields are skipped when null or empty. For example, a null fax becomes
            // "" through orEmpty and adds nothing.
            appendIfArgumentNotEmpty(
                R.string.shp_store_info_vax_number,
                storeInfo.vatNumber.orEmpty(),
            )
            appendIfArgumentNotEmpty(
                R.string.shp_store_info_tel,
                storeInfo.tel.orEmpty(),
            )
            appendIfArgumentNotEmpty(
                R.string.shp_store_info_fax,
                storeInfo.fax.orEmpty(),
            )

            append(string(R.string.shp_store_info_address, storeInfo.address))
            append(
                string(
                    R.string.shp_store_info_open_date,
                    ShpStringUtils.getTimeString(store.openDate.toString(), "yyyy/MM/dd")
                )
            )
            append(string(R.string.shp_store_info_contact_info))
        }.run {
            contentText2.text = toString()
        }
    }

    private fun startGetStoreInfoTask() {
        contentContainer.visibility = View.GONE
        noResultView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE

        // The view lifecycle scope cancels this coroutine when the view is destroyed, so the
        // callbacks do not run against a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                // storeId is passed as null when the store could not be parsed.
                ShpStoreClient.getStoreCompanyInfo(
                    store?.storeId,
                    YI13NTracker.SCREENNAME_BOOTH_INTRO.spaceId,
                )
            }.onSuccess {
                showStoreInfo(store, it)
            }.onFailure {
                // runCatching also catches cancellation. Rethrowing it stops a cancelled request
                // from trying to show the error view.
                if (it is CancellationException) throw it
                showErrorView()
            }
        }
    }

    private fun showErrorView() {
        contentContainer.visibility = View.GONE
        noResultView.visibility = View.VISIBLE
        loadingView.visibility = View.INVISIBLE
    }

    /**
     * Appends the formatted resource only when args is non-empty.
     */
    private fun StringBuilder.appendIfArgumentNotEmpty(@StringRes stringResId: Int, args: String) {
        if (args.isNotEmpty()) {
            append(string(stringResId, args))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_store_introduction)
        // The store may be null if the argument is missing or does not parse; later code treats a
        // null store as an error.
        store = GsonDataModel.parse(arguments?.getString("store"), ShpStore::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpEsstoreFragmentStoreInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so that nothing after this point can reach the destroyed views.
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Passes the store to the tracker as is, even when it is null.
        viewModel.tracker.logScreen(store)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets the toolbar extend under the top system bar.
        toolbar.getEdgeToEdgeModifier().extendToTopSystemBar()

        // toolbarTitle was set in onCreate, which runs before this.
        toolbar.title = toolbarTitle

        toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
        toolbar.setNavigationOnClickListener {
            // Going through the dispatcher lets any registered back callbacks handle the press
            // first.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // The no-result view is configured before the fetch starts, so the error path always shows
        // a ready message and refresh button.
        setupNoResultView(noResultView)
        startGetStoreInfoTask()

        setTheme()
    }
}
