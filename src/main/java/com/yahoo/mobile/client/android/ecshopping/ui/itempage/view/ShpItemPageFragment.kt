package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpSurfacePromotionAdapter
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.adapter.ShpItemToItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.r18.ShpRestrictedActivityController
import kotlin.Lazy
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.sync.Mutex

@StabilityInferred(parameters = 0)
class ShpItemPageFragment : ShpFragment() {

    private var _bindingOfShareMenu: ShpMenuItemPageShareBinding? = null
    /**
     * Throws NullPointerException when read while the backing field is null, so read it only while
     * the share menu binding is assigned.
     */
    private val bindingOfShareMenu get() = _bindingOfShareMenu!!

    /**
     * Every binding below follows the same pattern: a nullable backing field plus a non-null
     * getter that fails with NullPointerException if the field is null.
     */
    private var _binding: ShpFragmentItemPageBinding? = null
    /**
     * Read only between assigning and clearing _binding; reading outside that window throws rather
     * than returning a stale or empty view.
     */
    private val binding get() = _binding!!

    private var _bindingOfCartMenu: ShpMenuItemPageShoppingCartBinding? = null
    private val bindingOfCartMenu get() = _bindingOfCartMenu!!

    private var _bindingOfFlashBelt: ShpLayoutItemPageFlashsaleBeltWithTimerBinding? = null
    private val bindingOfFlashBelt get() = _bindingOfFlashBelt!!

    private var _bindingOfPolicyAnnouncement: ShpLayoutItemPagePolicyAnnouncementsBinding? = null
    private val bindingOfPolicyAnnouncement get() = _bindingOfPolicyAnnouncement!!

    private var _bindingOfPromotionBanner: ShpListitemPromotionBannerBinding? = null
    private val bindingOfPromotionBanner get() = _bindingOfPromotionBanner!!

    private var _bindingOfCoBrandedCardPromotion: ShpListitemProductitemCobrandedCardPromotionBinding? = null
    private val bindingOfCoBrandedCardPromotion get() = _bindingOfCoBrandedCardPromotion!!

    private var _bindingOfComboPackPromotion: ShpLayoutItemPageComboPackPromotionBinding? = null
    private val bindingOfComboPackPromotion get() = _bindingOfComboPackPromotion!!

    private var _bindingOfLimitedTimeSaleBelt: ShpLayoutItemPageLimitedTimeSaleBeltBinding? = null
    private val bindingOfLimitedTimeSaleBelt get() = _bindingOfLimitedTimeSaleBelt!!

    private var _bindingOfRecommendProducts: ShpLayoutItemPageRecommendProductsBinding? = null
    private val bindingOfRecommendProducts get() = _bindingOfRecommendProducts!!

    private var _bindingOfRelatedCategory: ShpLayoutItemPageRelatedCategoriesBinding? = null
    private val bindingOfRelatedCategory get() = _bindingOfRelatedCategory!!

    private var _bindingOfProductTags: ShpLayoutItemPageProductTagsBinding? = null
    private val bindingOfProductTags get() = _bindingOfProductTags!!

    private var _bindingOfStoreModule: ShpLayoutItemPageStoreModuleBinding? = null
    private val bindingOfStoreModule get() = _bindingOfStoreModule!!

    private var _bindingOfSimilarProduct: ShpLayoutItemPageSimilarProductBinding? = null
    private val bindingOfSimilarProduct get() = _bindingOfSimilarProduct!!

    private var _bindingOfRelevantPromotion: ShpLayoutItemPageRelevantPromotionBinding? = null
    private val bindingOfRelevantPromotion get() = _bindingOfRelevantPromotion!!

    private var _bindingOfCharacter: ShpListitemProductitemCharacterBinding? = null
    private val bindingOfCharacter get() = _bindingOfCharacter!!

    /**
     * Starts false, so the first check behaves as if no adult setting activity has been started.
     */
    private var isAdultSettingActivityStarted = false

    private var observable: Observer<ShpItemPageProduct>? = null

    /**
     * Product Square viewPager adapter
     */
    private var imagePagerAdapter: ShpProductSquareViewPagerAdapter? = null

    private var specThumbnailAdapter: ShpSpecThumbnailAdapter? = null

    private var relevantPromotionAdapter: ShpSurfacePromotionAdapter? = null

    private var shpItemToItemsAdapter: ShpItemToItemsAdapter? = null

    // Payment method adapter
    private var paymentAdapter: RecyclerView.Adapter<*>? = null

    // Recommend product adapter
    private var recommendProductsAdapter: ShpDelegationAdapter? = null

    private var isInitAnchorTab: Boolean = false

    private var productDetailAnchorTab: AnchorTab? = null

    private var isStoreFeatureCueIsDisplaying: Boolean = false

    private var isFlagshipFeatureCueIsDisplaying: Boolean = false

    /**
     * Keeping the Job lets it be referenced after launch; null means none has been assigned yet.
     */
    private var checkLogScreenContentReadyJob: Job? = null

    /**
     * Same as the job above: null until a job is assigned, and holds only one job at a time.
     */
    private var gwpEventLoadingJob: Job? = null

    /**
     * Starts at 0, the first position, when nothing has been chosen yet.
     */
    var selectedSpecIndex: Int = 0

    var bottomSheetDialog: Dialog? = null

    private var isAppBarLayoutCollapsed: Boolean = false

    /**
     * The value is produced on the first read of Lazy.value and the same instance is returned on
     * later reads.
     */
    private lateinit var viewModelDelegate: Lazy<ShpItemPageViewModel>

    /**
     * Tap single tag in tag section
     */
    private lateinit var productTagClickListener: View.OnClickListener

    /**
     * Whether the product detail WebView height has been fixed
     */
    private var isProductDetailWebViewHeightFixed: Boolean = false

    /**
     * Product detail expanded state WebView Height
     */
    private var productDetailWebViewExpandHeight: Int = 0

    /**
     * Tap on policy announcement info
     */
    private lateinit var policyAnnouncementClickListener: View.OnClickListener

    /**
     * Tap close bottom sheet dialog
     */
    private lateinit var bottomSheetCloseClickListener: View.OnClickListener

    /**
     * MutableStateFlow holds only the latest value and skips a value equal to the current one, so
     * repeated identical scroll positions are not re-emitted and fast updates may be conflated for
     * slow collectors.
     */
    private lateinit var scrollYEventStateFlow: MutableStateFlow<Int>

    /**
     * Display events that are logged
     */
    internal lateinit var displayEvents: MutableSet<ShpDisplayEvent>

    /**
     * Display logging for surface promotion
     * Key: surface promotion ids
     */
    internal lateinit var relevantPromotionDisplayLoggedSet: MutableSet<String>

    /**
     * Reading this or any lateinit field below before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var restrictedActivityController: ShpRestrictedActivityController

    /**
     * Mutex lock, lock must be acquired before accessing the critical section and released
     * when done with it
     */
    internal lateinit var mutex: Mutex

    /**
     * Lazy: the delegate is created on the first read of value, not when the fragment is
     * constructed.
     */
    private lateinit var toastBottomMarginDelegate: Lazy<ShpToastBottomMarginDelegate>

    /**
     * Lazy like the toast delegate: nothing is created until value is first read.
     */
    private lateinit var shpAddToCartHelperDelegate: Lazy<ShpAddToCartHelperDelegate>

    private lateinit var specialOfferClickListener: SpecialOfferClickListener

    private lateinit var cookieRefreshListener: CookieRefreshListener

    private lateinit var addonViewClickListener: AddonViewClickListener

    private lateinit var bottomSheetCoBrandedCardPromotionClickListener: BottomSheetCoBrandedCardPromotionClickListener

    private lateinit var bottomSheetCreditCardPromotionClickListener: BottomSheetCreditCardPromotionClickListener

    internal lateinit var promiseClickListener: PromiseClickListener

    private lateinit var comboPackPromotionTextClickListener: ComboPackPromotionTextClickListener

    private lateinit var comboPackPromotionImageClickListener: ComboPackPromotionImageClickListener

    private lateinit var recommendProductClickListener: RecommendProductClickListener

    private lateinit var recommendProductLongClickListener: RecommendProductLongClickListener

    private lateinit var imageSliderLauncher: ActivityResultLauncher<Intent>

    companion object {
        // A private const is inlined at each use, so only this class depends on the value 4.
        private const val ITEM_PAGE_SPECIAL_ADDON_DISPLAY_LIMIT = 4
        // Matches the class name.
        private const val TAG = "ShpItemPageFragment"
    }
}
