/*
 * Shows a store's introduction screen. onCreate parses the store from its fragment argument, and
 * onViewCreated sets up the toolbar and error view, starts a background request for the store's
 * company info and applies the store's theme. The result comes back on the main thread and
 * switches among three views: loading, content and error. Both the view binding and the pending
 * request belong to the view's lifecycle and are released in onDestroyView. The error view's
 * refresh button runs the same request again, disposing of any earlier one first.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpEsstoreFragmentStoreInfoBinding
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreCompanyInfo
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECSellerParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.noresultview.NoResultView
import com.yahoo.mobile.client.android.ecshopping.util.ShpStoreTheme
import com.yahoo.mobile.client.android.ecshopping.util.ESStoreThemeUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class ESStoreInfoFragment : ECFragment() {
    companion object {
        private const val ARG_STORE = "arg_store"
        @JvmStatic
        @JvmName("newInstance")
        fun newInstance(store: ESStore) = ESStoreInfoFragment().apply {
            // The store is passed as its toString text and read back with GsonDataModel.parse in
            // onCreate, so this relies on toString producing text that parse accepts.
            arguments = bundleOf(ARG_STORE to store.toString())
        }
    }

    private var storeTheme: ShpStoreTheme? = null
    private var store: ESStore? = null
    /**
     * Holds the company-info request that is in flight. Each retry replaces it, and it is disposed
     * of together with the view.
     */
    private var storeInfoDisposable: Disposable? = null

    private var _binding: ShpEsstoreFragmentStoreInfoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException from the !! operator.
     */
    private val binding
        get() = _binding!!

    private val toolbar
        get() = binding.toolbar

    private val noResultView
        get() = binding.storeInfoNoResultView

    private val appBarLayout
        get() = binding.appbar

    private val contentContainer
        get() = binding.storeInfoContentScrollview

    private val contentText1
        get() = binding.storeInfoContentTxt1

    private val contentText2
        get() = binding.storeInfoContentTxt2

    private val loadingView: ShpLoadingView
        get() = binding.ecLoadingViewLayout.loadingView

    init {
        // These run at construction, before any lifecycle call; the layout brings its own toolbar,
        // which onViewCreated configures.
        setIsShowActionBar(false)
        setEnableSearchMenu(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title is stored here and copied onto the layout's toolbar in onViewCreated.
        toolbarTitle = getString(R.string.shp_store_introduction)
        // A missing argument or one that fails to parse leaves store null, which later shows the
        // error view; onLogScreen then logs an empty seller id.
        store = GsonDataModel.parse(arguments?.getString(ARG_STORE), ESStore::class.java)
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
        storeInfoDisposable?.let {
            // Disposing here stops a late result from reaching showStoreInfo or showErrorView
            // after _binding is cleared, where reading binding would throw.
            it.dispose()
            storeInfoDisposable = null
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_BOOTH_INTRO, ECScreenParams())

        // A null store logs an empty affiliation rather than skipping the event.
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_BOOTH_INTRO,
            bundleOf(
                "content_group" to "store",
                "page_type" to "store_intro",
                "content_group" to "store",
                "affiliation" to (store?.storeId ?: "")
            )
        )

        YI13NTracker.logEvent(
            "seller_product",
            ECSellerParams().pageType("seller").pageSubType("intro")
                .apt("seller").seller(store?.storeId ?: "")
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The height is adjusted before the title, navigation icon and theme are set on the same
        // toolbar.
        ViewUtils.adjustToolbarHeight(requireContext(), toolbar)
        toolbar.title = toolbarTitle

        toolbar.setNavigationIcon(R.drawable.shp_ic_back_white)
        toolbar.setNavigationOnClickListener { activity?.onBackPressed() }

        noResultView.apply {
            setUpNoResultView(this)
        }
        // The request starts before the theme is applied; setTheme does nothing when store is
        // null, so the toolbar keeps its layout styling.
        startGetStoreInfoTask()
        setTheme()
    }

    private fun setTheme() {
        store?.let {
            // The theme is looked up from the store's themeColor and then applied to both the app
            // bar and the toolbar.
            storeTheme = ESStoreThemeUtils.getStoreTheme(requireContext(), it.themeColor)
            storeTheme?.apply {
                setAppBarLayout(appBarLayout)
                setToolbar(toolbar)
            }
        }
    }

    private fun setUpNoResultView(noResultView: NoResultView) {
        noResultView.setToolbarVisible(true)
        noResultView.setToolbarWithBackNavigation(activity)
        noResultView.setText(
            if (NetworkUtils.isNetworkAvailable) {
                R.string.shp_error_hint_system_is_busy
            } else {
                R.string.shp_error_hint_no_internet
            }
        )
        noResultView.setButtonVisible(true)
        noResultView.setButtonText(R.string.shp_refresh_page)
        // A retry goes through startGetStoreInfoTask, which hides this view again and shows the
        // loading view.
        noResultView.setButtonOnClickListener { startGetStoreInfoTask() }
    }

    private fun showErrorView() {
        contentContainer.visibility = View.GONE
        noResultView.visibility = View.VISIBLE
        // INVISIBLE hides the loading view but keeps its space in the layout, unlike GONE.
        loadingView.visibility = View.INVISIBLE
    }

    private fun showStoreInfo(store: ESStore?, storeCompanyInfo: StoreCompanyInfo) {
        // A null store or company info that fails isValid leads to the same error view as a failed
        // request.
        if (store == null || !storeCompanyInfo.isValid()) {
            showErrorView()
        } else {
            contentContainer.visibility = View.VISIBLE
            noResultView.visibility = View.GONE
            loadingView.visibility = View.INVISIBLE

            // The first text view holds the store's short description; the second holds the
            // company details built below.
            contentText1.text = store.shortDescription

            val builder = StringBuilder()

            with(storeCompanyInfo) {
                builder.append(
                    string(R.string.shp_store_info_name, companyName.toString())
                )
                    .append(
                        string(R.string.shp_store_info_owner, businessOwner.toString())
                    )

                // Unlike the fields around them, these three lines are left out entirely when the
                // value is null or empty; null becomes an empty string and
                // appendIfArgumentNotEmpty then skips it.
                appendIfArgumentNotEmpty(builder, R.string.shp_store_info_vax_number, vatNumber ?: "")
                appendIfArgumentNotEmpty(builder, R.string.shp_store_info_tel, tel ?: "")
                appendIfArgumentNotEmpty(builder, R.string.shp_store_info_fax, fax ?: "")

                builder.append(
                    string(R.string.shp_store_info_address, address.toString())
                )
                    .append(
                        string(
                            R.string.shp_store_info_open_date,
                            ShpStringUtils.getTimeString(
                                store.openDate.toString(), "yyyy/MM/dd"
                            )
                        )
                    )
                    .append(string(R.string.shp_store_info_contact_info))

                contentText2.text = builder.toString()
            }
        }
    }

    private fun startGetStoreInfoTask() {
        contentContainer.visibility = View.GONE
        noResultView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE

        // Disposing of the earlier request keeps its callbacks from overwriting the views after
        // this newer request has started.
        if (storeInfoDisposable != null) {
            storeInfoDisposable!!.dispose()
        }
        // A null storeId is passed through as is. The network work runs on the io scheduler, and
        // both callbacks run on the main thread, where touching views is allowed.
        storeInfoDisposable = ECStoreClient.getInstance()
            .getStoreCompanyInfo(store?.storeId, YI13NTracker.SCREENNAME_BOOTH_INTRO.spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<StoreCompanyInfo>() {
                override fun onSuccess(storeCompanyInfo: StoreCompanyInfo) {
                    // This reads the fragment's store field at the moment of success, not a copy
                    // taken when the request started.
                    showStoreInfo(store, storeCompanyInfo)
                }

                override fun onError(e: Throwable) {
                    showErrorView()
                }
            })
    }

    private fun appendIfArgumentNotEmpty(
        builder: StringBuilder,
        @StringRes stringRes: Int,
        content: String
    ) {
        // An empty content adds nothing; otherwise content is formatted into the string resource
        // and appended, for example a tel value becomes one line built from shp_store_info_tel.
        if (content.isNotEmpty()) {
            builder.append(
                string(stringRes, content)
            )
        }
    }
}
