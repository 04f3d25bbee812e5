package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.deputy.ImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.models.repository.AffiliateDiscountRepository
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.ui.ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ItemPageFragment : ECFragment() {
    fun getImageSliderImageSpecs(product: ItemPageProduct): ArrayList<ImageSliderImageSpec>? {
        var imageSpecs: ArrayList<ImageSliderImageSpec>? = null

        // Spec images take priority over main images. Each spec becomes one slider entry. The
        // result is null when the product has neither.
        if (product.hasImageSpec()) {
            imageSpecs = ArrayList<ImageSliderImageSpec>()

            product.spec.specs.forEach {
                imageSpecs.add(ImageSliderImageSpec(it.id, it.title, it.images))
            }
        } else if (product.hasMainImage()) {
            val imageSpec = ImageSliderImageSpec(product.productImages.mainImages)

            // If no spec, only have main images
            imageSpecs = ArrayList<ImageSliderImageSpec>(1).apply { add(imageSpec) }
        }

        return imageSpecs
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled slider or one that returns no data leaves the current image and spec
        // unchanged.
        if (requestCode == REQUEST_IMAGE_SLIDER && resultCode == Activity.RESULT_OK && data != null) {
            // Set image to the specific spec selected
            selectedSpecIndex = data.getIntExtra("start_spec_index", 0)
            val selectedImageIndex = data.getIntExtra("start_index", 0)
            val itemPageProduct = viewModel?.itemPageProduct

            if (itemPageProduct?.productImages != null) {
                // The slider reports an image index that does not count videos. The video offset
                // turns it into a pager position; for example, image 2 with one leading video
                // gives position 3.
                val index = selectedImageIndex + getVideoItemOffset(itemPageProduct)
                renderProductImage(itemPageProduct.productImages, selectedSpecIndex, index)

                // Also show the spec selected too
                scrollSpecThumbnailToPosition(selectedSpecIndex)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is added in onAttach and removed in onDetach, so the account manager never
        // holds it after the fragment leaves its activity.
        ShpAccountManager.getInstance().addCookiesRefreshListener(cookieRefreshListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsShowActionBar(false)

        arguments?.let { args ->
            itemPageArgs = BundleCompat.getParcelable(args, "argument", ItemPageArgument::class.java)

            val viewModelClassName = args.getString("view_model_class_name") ?: ""
            try {
                // asSubclass throws ClassCastException when the named class is not an
                // ItemPageViewModel. Both failure cases are rethrown as IllegalArgumentException
                // that carries the bad name. An absent name becomes "", which makes Class.forName
                // fail.
                val viewModelClass = Class.forName(viewModelClassName).asSubclass(ItemPageViewModel::class.java)

                viewModel = ViewModelProvider(this).get(viewModelClass)
                // The provider is a lambda, so the activity is looked up each time it is called.
                // If it is called after the fragment detaches, requireActivity throws.
                viewModel?.setupActivityContextProvider { requireActivity() }
                when (val model = viewModel) {
                    is ItemPageShoppingViewModel -> {
                        model.setAffiliateDiscountRepository(
                            AffiliateDiscountRepository.getInstance(ECShoppingAPIClient.getInstance().graphQLService)
                        )
                    }
                }
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Illegal ViewModel class: $viewModelClassName")
            } catch (e: ClassCastException) {
                throw IllegalArgumentException("Illegal ViewModel class: $viewModelClassName")
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.shp_fragment_item_page, container, false)

        appBarLayout = rootView.findViewById(R.id.item_page_app_bar)
        contentContainer = rootView.findViewById(R.id.item_page_main_content)

        initCollapsingToolbarLayout(rootView)
        initToolbar(rootView)
        initProductImage(rootView)
        initSpecThumbnail(rootView)
        initProductInfo(rootView)
        initStoreInfo(rootView)
        initAffiliateDiscountSection(rootView)
        initPredictionPointHint(rootView)
        initSpecialOffer(rootView)
        initCreditCardPromotion(rootView)
        initGift(rootView)
        initProductRelatedInfoContainer(rootView)
        initProductId(rootView)
        initSpec(rootView)
        initProductDetail(rootView)
        initAddonPCDIY(rootView)
        initAddonSpecial(rootView)
        initShipment(rootView)
        initPayment(rootView)
        initCreditCard(rootView)
        initPromise(rootView)
        initProductDetailWebView(rootView)
        initBottomBar(rootView)
        initStubViews()
        initLoadingView(rootView)
        initEmptyView(rootView)

        // Returning false leaves the touch unconsumed, so the scroll view still scrolls. The hook
        // only notices that a touch started.
        contentContainer?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    onProductImageStartTouch()
                }
            }

            return@setOnTouchListener false
        }

        // Emitter the scroll Y events and schedule the items to check displaying
        contentContainer?.setOnScrollChangeListener { _, _, scrollY, _, _ -> scrollYEventSubject.onNext(scrollY) }
        // Scroll positions arrive on the UI thread; throttleLatest passes at most one value every
        // 500 ms and always keeps the newest, so a fast fling still ends with a check at the final
        // position.
        compositeDisposable.add(
            scrollYEventSubject.subscribeOn(Schedulers.computation())
                .throttleLatest(500L, TimeUnit.MILLISECONDS)
                .map {
                    // Events that are ready get collected and removed from the set in one pass, so
                    // each display event is logged at most once. Events that are not ready stay in
                    // the set for the next scroll.
                    val itemsToDisplay = mutableListOf<Action>()
                    val iterator = displayEvents.iterator()

                    while (iterator.hasNext()) {
                        val event = iterator.next()
                        if (event.isReadyToLog) {
                            itemsToDisplay.add(event.logAction)
                            iterator.remove()
                        }
                    }
                    return@map itemsToDisplay
                }
                .subscribe { items ->
                    items.forEach { it.run() }
                }
        )

        return rootView
    }

    override fun onDestroy() {
        // dispose is final, while onDestroyView only calls clear so that the same
        // CompositeDisposable can take new subscriptions when the view is created again.
        compositeDisposable.dispose()

        val itemPageProduct = viewModel?.itemPageProduct
        itemPageProduct?.let {
            // requireContext is still valid here because onDestroy runs before onDetach.
            viewModel?.indexAppViewEnd(it, requireContext())
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pending display events belong to views that are about to be destroyed, so they are
        // dropped instead of being logged later.
        displayEvents.clear()
        compositeDisposable.clear()

        collapsingToolbarLayout?.setOnScrimVisibilityChangedListener(null)
        imagePagerAdapter?.apply {
            onItemClickListener = null
            onItemDisplayListener = null
        }
        imagePager?.clearOnPageChangeListeners()
        specThumbnailAdapter?.onItemClickListener = null

        // The observer is removed by hand because it was not registered against the view
        // lifecycle.
        observable?.let { viewModel?.itemPageProductLiveData?.removeObserver(it) }
        observable = null

        hideBottomSheetDialog()

        super.onDestroyView()
    }

    override fun onDetach() {
        ShpAccountManager.getInstance().removeCookiesRefreshListener(cookieRefreshListener)

        super.onDetach()
    }

    override fun onLogScreen(triggerFrom: String) {
        val viewModel = viewModel ?: return

        // The subscription is kept in two places. Putting it in compositeDisposable lets view
        // teardown cancel it, and keeping the field lets a ready or failed result release it right
        // away.
        val disposable = viewModel.getLogScreenPreparedPublisher().subscribe({ ready ->
            if (ready) {
                executeLogScreen()
                clearCheckLogScreenContentDisposable()
            }
        }, {
            clearCheckLogScreenContentDisposable()
        })

        compositeDisposable.add(disposable)
        checkLogScreenContentReady = disposable
    }

    private val compositeDisposable = CompositeDisposable()
    private val scrollYEventSubject = BehaviorSubject.create<Int>()
    private val displayEvents = mutableSetOf<DisplayEvent>()
    private val cookieRefreshListener = ItemPageFragmentCookieRefreshListener()

    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null
    private var contentContainer: NestedScrollView? = null
    private var appBarLayout: AppBarLayout? = null
    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null
    private var specThumbnailAdapter : SpecThumbnailAdapter? = null

    private var imagePager: SquareViewPager? = null

    private var observable : Observer<ItemPageProduct>? = null

    private var itemPageArgs: ItemPageArgument? = null
    private var selectedSpecIndex = 0
    @VisibleForTesting
    internal var viewModel: ItemPageViewModel<*>? = null

    // Subscription that waits until the screen content is ready to be logged
    private var checkLogScreenContentReady: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(
            viewModelClass: Class<out ItemPageViewModel<*>>, itemPageArgs: ItemPageArgument
        ): ItemPageFragment {
            return ItemPageFragment().apply {
                arguments = bundleOf(
                    "view_model_class_name" to viewModelClass.canonicalName,
                    "argument" to itemPageArgs,
                    "blackStatusBar" to true
                )
                setIsShowTabBar(false)
            }
        }
    }
}

/**
 * Request code matched in onActivityResult for results from the image slider.
 */
private const val REQUEST_IMAGE_SLIDER = 9995
