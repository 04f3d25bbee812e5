/*
 * Shows the cart screen as a shell fragment whose content is an inner web-page fragment placed in
 * the inner_container slot. onCreate sets the toolbar title and turns off search, live promotion
 * and picture-in-picture. onCreateView reuses an inner fragment that the child fragment manager
 * has already restored, or adds a new one. onViewCreated then reloads that inner fragment whenever
 * the cached cart LiveData emits. Screen logging goes through the view model's tracker.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentCartBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.cart.ShpCartListViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverType
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpCartListFragment : ShpFragment() {
    private val viewModel: ShpCartListViewModel by viewModels()

    override fun getPromoCoverType(): ShpPromoCoverType? = null

    override val actionbarStyle: ActionbarStyle
        get() = ActionbarStyle.HOME_DEFAULT

    private var cartListInnerFragment: ShpCartListInnerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = R.string.shp_title_cart.string()
        setEnableSearchMenu(false)
        setIsAllowLivePromotion(false)
        setIsAllowPipShowing(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // When the activity is recreated, the child fragment manager brings back the inner
        // fragment itself. Looking it up here avoids adding a second copy, and keeps the field
        // pointing at the live instance that reload is called on.
        val restored = childFragmentManager.findFragmentById(R.id.inner_container) as? ShpCartListInnerFragment
        if (restored != null) {
            cartListInnerFragment = restored
        } else childFragmentManager.beginTransaction().apply {
            val fragment = ShpCartListInnerFragment.getInstanceWithTitle(R.string.shp_title_cart.string()).also {
                cartListInnerFragment = it
            }
            add(R.id.inner_container, fragment)
            // commit is asynchronous, so the add runs only after this method has returned the
            // inflated layout that holds inner_container.
            commit()
        }
        return ShpFragmentCartBinding.inflate(inflater).root
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is ignored, so every trigger logs the same screen.
        viewModel.tracker.logScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. Any
        // emission triggers a reload, and nothing happens if the inner fragment is still null.
        ShpDataCacheManager.getInstance().cartLiveData.observe(viewLifecycleOwner) {
            cartListInnerFragment?.reload()
        }
    }

    companion object {
        const val TAG = "ShpCartListFragment"
        fun newInstance(): ShpCartListFragment = ShpCartListFragment()
    }
}
