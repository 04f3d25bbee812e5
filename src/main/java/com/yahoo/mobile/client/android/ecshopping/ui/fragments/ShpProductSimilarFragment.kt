/*
 * Shows a product's header (title, price, image and a caption with the number of similar products)
 * above a vertical list of those similar products. All the data comes from a view model built from
 * the fragment's arguments, which newInstance packs into a bundle. A tap on a list row is
 * bounds-checked and then resolved to the product. The product opens as an in-app item page when
 * one exists for its id, and otherwise through its deep link URL. The view binding exists only
 * between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSimilarProductsAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentEcproductitemSimilarsBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSimilarProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ShpProductSimilarViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

class ShpProductSimilarFragment : ShpFragment(), OnItemClickListener {

    private var _binding: ShpFragmentEcproductitemSimilarsBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    /**
     * Created lazily on first use, so requireArguments throws if the fragment was built without
     * the bundle that newInstance supplies.
     */
    private val viewModel: ShpProductSimilarViewModel by viewModels { ShpProductSimilarViewModel.produceFactory(requireArguments()) }

    private fun setupHeader() {
        binding.productSimilarsHeaderTitle.text = viewModel.productTitle
        binding.productSimilarsHeaderPrice.text = viewModel.productPrice
        binding.productSimilarsHeaderImage.load(viewModel.productImageUrl)
        // The caption resource is formatted with the list size, so five similar products put 5
        // into its placeholder.
        binding.productSimilarsHeaderCaption.text = String.format(getString(R.string.shp_product_item_similar_products_caption), viewModel.similarProducts.size)
    }

    private fun showProductItemPage(product: ShpItemPageSimilarProduct) {
        // Navigation is skipped entirely when isValid() reports false.
        if (!isValid()) {
            return
        }
        val activity = activity
        // Taps do nothing when the fragment is hosted by any other activity.
        if (activity is ECShoppingActivity) {
            // A null result means no in-app item page for this id, so the product's URL is opened
            // as a deep link instead.
            val fragment = ShpItemPageUtils.getNormalItemPageByProductId(product.pId)
            if (fragment != null) {
                // internal
                findNavigationController()?.pushChildFragment(fragment)
            } else {
                // external
                activity.runDeepLink(product.url)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view is created, so the toolbar gets its title and has search disabled
        // from the start.
        toolbarTitle = getString(R.string.shp_product_item_similar_products)
        setEnableSearchMenu(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here, because the fragment manager attaches the returned
        // root itself.
        _binding = ShpFragmentEcproductitemSimilarsBinding.inflate(inflater, container, false)

        // Must come after _binding is assigned, because setupHeader reads the binding.
        setupHeader()

        val recyclerView = binding.productSimilarsList
        val linearLayoutManager = LinearLayoutManager(recyclerView.context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(drawable(R.drawable.shp_divider_primary))
        recyclerView.addItemDecoration(dividerItemDecoration)

        val similarProductsAdapter = ShpSimilarProductsAdapter(viewModel.similarProducts)
        similarProductsAdapter.setOnItemClickListener(this)
        recyclerView.adapter = similarProductsAdapter
        // The adapter receives its whole list once at construction, and the list's size does not
        // change afterwards.
        recyclerView.setHasFixedSize(true)

        return binding.root
    }

    override fun onDestroyView() {
        // Dropping the binding stops the fragment from holding views once its view is destroyed.
        _binding = null
        super.onDestroyView()
    }

    // OnItemClickListener
    override fun onItemClick(view: View, position: Int) {
        val similarProductsAdapter = binding.productSimilarsList.adapter as? ShpSimilarProductsAdapter
        val list = similarProductsAdapter?.recommendProductDataList?.size ?: 0
        // A missing adapter gives a size of 0, so no position passes and nothing opens. Position 3
        // in a list of 3 is likewise rejected.
        if (list > position && similarProductsAdapter != null) {
            showProductItemPage(viewModel.similarProducts[position])
        }
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    companion object {
        fun newInstance(
            similarProducts: ShpItemPageSimilarProducts?,
            productId: String?,
            productTitle: String?,
            productPrice: String?,
            productImageUrl: String?,
        ): ShpProductSimilarFragment = ShpProductSimilarFragment().apply {
            // Every value may be null. similar_products is null whenever similarProducts is null.
            arguments = bundleOf(
                "product_id" to productId,
                "product_title" to productTitle,
                "product_price" to productPrice,
                "product_image_url" to productImageUrl,
                "similar_products" to similarProducts?.products
            )
        }
    }
}
