/*
 * Shows a bottom sheet that lets the user move from the current property to another one or open
 * the used-car page. Once the view exists, initViews adds a signboard row, then the current
 * property's row, then rows for the other properties in the order ECSuperPropertyHelper returns
 * them; only Auction and Shopping get rows. Each row is a lazily built view whose throttled click
 * notifies the optional listener, starts an activity and dismisses the sheet. Row views are
 * inflated into or added to binding.root, so they may only be touched between onCreateView and
 * onDestroyView.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.core.R
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.FragmentPropertySwitchDialogBinding
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperPropertyHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.OnPropertySelectedListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.inflate

/**
 * The BottomSheetDialogFragment used for switching this app between different properties.
 * For example, when you are in Shopping, you can switch to other properties such as Auction.
 * Apart from that, going to the used car channel is also supported.
 *
 * @param currentProperty the current property that the app is binding to
 * @param propertySelectedListener notified when the used car entry or another property is selected
 */
internal class ECMixPropertySwitchDialogFragment(
    private val currentProperty: ECSuperProperty,
    private val propertySelectedListener: OnPropertySelectedListener?
) : BottomSheetDialogFragment() {

    /**
     * Built on first use with binding.root as its parent, so the view must already exist; a click
     * notifies the listener, opens the used-car URL and closes the sheet.
     */
    private val signboardView: View by lazy {
        inflate(
            id = R.layout.view_property_switch_item_signboard,
            parent = binding.root
        ).apply {
            getThrottle().setOnClickListener {
                propertySelectedListener?.onUsedCarClicked()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(AucEndpointManager.getUsedCarUrl()))
                // When the Auction module is built in, the view intent is pinned to
                // ECAuctionActivity; otherwise it stays implicit and the system picks a handler
                // for the URL.
                if (ECSuperEnvironment.builtProperties.contains(ECSuperProperty.Auction)) {
                    intent.setClass(requireActivity(), ECAuctionActivity::class.java)
                }
                requireActivity().startActivity(intent)
                dismiss()
            }
        }
    }

    /**
     * The target intent is created when this row is first accessed, using the fragment's current
     * activity.
     */
    private val auctionView: ViewGroup by lazy {
        generateView(
            viewId = R.id.ecmix_property_switch_auction,
            content = R.string.property_switch_auction,
            icon = R.drawable.ic_property_switch_item_auction,
            targetProperty = ECSuperProperty.Auction,
            intent = ECSuperProperty.Auction.createIntent(activity)
        )
    }

    private val shoppingView: ViewGroup by lazy {
        generateView(
            viewId = R.id.ecmix_property_switch_shopping,
            content = R.string.property_switch_shopping,
            icon = R.drawable.ic_property_switch_item_shopping,
            targetProperty = ECSuperProperty.Shopping,
            intent = ECSuperProperty.Shopping.createIntent(activity)
        )
    }

    private var _binding: FragmentPropertySwitchDialogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPropertySwitchDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clearing the binding releases the view hierarchy while the fragment object may outlive
        // it.
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        addView(signboardView)
        addProperty(currentProperty)

        // The current property's row always comes right after the signboard; for example, with
        // Shopping current the order is signboard, Shopping, then Auction if the helper returns
        // it.
        ECSuperPropertyHelper.getSortedOtherProperties(currentProperty).forEach {
            addProperty(it)
        }
    }

    private fun addProperty(property: ECSuperProperty) {
        // Properties other than Auction and Shopping have no row and are skipped silently.
        when (property) {
            ECSuperProperty.Auction -> addView(auctionView)
            ECSuperProperty.Shopping -> addView(shoppingView)
            else -> return
        }
    }

    private fun addView(view: View) {
        (binding.root).addView(view)
    }

    protected fun generateView(
        @IdRes viewId: Int,
        @StringRes content: Int,
        @DrawableRes icon: Int,
        targetProperty: ECSuperProperty,
        intent: Intent
    ): ViewGroup {
        val container = LinearLayout(context)
        container.id = viewId
        container.orientation = LinearLayout.HORIZONTAL

        val textView = TextView(container.context, null, 0, R.style.Widget_ECMix_PropertySwitchItem)
        // Only the row for the property already in use gets the trailing hint icon, which marks it
        // as current.
        val extraIconRes = if (currentProperty == targetProperty) {
            R.drawable.ic_property_switch_hint
        } else {
            null
        }
        val startDrawable = icon.drawable()
        val spacing = 40.dpInt
        // TextView.setCompoundDrawables draws nothing for a drawable without bounds, so both icons
        // get explicit sizes: 40dp square for the leading icon and 24dp for the hint.
        startDrawable.setBounds(0, 0, spacing, spacing)

        val extraDrawable = extraIconRes?.drawable()
        extraDrawable?.setBounds(0, 0, 24.dpInt, 24.dpInt)

        textView.setCompoundDrawables(startDrawable, null, extraDrawable, null)
        textView.text = getString(content)
        container.addView(textView)

        container.getThrottle().setOnClickListener {
            // Tapping the current property only dismisses the sheet; any other property notifies
            // the listener and starts the prepared intent before dismissing.
            if (targetProperty != currentProperty) {
                propertySelectedListener?.onTargetPropertySelected(targetProperty)
                requireActivity().startActivity(
                    intent
                )
            }
            dismiss()
        }

        return container
    }

    @StyleRes
    override fun getTheme() = com.yahoo.mobile.client.android.libs.ecmix.base.R.style.Theme_ECSuper_BottomSheetDialog
}
