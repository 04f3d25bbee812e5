/*
 * Builds a seller settings screen as a vertical list of switches, one per setting key, created in
 * code rather than inflated. Each switch starts disabled and unchecked, and `keySwitchPairs` links
 * a key to its switch so the view model's live data can check and enable the matching switch once
 * fetched values arrive. A user toggle sends an update for its key only while the switch is
 * enabled. Programmatic changes are made while the switch is disabled, so they never echo back as
 * updates. An update error flips the switch back the same way and then reports the error.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucSellerSettingsViewModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class AucSellerSettingsFragment : AucFragment() {
    companion object {
        private const val TAG = "SellerSettingsFragment"
        fun newInstance() = AucSellerSettingsFragment()
    }

    private val viewModel by viewModels<AucSellerSettingsViewModel>()

    /**
     * Filled by `addSetting` and read by every observer through the key carried in the live data.
     * A second `addSetting` call with the same key replaces the map entry.
     */
    private val keySwitchPairs = mutableMapOf<String, SwitchCompat>()

    /**
     * The setter forwards to super, but the getter always returns the resource string, so a value
     * assigned here is not what is read back.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.auc_seller_settings_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Pushes the first switch below the status bar and action bar heights plus an 8dp gap.
            // The bottom padding clears the tab bar height.
            val topInset = ECSuperViewUtils.statusBarHeight +
                    ECSuperViewUtils.actionBarHeight + 8.dpInt
            val bottomInset = ECSuperViewUtils.getTabBarHeight()
            setPadding(paddingLeft, topInset, paddingRight, bottomInset)
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(color(R.color.auc_white))
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Switch callbacks only update settings while the switch is enabled
        addSetting(
                "zeroQtyNotifyMail",
                string(R.string.auc_seller_settings_out_of_stock_notify_mail)
        ) { enabled: Boolean, key: String, value: Boolean ->
            if (enabled) {
                viewModel.updateOutOfStockPushNotificationSetting(key to value)
            }
        }

        addSetting(
                "zeroQtyOffShelf",
                string(R.string.auc_seller_settings_out_of_stock_off_shelf)
        ) { enabled: Boolean, key: String, value: Boolean ->
            if (enabled) {
                viewModel.updateAutoRemovalMailNotificationSetting(key to value)
            }
        }

        viewModel.outOfStockLiveData.observe(viewLifecycleOwner, { outOfStock ->
            outOfStock.contentIfNotHandled?.let { isChecked ->
                keySwitchPairs[isChecked.key]?.apply {
                    // A null `push` value counts as unchecked. The check is set while the switch
                    // is still disabled, so the listener passes `enabled = false` and no update is
                    // sent. The switch is enabled only afterwards.
                    this.isChecked = isChecked.push ?: false
                    this.isEnabled = true
                }
            }
        })

        viewModel.autoRemovalLiveData.observe(viewLifecycleOwner, { autoRemoval ->
            autoRemoval.contentIfNotHandled?.let { isChecked ->
                keySwitchPairs[isChecked.key]?.apply {
                    // Same order as the out-of-stock observer, using the `email` flag instead of
                    // `push`.
                    this.isChecked = isChecked.email ?: false
                    this.isEnabled = true
                }
            }
        })

        viewModel.fetchErrorLiveData.observe(viewLifecycleOwner, { fetchErr ->
            if (fetchErr.hasBeenHandled) return@observe
            fetchErr.contentIfNotHandled.let { err ->
                if (err == null) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                } else {
                    ErrorHandleUtils.errorHandling(
                            throwable = err,
                            activity = requireActivity(),
                            errorSource = TAG
                    )
                }
            }
        })

        viewModel.updateErrorLiveData.observe(viewLifecycleOwner, { updateErr ->
            updateErr.contentIfNotHandled?.let { (key, err) ->
                // Revert the switch without triggering another update
                keySwitchPairs[key]?.apply {
                    // Disabling before `toggle()` makes the listener receive `enabled = false`, so
                    // reverting a failed update does not send another one. Example: the user turns
                    // a switch on, the update fails, the switch goes back off, and nothing new is
                    // sent.
                    this.isEnabled = false
                    this.toggle()
                    this.isEnabled = true
                }
                if (err == null) {
                    ErrorHandleUtils.errorHandlingWithCommonError()
                } else {
                    ErrorHandleUtils.errorHandling(
                            throwable = err,
                            activity = requireActivity(),
                            errorSource = TAG
                    )
                }
            }
        })

        // Fetching runs only after every observer is registered, so the first results already find
        // the switches in `keySwitchPairs`.
        viewModel.fetchSellerSettings()
    }

    private fun addSetting(
            key: String,
            title: String,
            onCheckedChanged: (enabled: Boolean, key: String, isChecked: Boolean) -> Unit
    ) {
        (view as? LinearLayout)?.apply {
            val switchView = SwitchCompat(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textSize = 16f
                setTextColor(colorTextPrimary) //依照主題色決定
                setPadding(16.dpInt, paddingTop, 16.dpInt, paddingBottom)
                minHeight = 44.dpInt
                text = title
                // Kept disabled until a fetched value arrives, which also blocks updates from
                // early changes.
                isEnabled = false
                isChecked = false
                // `isEnabled` is read when the listener fires, not when it is attached, so the
                // callback sees the switch's current state.
                setOnCheckedChangeListener { _, isChecked ->
                    onCheckedChanged(isEnabled, key, isChecked)
                }
            }
            keySwitchPairs[key] = switchView
            addView(switchView)
        }
    }

    /**
     * Resolved once, on the first switch built, and needs the fragment to have a context at that
     * point.
     */
    private val colorTextPrimary: Int by lazy {
        color(requireContext().getStyledAttrs().getColorRes(R.attr.aucTextPrimary))
    }
}
