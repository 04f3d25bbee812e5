/*
 * Lets the user tick products in the product-collection list and hands the ticked ones to a host
 * listener for deletion in one batch. onViewCreated binds the list to an adapter that is created
 * once and kept across view recreation, and it starts a GetCityTask whose city/district result is
 * passed to the adapter. Between onAttach and onDetach, changes from the collection-product cache
 * are forwarded to the adapter. Tapping a row toggles its selection and updates the delete button.
 * The delete button opens a confirmation dialog, and confirming sends the adapter's selected
 * products to the host; the cancel button only notifies the host.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentBatchDeleteListBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.DataChangedListener
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager.CacheDataType
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataCacheManager.DataChangeType
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECDataModel
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask
import com.yahoo.mobile.client.android.ecstore.tasks.GetCityTask.GetCityTaskListener
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductCollectionBatchDeleteListAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductCollectionBatchDeleteListAdapter.DataReadyListener
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECProductCollectionBatchDeleteDialogFragment.OnProductBatchDeleteListener
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.BatchDeleteProductViewHolder
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import java.lang.ref.WeakReference

/**
 * Fragment for selecting products of the product collection and deleting them in a batch
 */
class ECProductCollectionBatchDeleteFragment : ECFragment() {

    companion object {

        /**
         * The args are expected to carry a "storeId" string; onCreate calls requireArguments(), so
         * passing null makes onCreate throw.
         */
        fun newInstance(args: Bundle?): ECProductCollectionBatchDeleteFragment {
            return ECProductCollectionBatchDeleteFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Held weakly, so once the host is collected both confirm and cancel silently do nothing.
     */
    private var onProductBatchDeleteListenerRef: WeakReference<OnProductCollectionBatchDeleteListener>? = null

    /**
     * Cancelled in onDestroy, and also before a replacement is started in onViewCreated, so at
     * most one load is tracked at a time.
     */
    private var getCityTask: GetCityTask? = null

    /**
     * Only the binding is cleared in onDestroyView, so this adapter and the selection state it
     * holds are reused when the view is recreated.
     */
    private var productAdapter: ECProductCollectionBatchDeleteListAdapter? = null

    private var cityDistrictCollection: ECCityDistrictCollection? = null

    /**
     * Null or blank means no store filter; it is passed to the adapter and decides the tracking
     * target type.
     */
    private var storeId: String? = null

    /**
     * Mirrors the adapter's selectedItemCount after every toggle and is the count shown in the
     * confirmation dialog.
     */
    private var deleteCount: Int = 0

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: StoFragmentBatchDeleteListBinding? = null

    override val title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        storeId = requireArguments().getString("storeId")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentBatchDeleteListBinding.inflate(inflater, container, false)
        return binding.root
    }

    private val binding: StoFragmentBatchDeleteListBinding
        get() = _binding!!

    /**
     * The empty view shows only when an adapter exists and reports zero items: no adapter gives
     * GONE, totalCount 3 gives GONE, and totalCount 0 gives VISIBLE.
     */
    private fun displayNoResultViewIfRequired() {
        val productAdapter = productAdapter
        val hasItems = productAdapter != null && productAdapter.totalCount != 0
        binding.emptyView.noResultView.visibility = if (productAdapter == null || hasItems) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        getCityTask?.cancel(true)
        getCityTask = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * The cache listener lives for the attached lifetime rather than the view lifetime;
     * onDataChanged touches only the adapter, never the binding, so it is harmless while no view
     * exists.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ECDataCacheManager.collectionProducts.registerDataListener(onDataChanged)
    }

    override fun onDetach() {
        ECDataCacheManager.collectionProducts.unregisterDataListener(onDataChanged)
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyView.noResultText.setText(R.string.sto_topic_search_no_result)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)

        binding.btnDelete.getThrottle().setOnClickListener {
            // The dialog is shown only while attached, but the tracking event below is logged on
            // every click.
            if (activity != null) {
                val dialog = ECProductCollectionBatchDeleteDialogFragment.newInstance(deleteCount)

                dialog.setOnProductBatchDeleteListener(onConfirmDeleted)
                dialog.show(childFragmentManager, "ECProductCollectionBatchDeleteFragment")
            }

            val params = ECFlurryParams()
            params.linkName = getString(R.string.sto_product_collection_delete)
            // "store" when a non-blank storeId filters the list, otherwise "all".
            params.targetType = if (hasStoreIdFilter()) "store" else "all"
            FlurryTracker.logFlurryEvent("favorites_options_click", params)
        }

        binding.btnCancel.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                // The fragment does not close itself here; dismissing it is left to the host.
                if (onProductBatchDeleteListenerRef != null) {
                    val onProductBatchDeleteListener = onProductBatchDeleteListenerRef!!.get()
                    if (onProductBatchDeleteListener != null) {
                        onProductBatchDeleteListener.onProductCollectionBatchDeleteCancelled()
                    }
                }
            }
        })
        binding.productCollectionBatchDeleteList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Without an animator, notifyItemChanged on a toggled row redraws it immediately, with no
        // change animation.
        binding.productCollectionBatchDeleteList.itemAnimator = null
        binding.productCollectionBatchDeleteList.setHasFixedSize(true)
        // Listeners are set again on each view creation because the adapter may have been reused
        // from an earlier view.
        var productAdapter = productAdapter
        if (productAdapter == null) {
            productAdapter = ECProductCollectionBatchDeleteListAdapter(storeId)
            this.productAdapter = productAdapter
        }
        productAdapter.setOnClickListener(BatchDeleteProductViewHolder::class.java, onProductClicked)
        productAdapter.setDataReadyListener(onDataReady)
        binding.productCollectionBatchDeleteList.adapter = productAdapter
        // City data is fetched only while none is held, so a recreated view reuses an earlier
        // result instead of reloading.
        if (cityDistrictCollection == null) {
            getCityTask?.cancel(true)
            getCityTask = GetCityTask(onCityDistrictLoaded)
            getCityTask!!.executeOnExecutor(AsyncTaskCompat.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setOnProductCollectionBatchDeleteListener(onProductBatchDeleteListener: OnProductCollectionBatchDeleteListener): ECProductCollectionBatchDeleteFragment {
        this.onProductBatchDeleteListenerRef = WeakReference(onProductBatchDeleteListener)
        return this
    }

    private val onCityDistrictLoaded: GetCityTaskListener = object : GetCityTaskListener {

        override fun onGetCityTaskCompleted(state: ECCityDistrictCollection) {
            // A result that arrives after the fragment stops being valid is dropped.
            if (!isValid()) {
                return
            }
            cityDistrictCollection = state
            // If the adapter is not built yet, the data stays in the field and is not passed on
            // here.
            if (productAdapter != null) {
                productAdapter!!.setCityDistrictCollection(cityDistrictCollection)
                productAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private val onDataReady: DataReadyListener = object : DataReadyListener {

        override fun onDataReady(dataSize: Int) {
            if (!isValid()) {
                return
            }
            displayNoResultViewIfRequired()
        }
    }

    private val onDataChanged: DataChangedListener = object : DataChangedListener {

        override fun onDataChanged(
            type: CacheDataType,
            changeType: DataChangeType,
            changedDataItem: ECDataModel?
        ) {
            // Only product changes to the collection id list are forwarded; other cache types and
            // non-product items are ignored.
            if (productAdapter != null
                && type == CacheDataType.PRODUCT_COLLECTION_ID_LIST
                && changedDataItem is ECProduct
            ) {
                productAdapter!!.notifyDataItemChanged(changeType, changedDataItem)
            }
        }
    }

    private val onProductClicked: OnClickViewHolderListener<BatchDeleteProductViewHolder> =
        object : OnClickViewHolderListener<BatchDeleteProductViewHolder> {

            override fun onViewHolderClicked(viewHolder: BatchDeleteProductViewHolder, viewId: Int) {
                if (productAdapter == null) {
                    return
                }
                // A row that holds no ECProduct is ignored, so neither selection nor button
                // changes.
                val product = viewHolder.getData<ECProduct>(ECProduct::class.java)
                if (product != null) {
                    productAdapter!!.toggleSelectedItem(product)
                    deleteCount = productAdapter!!.selectedItemCount
                    productAdapter!!.notifyItemChanged(viewHolder.bindingAdapterPosition)
                    // Example: two ticked products format the label with 2 and enable the button;
                    // unticking both restores the plain label and disables it.
                    if (deleteCount > 0) {
                        binding.btnDelete.text =
                            String.format(getString(R.string.sto_product_collection_delete_items), deleteCount)
                        binding.btnDelete.isEnabled = true
                    } else {
                        binding.btnDelete.setText(R.string.sto_product_collection_delete)
                        binding.btnDelete.isEnabled = false
                    }
                }
            }
        }

    private fun hasStoreIdFilter(): Boolean {
        // Whitespace-only ids count as no filter, so " " gives false.
        return !storeId.isNullOrBlank()
    }

    private val onConfirmDeleted: OnProductBatchDeleteListener = object : OnProductBatchDeleteListener {

        override fun onProductBatchDelete() {

            // Reached only after the user confirms in the dialog; the selected products are read
            // from the adapter at that moment.
            if (productAdapter != null && onProductBatchDeleteListenerRef != null) {
                val onProductBatchDeleteListener = onProductBatchDeleteListenerRef!!.get()
                if (onProductBatchDeleteListener != null) {
                    onProductBatchDeleteListener.onProductCollectionBatchDeleteConfirmed(productAdapter!!.selectedProducts)
                }
            }
        }
    }

    /**
     * Implemented by the host that opens this fragment, to carry out the deletion or to close the
     * screen.
     */
    interface OnProductCollectionBatchDeleteListener {

        fun onProductCollectionBatchDeleteConfirmed(products: List<ECProduct>)

        fun onProductCollectionBatchDeleteCancelled()
    }
}
