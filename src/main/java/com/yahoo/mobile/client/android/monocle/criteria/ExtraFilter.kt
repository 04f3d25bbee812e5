/*
 * Lists extra search-filter flags, each held as the code used in requests. Overriding `toString`
 * makes string templates and joins emit that code instead of the enum name. For example,
 * `"${ExtraFilter.ShipFree}"` gives `ship_free`.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class ExtraFilter(override val value: String) : StringValue {
    ExtVideo("ext_video"),
    ExtImage("ext_image"),
    HasImage("has_image"),
    CampaignRedeemable("camp_redeemable"),
    HasAct("has_act"),
    HasGift("has_gift"),
    ExtSuperior("ext_superior"),
    ExtEaseSeller("ext_ease"),
    ExtStore("ext_store"),
    CondNew("con_new"),
    CondUsed("con_used"),
    NonBidding("non_bidding"),
    Biddable("bidding"),
    HasBargain("has_bargain"),

    PromoGroup("promo_group"),
    PromoBid("promo_bid"),
    PromoNew("promo_new"),
    PromoCloseSoon("promo_cls"),

    InStock("ship_instk"),
    ShipPreOrder("ship_preorder"),
    ShipFree("ship_free"),

    YahooShopping("shopping"),

    AuctionHasStock("has_stock"),
    AuctionHasCoupon("has_coupon"),
    ;

    override fun toString(): String = value
}
