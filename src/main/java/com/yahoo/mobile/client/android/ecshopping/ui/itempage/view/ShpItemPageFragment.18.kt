package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentItemPageBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageComboPackPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageFlashsaleBeltWithTimerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageLimitedTimeSaleBeltBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPagePolicyAnnouncementsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageProductTagsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRecommendProductsBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelatedCategoriesBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageRelevantPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageSimilarProductBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageStoreModuleBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCharacterBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemCobrandedCardPromotionBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemPromotionBannerBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShareBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpMenuItemPageShoppingCartBinding
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPagePaymentMethod
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModelUtils
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCreditCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpUiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Fragment that shows the item page of a product.
 */
class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null
    private var _bindingOfShareMenu: ShpMenuItemPageShareBinding? = null
    private var _bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding? = null
    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null
    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null
    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null
    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null
    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null
    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null
    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null
    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null
    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null
    private var _bindingOfCoBrandedCardPromotion:
            ShpListitemProductitemCobrandedCardPromotionBinding? = null
    private var _bindingOfSimilarProduct:
            ShpLayoutItemPageSimilarProductBinding? = null
    private var _binding: ShpFragmentItemPageBinding? = null
    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null

    private var observable: Observer<ShpItemPageProduct>? = null
    private val cookieRefreshListener = ShpItemPageFragmentCookieRefreshListener()
    private var checkLogScreenContentReadyJob: Job? = null
    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null
    private val displayEvents = mutableSetOf<ShpDisplayEvent>()

    @Suppress("LongMethod")
    private fun transformPaymentUiModel(
        product: ShpItemPageProduct
    ): MutableList<ShpUiModel<Any>> {
        val uiModelList = mutableListOf<ShpUiModel<Any>>()

        // Row order is fixed: credit card promotion, then co-branded card promotion, then payment
        // methods with installments.
        viewModel.creditCardPromotionLiveData.value?.let { promotion ->
            uiModelList.add(
                ShpCreditCardPromotionUiModel.fromItemPageModel(promotion)
            )
        }
        (product.coBrandedCardPromotion)?.let {
            uiModelList.add(
                ShpCoBrandedCardPromotionUiModel.fromItemPageModel(it)
            )
        }
        product.payment?.paymentMethods?.let { models ->
            if (models.isNotEmpty()) {
                // UNKNOWN methods are dropped and the rest sorted by their natural order. For
                // example, [B, UNKNOWN, A] becomes [A, B] if A sorts before B.
                val filteredPaymentMethods = models.asSequence()
                    .filter { it != ShpItemPagePaymentMethod.UNKNOWN }
                    .sorted()
                    .toList()
                val paymentCreditUiModels =
                    ShpPaymentCreditUiModel.fromItemPageModels(filteredPaymentMethods)

                // Installment models are merged into the payment credit rows rather than added as
                // separate entries.
                val uiModels = PaymentCreditUiModelUtils.appendPaymentInstallment(
                    paymentCreditUiModels,
                    ShpPaymentInstallmentUiModel.fromItemPageModels(product.payment?.installments)
                )
                uiModelList.addAll(uiModels)
            }
        }
        return uiModelList
    }

    // The status mask only covers the pages that come after the AR and video items.
    private fun updateProductImageMaskVisibility(product: ShpItemPageProduct, pagerItemIndex: Int) {
        if (product.productImages?.statusMaskStringRes == 0) {
            statusMaskView.visibility = View.GONE
        } else {
            // For example, with an offset of 2, pages 0 and 1 hide the mask and page 2 onward
            // shows it.
            val arAndVideoOffset = getArAndVideoItemOffset(product)
            statusMaskView.visibility =
                if (pagerItemIndex >= arAndVideoOffset) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    fun getImageSliderImageSpecs(product: ShpItemPageProduct):
            ArrayList<ShpImageSliderImageSpec>? {
        // Variant images take priority over main images. Each variant becomes one spec with its
        // id, title and images.
        return if (product.hasImageSpec()) {
            val imageSpecs = arrayListOf<ShpImageSliderImageSpec>()
            imageSpecs.apply {
                // If spec or specs is null, an empty list is returned rather than null.
                product.spec?.specs?.forEach { variant ->
                    ShpImageSliderImageSpec(variant.id, variant.title, variant.images).also {
                        add(it)
                    }
                }
            }
        } else if (product.hasMainImage()) {
            // The fallback is a single spec with no id or title.
            val imageUrls = product.productImages?.mainImages ?: emptyList()
            arrayListOf(
                ShpImageSliderImageSpec(
                    imageUrls = imageUrls
                )
            )
        } else {
            // Null means the product has neither variant images nor main images.
            null
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Paired with the removal in onDetach, so the listener is registered only while the
        // fragment is attached.
        ShpAccountManager.getInstance().addCookiesRefreshListener(cookieRefreshListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsShowActionBar(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned view to the
        // container.
        _binding = ShpFragmentItemPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // View state is saved into the view model first, while the views still exist, so a
        // recreated view can restore the scroll offset and promotion page. This must stay ahead of
        // the binding resets below.
        viewModel.scrollY.value = contentContainer.scrollY
        viewModel.relevantPromotionPosition.value =
            _bindingOfRelevantPromotion?.innerContainer?.surfacePromotionViewpager?.currentItem
        // The set is cleared with the view, so display events start empty for the next view.
        displayEvents.clear()
        collapsingToolbarLayout.setOnScrimVisibilityChangedListener(null)
        imagePagerAdapter?.let {
            it.setOnItemClickListener(null)
            it.setOnItemDisplayListener(null)
        }
        itemToItemContainer.shpLayoutItemPageItemToItemRecyclerView.adapter = null
        imagePager.clearOnPageChangeListeners()
        imagePager.adapter = null
        specThumbnailAdapter?.setOnItemClickListener(null)
        // The observer is removed and dropped here, so a recreated view does not leave a second
        // observer on the same LiveData.
        observable?.let {
            viewModel.itemPageProductLiveData.removeObserver(it)
            observable = null
        }
        hideBottomSheetDialog()
        specThumbnailRecycler.adapter = null
        _bindingOfRecommendProducts?.let { binding ->
            binding.productitemRecommendProducts.adapter = null
        }
        _bindingOfRelevantPromotion?.let { binding ->
            binding.innerContainer.surfacePromotionViewpager.adapter = null
        }

        // Section bindings are nulled only after their adapters and listeners are detached above,
        // and super runs last.
        _bindingOfShareMenu = null
        _bindingOfCartMenu = null
        _bindingOfCharacter = null
        _bindingOfLimitedTimeSaleBelt = null
        _bindingOfPromotionBanner = null
        _bindingOfFlashBelt = null
        _bindingOfComboPackPromotion = null
        _bindingOfProductTags = null
        _bindingOfRelatedCategory = null
        _bindingOfRelevantPromotion = null
        _bindingOfPolicyAnnouncement = null
        _bindingOfRecommendProducts = null
        _bindingOfSimilarProduct = null
        _bindingOfStoreModule = null
        _bindingOfCoBrandedCardPromotion = null
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        ShpAccountManager.getInstance().removeCookiesRefreshListener(cookieRefreshListener)
        super.onDetach()
    }

    override fun onLogScreen(triggerFrom: String) {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed. The
        // view must exist when this is called.
        checkLogScreenContentReadyJob =
            viewModel.itemPageUseCase.logScreenPreparedStateFlow
                .onEach {
                    // Only a true emission logs the screen; false values are ignored until one
                    // arrives.
                    if (it) {
                        executeLogScreen()
                        clearCheckLogScreenContentDisposable()
                    }
                }.catch { clearCheckLogScreenContentDisposable() }
                .launchIn(viewLifecycleOwner.lifecycleScope)
    }
}
