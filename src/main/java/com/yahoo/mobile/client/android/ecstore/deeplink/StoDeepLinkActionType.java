package com.yahoo.mobile.client.android.ecstore.deeplink;

/**
 * Action type of deep link
 *
 */
public enum StoDeepLinkActionType {
    /**
     * Home page: home
     */
    Home,
    /**
     * Product page: item
     */
    Item,
    /**
     * Product listing page: category
     */
    Category,
    /**
     * webpage
     */
    WebPage,
    /**
     * price promotion page
     */
    PricePromo,
    /**
     * amount promotion page
     */
    AmountPromo,
    /**
     * coupon promotion page
     */
    CouponPromo,
    /** reward promotion page */
    PointPromo,
    /**
     * All reviews page
     */
    ItemAllReviews,
    /**
     * Single review page
     */
    ItemReviewDetail,
    /**
     * Cart page
     */
    ShoppingCart,
    /**
     * Cart list page
     */
    ShoppingCartList,
    /**
     * SearchBooth, category selected
     */
    SearchBoothCategory,
    /**
     * SearchBooth, category not selected
     */
    SearchBooth,
    /**
     * Search product listing
     */
    SearchProduct,
    /**
     * My rating profile page
     */
    MyRatingProfile,
    /**
     * User rating profile page
     */
    UserRatingProfile,
    /**
     * chat by store
     */
    ChatByStore,
    /**
     * chat by biz alias
     */
    ChatByBizAlias,

    /**
     * find store
     */
    FindStore,

    /**
     * ask ecoupon
     */
    AskEcoupon,

    /**
     * order rating list page
     */
    OrderRatingList,

    /**
     * activity promo page
     */
    ActivityPromo,

    /**
     * main category page
     */
    MainCategory,

    /**
     * store tab page
     */
    StoreTab,

    /**
     * my voucher
     */
    MyVoucher,
    /**
     * product QnA
     */
    ProductQna,
    /**
     * store
     */
    Store,
    /**
     * store contact
     */
    StoreContact,
    /**
     * store buy note
     */
    StoreBuyNote,
    /**
     * check-in points
    */
    CheckInPoints,

    /** Promotion Digger */
    PromotionDigger,
    /** Topic detail */
    TopicDetail,
    /** Topic list */
    TopicList
}
