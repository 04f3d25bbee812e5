/*
 * Shows the pickup web page for a single order inside a modal dialog by hosting a child
 * MetroExpressPickupWebPageFragment that receives this dialog's own arguments bundle, which holds
 * the order id. When the child calls onPickupSucceed, the order goes to orderRefreshListener and
 * the dialog dismisses itself. The header and web container are padded from system bar insets, and
 * the child's page is only requested after a post to the main thread.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.commit
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMetroExpressPickupBinding
import com.yahoo.mobile.client.android.ecauction.listener.OrderRefreshListener
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils

class AucMetroExpressPickupFragment : AucModalDialogFragment(),
    MetroExpressPickupWebPageFragment.MetroExpressPickupActionListener {

    var orderRefreshListener: OrderRefreshListener? = null

    private var metroExpressPickupWebPageFragment: MetroExpressPickupWebPageFragment? = null

    private var _binding: AucFragmentMetroExpressPickupBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window fails the
     * non-null assertion.
     */
    private val binding get() = _binding!!

    /**
     * Example: with a top inset of 24 and an actionBarHeight of 56, the header gets 24 top padding
     * and a height of 80, keeping the bar content below the status bar. Returning CONSUMED stops
     * the insets from reaching child views.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.header.updatePadding(top = statusBarInsets.top)
        binding.header.updateLayoutParams<LinearLayout.LayoutParams> {
            height = statusBarInsets.top + ECSuperViewUtils.actionBarHeight
        }

        binding.flWebviewContainer.updatePadding(bottom = statusBarInsets.bottom)
        return WindowInsetsCompat.CONSUMED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentMetroExpressPickupBinding.inflate(
            inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // With the listener cleared, a pickup reported after the view is gone refreshes nothing
        // and only dismisses.
        orderRefreshListener = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Called by the child web fragment through the listener registered in onViewCreated.
     */
    override fun onPickupSucceed(order: AucOrder) {
        orderRefreshListener?.refresh(order)
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ivCancel.setOnClickListener {
            dismiss()
        }
        // A new child is created and added each time the view is created.
        metroExpressPickupWebPageFragment = MetroExpressPickupWebPageFragment()
        metroExpressPickupWebPageFragment?.apply {
            // The same arguments bundle, holding the order id from newInstance, is handed to the
            // child.
            arguments = this@AucMetroExpressPickupFragment.arguments
            setIsShowTabBar(false)
            setPickupActionListener(this@AucMetroExpressPickupFragment)

            this@AucMetroExpressPickupFragment.childFragmentManager.commit {
                add(R.id.fl_webview_container, this@apply)
            }
        }

        // commit() is asynchronous, so the child is not yet attached here; posting delays these
        // calls to a later main-thread message.
        view.post {
            metroExpressPickupWebPageFragment?.removeRefreshLayoutMargin()
            metroExpressPickupWebPageFragment?.showWebPage(AucWebPageType.METRO_EXPRESS_PICKUP)
        }
    }

    companion object {

        private const val ARG_ORDER_ID = "order_id"

        fun getPickupOrderId(bundle: Bundle?): String? {
            // Returns null when the bundle is null or has no order id.
            return bundle?.getString(ARG_ORDER_ID, null)
        }

        fun newInstance(orderId: String): AucMetroExpressPickupFragment {
            return AucMetroExpressPickupFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ORDER_ID, orderId)
                }
            }
        }
    }
}
