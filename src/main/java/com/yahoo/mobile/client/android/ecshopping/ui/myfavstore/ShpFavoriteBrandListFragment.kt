package com.yahoo.mobile.client.android.ecshopping.ui.myfavstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFavoriteBrandListBinding
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.viewmodel.ShpFavoriteBrandListViewModel

/**
 * The favorite brands tab of the footprints page.
 */
class ShpFavoriteBrandListFragment : ShpFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ShpFavoriteBrandListFragment()
    }

    private var _binding: ShpFragmentFavoriteBrandListBinding? = null
    private val binding get() = _binding!!

    private val viewModel by viewModels<ShpFavoriteBrandListViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFavoriteBrandListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }
}
