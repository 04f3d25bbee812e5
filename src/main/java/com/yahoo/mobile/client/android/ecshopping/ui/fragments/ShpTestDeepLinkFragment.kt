/*
 * Engineering test screen where a typed link is passed to runDeepLink, with two switches setting
 * whether it runs in deep-link mode and whether it is treated as coming from a web view. The
 * toolbar title is set in onCreate, and the view binding is valid only from onCreateView until
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentTestDeepLinkBinding
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

internal class ShpTestDeepLinkFragment : ShpFragment() {

    private var _binding: ShpFragmentTestDeepLinkBinding? = null
    private val binding: ShpFragmentTestDeepLinkBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.shp_engineer_test_deep_link)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ShpFragmentTestDeepLinkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed views are not retained; binding throws after this point.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text and both switch states are read at click time, so each press uses whatever is
        // entered and toggled at that moment.
        binding.shpSubmitButton.setOnClickListener {
            runDeepLink(
                binding.shpEditText.text.toString(),
                isDeepLinkMode = binding.shpSwitchFromDeepLink.isChecked,
                isFromWebView = binding.shpSwitchFromWebView.isChecked
            )
        }
    }
}
