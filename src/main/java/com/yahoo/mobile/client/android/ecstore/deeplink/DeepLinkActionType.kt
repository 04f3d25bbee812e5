/*
 * Enumerates every deep link destination the app can act on and turns a chosen destination into
 * the object that performs it. DeepLinkExecutor resolves a constant by name with valueOf, calls
 * createAction on it and runs the returned action, so each executed link passes through this enum
 * once. The enum keeps no state, and every call produces a new action.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink

import com.yahoo.mobile.client.android.ecstore.deeplink.action.ActivityPromoAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.AmountPromoAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.AskEcouponAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.CategoryAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ChatAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.CheckInPointsAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.CouponPromoAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.FindStoreAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.HomeAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ItemAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ItemAllReviewsAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ItemReviewDetailAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.MarketingActivityAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.MyRatingProfileAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.MyVoucherAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.NoMatchAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.OrderRatingListAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.PointPromoAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.PricePromoAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ProductQnaAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.PromotionDiggerAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.SearchBoothAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.SearchBoothCategoryAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.SearchProductAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ShoppingCartAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.ShoppingCartListAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.StoreAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.StoreBuyNoteAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.StoreContactAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.StoreQnaAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.StoreTabAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.TopicDetailAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.TopicListAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.UserRatingProfileAction
import com.yahoo.mobile.client.android.ecstore.deeplink.action.WebPageAction

/**
 * Constant names double as lookup keys: the executor calls valueOf with the name of the action
 * type held in args, so the names must match exactly, case included. Renaming or removing a
 * constant makes valueOf throw IllegalArgumentException for that name when a link is executed, not
 * at compile time. For example, the name "Store" resolves to Store, while "store" throws.
 * Declaration order has no effect on dispatch.
 */
internal enum class DeepLinkActionType {
    Home,
    Item,
    Category,
    WebPage,
    PricePromo,
    AmountPromo,
    CouponPromo,
    PointPromo,
    ItemAllReviews,
    ItemReviewDetail,
    ShoppingCart,
    ShoppingCartList,
    SearchBoothCategory,
    SearchBooth,
    SearchProduct,
    MyRatingProfile,
    UserRatingProfile,
    Chat,
    FindStore,
    AskEcoupon,
    OrderRatingList,
    MarketingActivity,
    ActivityPromo,
    StoreTab,
    MyVoucher,
    ProductQna,
    Store,
    StoreQna,
    StoreContact,
    StoreBuyNote,
    CheckInPoints,
    PromotionDigger,
    TopicDetail,
    TopicList,
    NoMatch;

    /**
     * Builds a new action instance on every call with no caching, so no action object is shared
     * between two executions. The result is typed only as DeepLinkAction, and callers reach the
     * concrete behavior solely through execute.
     */
    fun createAction(): DeepLinkAction {
        // The when is an exhaustive expression over the enum with no else branch, so adding a
        // constant without a matching branch stops compilation, and every constant, NoMatch
        // included, maps to exactly one action class. Branch order differs from declaration order,
        // for instance Store follows SearchProduct, which changes nothing because exactly one
        // branch matches.
        return when (this) {
            Home -> HomeAction()
            Item -> ItemAction()
            Category -> CategoryAction()
            WebPage -> WebPageAction()
            PricePromo -> PricePromoAction()
            AmountPromo -> AmountPromoAction()
            CouponPromo -> CouponPromoAction()
            PointPromo -> PointPromoAction()
            ItemAllReviews -> ItemAllReviewsAction()
            ItemReviewDetail -> ItemReviewDetailAction()
            ShoppingCart -> ShoppingCartAction()
            ShoppingCartList -> ShoppingCartListAction()
            SearchBoothCategory -> SearchBoothCategoryAction()
            SearchBooth -> SearchBoothAction()
            SearchProduct -> SearchProductAction()
            Store -> StoreAction()
            MyRatingProfile -> MyRatingProfileAction()
            UserRatingProfile -> UserRatingProfileAction()
            Chat -> ChatAction()
            FindStore -> FindStoreAction()
            AskEcoupon -> AskEcouponAction()
            OrderRatingList -> OrderRatingListAction()
            MarketingActivity -> MarketingActivityAction()
            ActivityPromo -> ActivityPromoAction()
            StoreTab -> StoreTabAction()
            MyVoucher -> MyVoucherAction()
            ProductQna -> ProductQnaAction()
            StoreQna -> StoreQnaAction()
            StoreContact -> StoreContactAction()
            StoreBuyNote -> StoreBuyNoteAction()
            CheckInPoints -> CheckInPointsAction()
            PromotionDigger -> PromotionDiggerAction()
            TopicDetail -> TopicDetailAction()
            TopicList -> TopicListAction()
            NoMatch -> NoMatchAction()
        }
    }
}
