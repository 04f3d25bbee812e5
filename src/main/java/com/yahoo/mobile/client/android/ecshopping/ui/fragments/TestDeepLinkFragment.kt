/*
 * Engineer test screen that passes a typed link to runDeepLink. Two switches choose whether it
 * runs in deep-link mode and whether it is treated as coming from a web view. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentTestDeepLinkBinding
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink

class TestDeepLinkFragment : ECFragment() {

    private var _binding: ShpFragmentTestDeepLinkBinding? = null
    /**
     * Throws if read outside that window, so use it only while the view exists.
     */
    private val binding get() = _binding!!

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
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.shpSubmitButton.setOnClickListener {
            // The text and switches are read at click time, so edits made after the view is
            // created are picked up.
            runDeepLink(
                binding.shpEditText.text.toString(),
                isDeepLinkMode = binding.shpSwitchFromDeepLink.isChecked,
                isFromWebView = binding.shpSwitchFromWebView.isChecked,
            )
        }
    }
}
