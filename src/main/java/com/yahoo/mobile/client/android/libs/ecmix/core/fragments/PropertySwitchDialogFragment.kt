/*
 * Shows a bottom sheet with one row per property, store and auction. The current property's row
 * comes first and carries a hint icon. Both rows are built in code in onViewCreated, added to the
 * binding root, and wired through getThrottle to onClick. Tapping the other property starts that
 * property's activity, with an extra naming the target. Tapping the current property only closes
 * the sheet.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity
import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.FragmentPropertySwitchDialogBinding
import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

/**
 * Bottom sheet dialog for switching between the store and auction properties.
 */
class PropertySwitchDialogFragment constructor(
    private val currentProperty: Property
) : BottomSheetDialogFragment(),
    View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. binding throws a NullPointerException if
     * it is read outside that window.
     */
    private var _binding: FragmentPropertySwitchDialogBinding? = null

    private val binding: FragmentPropertySwitchDialogBinding
        get() = _binding!!

    /**
     * The bottom sheet uses the store module's dialog theme.
     */
    override fun getTheme(): Int {
        return R.style.Theme_ECStore_BottomSheetDialog
    }

    /**
     * Each row is a horizontal LinearLayout holding one styled TextView. The row's id is what
     * onClick matches on, so each row needs a distinct id.
     */
    private fun generateView(
        @IdRes id: Int,
        @StringRes content: Int,
        @DrawableRes icon: Int,
        currentHint: Boolean
    ): ViewGroup {
        val view = LinearLayout(context)
        view.id = id
        view.orientation = LinearLayout.HORIZONTAL
        val textView = TextView(view.context, null, 0, R.style.Widget_ECMix_PropertySwitchItem)
        // The arguments are start, top, end and bottom, and 0 means no drawable. The icon always
        // sits at the start; the hint drawable sits at the end only when currentHint is true.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
            icon,
            0,
            if (currentHint) {
                R.drawable.ic_property_switch_hint
            } else {
                0
            },
            0
        )
        textView.text = getString(content)
        view.addView(textView)

        return view
    }

    /**
     * switchIntent stays null unless the tapped row is the property we are not on.
     */
    override fun onClick(view: View) {
        var switchIntent: Intent? = null
        when (view.id) {
            R.id.ecmix_property_switch_store -> {
                // Store becomes the target only from Auction. Tapping the store row while already
                // in Store builds no intent.
                if (currentProperty == Property.Auction) {
                    switchIntent = Intent(activity, ECStoreActivity::class.java)
                    // The switch extra holds the target Property under the same key for both
                    // directions.
                    switchIntent.putExtra(
                        "com.yahoo.mobile.client.android.ecmix.property_switched",
                        Property.Store
                    )
                }
            }
            R.id.ecmix_property_switch_auction -> {
                if (currentProperty == Property.Store) {
                    switchIntent = Intent(activity, ECAuctionActivity::class.java)
                    switchIntent.putExtra(
                        "com.yahoo.mobile.client.android.ecmix.property_switched",
                        Property.Auction
                    )
                    // The splash screen is turned off only when switching into auction.
                    switchIntent.putExtra("enable_splash_screen", false)
                }
            }
        }
        // With a null intent no activity starts, but dismiss below still closes the sheet in every
        // case.
        switchIntent?.let { requireActivity().startActivity(it) }

        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPropertySwitchDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val storeItem = generateView(
            id = R.id.ecmix_property_switch_store,
            content = R.string.property_switch_store,
            icon = R.drawable.ic_property_switch_item_store,
            currentHint = (currentProperty == Property.Store)
        )

        val auctionItem = generateView(
            id = R.id.ecmix_property_switch_auction,
            content = R.string.property_switch_auction,
            icon = R.drawable.ic_property_switch_item_auction,
            currentHint = (currentProperty == Property.Auction)
        )

        // If currentProperty is neither Auction nor Store, neither row is added to the sheet, but
        // both listeners are still set.
        if (currentProperty == Property.Auction) {
            binding.root.addView(auctionItem)
            binding.root.addView(storeItem)
        } else if (currentProperty == Property.Store) {
            binding.root.addView(storeItem)
            binding.root.addView(auctionItem)
        }

        // Listeners are attached through getThrottle rather than directly on the row views.
        getThrottle(auctionItem).setOnClickListener(this)
        getThrottle(storeItem).setOnClickListener(this)
    }
}
