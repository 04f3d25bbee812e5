/*
 * Shows a modal dialog that hosts the metro express pickup web page as a child fragment and acts
 * on its result. newInstance stores the order id in the arguments, and the same Bundle is handed
 * to the child fragment. When the child reports a successful pickup through the listener
 * interface, the dialog passes the order to orderRefreshListener and then dismisses itself. The
 * cancel icon also dismisses the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentMetroExpressPickupBinding
import com.yahoo.mobile.client.android.ecauction.listener.OrderRefreshListener
import com.yahoo.mobile.client.android.ecauction.models.AucOrder
import com.yahoo.mobile.client.android.ecauction.webview.AucWebPageType

class MetroExpressPickupFragment :
  ECModalDialogFragment(),
  MetroExpressPickupWebPageFragment.MetroExpressPickupActionListener {

  /**
   * This is set in onCreateView and cleared in onDestroyView. Reading binding outside that window
   * throws a NullPointerException.
   */
  private var _binding: AucFragmentMetroExpressPickupBinding? = null
  private val binding: AucFragmentMetroExpressPickupBinding
    get() = _binding!!

  var orderRefreshListener: OrderRefreshListener? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    _binding = AucFragmentMetroExpressPickupBinding.inflate(inflater, container, false)
    return binding.root
  }

  /**
   * The listener is cleared here, so a pickup reported after this point refreshes nothing and only
   * dismisses the dialog.
   */
  override fun onDestroyView() {
    orderRefreshListener = null
    _binding = null
    super.onDestroyView()
  }

  override fun onPickupSucceed(order: AucOrder) {
    orderRefreshListener?.refresh(order)
    dismiss()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.ivCancel.setOnClickListener { dismiss() }

    val webviewFragment = MetroExpressPickupWebPageFragment()
    webviewFragment.arguments = arguments
    webviewFragment.setIsShowTabBar(false)
    webviewFragment.setPickupActionListener(this)
    metroExpressPickupWebPageFragment = webviewFragment

    childFragmentManager
      .beginTransaction()
      .add(R.id.fl_webview_container, metroExpressPickupWebPageFragment)
      .commit()

    // The posted block runs on a later pass of the main thread, after this method returns, rather
    // than right after the commit call, which is asynchronous.
    view.post {
      metroExpressPickupWebPageFragment.run {
        this.removeRefreshLayoutMargin()
        this.showWebPage(AucWebPageType.METRO_EXPRESS_PICKUP)
      }
    }
  }

  /**
   * This is assigned in onViewCreated. Any access before that throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var metroExpressPickupWebPageFragment: MetroExpressPickupWebPageFragment

  companion object {

    const val ARG_ORDER_ID = "order_id"

    @JvmStatic
    fun newInstance(orderId: String): MetroExpressPickupFragment {
      return MetroExpressPickupFragment().apply {
        arguments = Bundle().apply {
          putString(ARG_ORDER_ID, orderId)
        }
      }
    }
  }
}
