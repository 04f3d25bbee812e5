/*
 * Shows a bottom sheet with one row for each visible item of a caller-supplied Menu. Tapping a row
 * posts that item's id as a fragment result under the request key and closes the sheet. Callers
 * must create the sheet through newInstance, because onCreate throws without the key. They must
 * also call setMenu before the view is created, since rows are built only in onCreateView. The
 * receiver reads the chosen id back with getSelectedMenuId.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.MenuItemCompat
import androidx.core.view.children
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentBottomSheetActionBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPostSelectorBinding

class AucPostSelectorBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var _binding: AucFragmentPostSelectorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Not saved with instance state; while it is null, onCreateView adds no rows.
     */
    internal var menu: Menu? = null
    private lateinit var requestKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails fast when the fragment was not built by newInstance.
        requestKey = arguments?.getString("request_key") ?: throw IllegalStateException("requestKey is null")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AucFragmentPostSelectorBinding.inflate(inflater, container, false)

        // One row per visible menu item; clicking a row returns its item id as the fragment result
        menu?.children?.filter {
            it.isVisible
        }?.map { menuItem ->
            AucFragmentBottomSheetActionBinding.inflate(inflater, binding.root, false).also {
                it.tvBottomSheetActionTitle.text = menuItem.title
                it.tvBottomSheetActionDesc.text = MenuItemCompat.getContentDescription(menuItem)
                it.ivBottomSheetActionIcon.setImageDrawable(menuItem.icon)
            }.root.also { view ->
                view.tag = menuItem.itemId
                view.setOnClickListener {
                    // Because the tag is an Int, bundleOf stores an Int, which getSelectedMenuId
                    // reads with getInt; a result without the key reads as 0.
                    setFragmentResult(requestKey, bundleOf(EXTRA_MENU_ID to it.tag))
                    dismiss()
                }
            }
        }?.forEach {
            binding.root.addView(it)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive the destroyed view.
        _binding = null
        super.onDestroyView()
    }

    override fun getTheme(): Int = R.style.Theme_ECAuction_BottomSheetDialog

    fun setMenu(menu: Menu) {
        this.menu = menu
    }

    /**
     * Updates only the menu item, so rows already built keep their old subtitle; does nothing if
     * the menu is null or has no menu_live item.
     */
    fun applyDescriptionForLiveMenuItem(description: String) {
        menu?.findItem(R.id.menu_live)?.run {
            MenuItemCompat.setContentDescription(this, description)
        }
    }

    companion object {
        const val TAG = "PostSelectorBottomSheetDialogFragment"

        private const val EXTRA_MENU_ID = "extra_menu_id"

        fun newInstance(requestKey: String) = AucPostSelectorBottomSheetDialogFragment().apply {
            arguments = bundleOf("request_key" to requestKey)
        }

        fun getSelectedMenuId(result: Bundle) = result.getInt(EXTRA_MENU_ID)
    }
}
