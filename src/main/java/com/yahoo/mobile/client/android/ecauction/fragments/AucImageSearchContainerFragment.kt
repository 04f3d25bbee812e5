package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentImageSearchBinding
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * A fragment that acts as wrapper, which shows [AucSingleImagePickerFragment] fragment for picking photo,
 * followed by [AucImageSearchResultFragment] fragment for showing search item results after user
 * selects a photo.
 */
class AucImageSearchContainerFragment : AucModalDialogFragment(), AucSingleImagePickerFragment.EventListener {

    companion object {
        fun newInstance(): AucImageSearchContainerFragment = AucImageSearchContainerFragment()
    }

    private var _binding: AucFragmentImageSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentImageSearchBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The picker opens as soon as the view exists; a recreated view keeps the restored picker.
        if (savedInstanceState == null) {
            showImagePicker()
        }
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onSingleImagePickerDismissed() {
        // Allowing state loss lets the container close even after its state has been saved.
        dismissAllowingStateLoss()
    }

    override fun onSingleImagePickerSelected(path: String) {
        showImageSearchResult(path)
    }

    private fun showImagePicker() {
        // first argument keeps its default, only the second one is set
        val fragment = AucSingleImagePickerFragment.newInstance(shouldDismissedAfterPickup = false)
        fragment.show(childFragmentManager, null)
    }

    private fun showImageSearchResult(path: String) {
        val searchResultFragment = AucImageSearchResultFragment.newInstance(path)
        activity?.findNavigationController()?.pushChildFragment(searchResultFragment)

        // The container closes even when no activity or navigation controller is found, so the
        // results are then not shown.
        dismiss()
    }
}
