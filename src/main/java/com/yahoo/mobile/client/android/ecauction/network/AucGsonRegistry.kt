/*
 * Builds six Gson instances, one per backend, each with its own converters. A model is parsed by
 * the converter registered on the instance it is read with, and by Gson's default field mapping on
 * any instance where it is not registered. The MAPI and Public API instances add the shared
 * exclusion strategies for both directions, while the Prism, Nevec category, Capybara and GraphQL
 * ones add none. All six are properties of one Kotlin object, so the first access to any of them
 * builds every instance. Gson instances do not change after create, so each can be shared across
 * threads.
 */
package com.yahoo.mobile.client.android.ecauction.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yahoo.mobile.client.android.ecauction.gson.converter.AucCmsShopDailyConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.AucDefaultPaymentConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.AucPostResponseConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.BuyeeItemConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.BuyeeListConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CapybaraImageUploadResultConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsAnyDoorConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsDataTypeAdapter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsEditorPickedBiddingProductsConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsFlashNewsConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsFlashSalesConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.CmsFreeAdBannerConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECAuctionImagesConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCategoryConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsChatMessageShortcutsConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECCmsLiveBannerConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECDeliveryCmsBannerConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECListingConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECMyCmsBannerConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECOrderConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.ECSuperLivePromotionConfigConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.EscrowConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.FlashSaleEventTitleConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.FlashSalesConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.GraphQLDataWrapperTypeAdapter
import com.yahoo.mobile.client.android.ecauction.gson.converter.LiveHallBannersConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.NevecCategoryAttributeConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.NevecCategoryAttributesConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.NevecCustomDataConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.NotificationPreferencesConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.PartnerPropertiesConverter
import com.yahoo.mobile.client.android.ecauction.gson.converter.PrismPropertyProfileDeserializer
import com.yahoo.mobile.client.android.ecauction.gson.converter.UserBadgeConverter
import com.yahoo.mobile.client.android.ecauction.models.AucDefaultPayment
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.BuyeeList
import com.yahoo.mobile.client.android.ecauction.models.CapybaraImageUploadResult
import com.yahoo.mobile.client.android.ecauction.models.CmsAnyDoorConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsEditorPickedBiddingProductsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashNewsConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFlashSalesConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsFreeAdBannerConfig
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionImages
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECCmsChatMessageShortcuts
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECListing
import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionCmsBanner
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.ecauction.models.ECPostResponseBase
import com.yahoo.mobile.client.android.ecauction.models.Escrow
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanners
import com.yahoo.mobile.client.android.ecauction.models.NevecCategoryAttributes
import com.yahoo.mobile.client.android.ecauction.models.NevecCustomData
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreferences
import com.yahoo.mobile.client.android.ecauction.models.PartnerProperties
import com.yahoo.mobile.client.android.ecauction.models.PrismPropertyProfile
import com.yahoo.mobile.client.android.ecauction.models.UserBadge
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonDeserializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonSerializationExclusionStrategy
import com.yahoo.mobile.client.android.libs.ecmix.models.ECSuperLivePromotionConfig

/**
 * Registry of the Gson objects used by the different APIs.
 */
internal object AucGsonRegistry {

    /**
     * The gson object to be used by MAPI.
     */
    val gsonForMAPI: Gson = GsonBuilder().apply {
        // Decides which fields or classes are skipped when writing JSON; the deserialization
        // strategy on the next line does the same for reading, and each applies only to its own
        // direction.
        addSerializationExclusionStrategy(ECSuperGsonSerializationExclusionStrategy())
        addDeserializationExclusionStrategy(ECSuperGsonDeserializationExclusionStrategy())

        // Registered as a factory rather than for a single class, so it can handle any type it
        // chooses; the GraphQL instance below registers the same factory.
        registerTypeAdapterFactory(CmsDataTypeAdapter.FACTORY)
        // registerTypeAdapter matches the exact class only, so a value declared as a subclass of
        // ECPostResponseBase does not go through this converter unless that subclass is registered
        // too.
        registerTypeAdapter(ECPostResponseBase::class.java, AucPostResponseConverter())

        // ECAuctionImages gets the same converter class in the GraphQL instance, so images parse
        // alike in both backends; each instance holds its own converter object.
        registerTypeAdapter(ECAuctionImages::class.java, ECAuctionImagesConverter())
        registerTypeAdapter(ECListing::class.java, ECListingConverter())
        registerTypeAdapter(ECCategory::class.java, ECCategoryConverter())
        registerTypeAdapter(ECOrder::class.java, ECOrderConverter())
        // Escrow is registered again in the Public API instance with the same converter class, so
        // both backends map it alike.
        registerTypeAdapter(Escrow::class.java, EscrowConverter())
    }.create() ?: throw IllegalStateException("Can't create gson for MAPI")

    /**
     * The gson object to be used by Public API.
     */
    val gsonForPublicApi: Gson = GsonBuilder().apply {
        // Uses the same exclusion strategy classes as MAPI, so the same skip rules apply to Public
        // API models.
        addSerializationExclusionStrategy(ECSuperGsonSerializationExclusionStrategy())
        addDeserializationExclusionStrategy(ECSuperGsonDeserializationExclusionStrategy())
        registerTypeAdapter(Escrow::class.java, EscrowConverter())
        // BuyeeList and BuyeeItem each need their own entry because a registration covers one
        // exact class.
        registerTypeAdapter(BuyeeList::class.java, BuyeeListConverter())
        registerTypeAdapter(BuyeeItem::class.java, BuyeeItemConverter())
        registerTypeAdapter(NotificationPreferences::class.java, NotificationPreferencesConverter())
        registerTypeAdapter(PartnerProperties::class.java, PartnerPropertiesConverter())
    }.create() ?: throw IllegalStateException("Can't create gson for PublicApi")

    /**
     * The gson object to be used by Prism Api.
     */
    val gsonForPrismApi: Gson = GsonBuilder().apply {
        // Only PrismPropertyProfile gets custom handling; every other type read with this instance
        // uses Gson's default mapping, with no exclusion strategies.
        registerTypeAdapter(PrismPropertyProfile::class.java, PrismPropertyProfileDeserializer())
    }.create() ?: throw IllegalStateException("Can't create gson for Prism Api")

    /**
     * This property has no declared type, so Kotlin infers Gson from the create call and the elvis
     * branch.
     */
    val gsonForNevecCategoryEgsApi = GsonBuilder().apply {
        registerTypeAdapter(NevecCustomData::class.java, NevecCustomDataConverter())
        registerTypeAdapter(NevecCategoryAttributes::class.java, NevecCategoryAttributesConverter())
        // Attribute is nested inside NevecCategoryAttributes but still needs its own entry, since
        // matching is by exact class.
        registerTypeAdapter(NevecCategoryAttributes.Attribute::class.java, NevecCategoryAttributeConverter())
    }.create() ?: throw IllegalStateException("Can't create gson for Public Category Api")

    /**
     * Holds the converters for the image upload result and the default payment model; anything
     * else read with this instance falls back to default mapping.
     */
    val gsonForCapybaraApi: Gson = GsonBuilder().apply {
        registerTypeAdapter(CapybaraImageUploadResult::class.java, CapybaraImageUploadResultConverter())
        registerTypeAdapter(AucDefaultPayment::class.java, AucDefaultPaymentConverter())
    }.create() ?: throw IllegalStateException("Can't create gson for Capybara")

    /**
     * Combines two factories with sixteen exact-class converters for CMS configs, banners, flash
     * sales, badges and images returned by GraphQL queries.
     */
    val gsonForGraphQL: Gson = GsonBuilder().apply {
        // Data wrapper (response wrapper) type adapter factories must be registered before the
        // data type adapters. data type adapters are for registering type adapter/s for the data
        // set to the data wrapper.
        registerTypeAdapterFactory(CmsDataTypeAdapter.FACTORY)
        // Both factories are registered before any per-class converter, as the comment above
        // requires; reordering these calls changes which registration Gson picks for a type.
        registerTypeAdapterFactory(GraphQLDataWrapperTypeAdapter.FACTORY)

        registerTypeAdapter(ECAuctionImages::class.java, ECAuctionImagesConverter())
        registerTypeAdapter(UserBadge::class.java, UserBadgeConverter())
        registerTypeAdapter(CmsFreeAdBannerConfig::class.java, CmsFreeAdBannerConfigConverter())
        registerTypeAdapter(ECMyAuctionCmsBanner::class.java, ECMyCmsBannerConverter())
        registerTypeAdapter(CmsFlashNewsConfig::class.java, CmsFlashNewsConfigConverter())
        registerTypeAdapter(CmsFlashSalesConfig::class.java, CmsFlashSalesConfigConverter())
        // FlashSale and its nested EventTitle each get an entry, because a registration covers
        // only its exact class.
        registerTypeAdapter(FlashSale::class.java, FlashSalesConverter())
        registerTypeAdapter(FlashSale.EventTitle::class.java, FlashSaleEventTitleConverter())
        registerTypeAdapter(CmsAnyDoorConfig::class.java, CmsAnyDoorConfigConverter())
        registerTypeAdapter(LiveHallBanners::class.java, LiveHallBannersConverter())
        registerTypeAdapter(
            CmsEditorPickedBiddingProductsConfig::class.java,
            CmsEditorPickedBiddingProductsConfigConverter()
        )
        registerTypeAdapter(ECCmsChatMessageShortcuts::class.java, ECCmsChatMessageShortcutsConverter())
        registerTypeAdapter(ECDeliveryCmsBanner::class.java, ECDeliveryCmsBannerConverter())

        registerTypeAdapter(ECCmsLiveBanner::class.java, ECCmsLiveBannerConverter())
        // The model comes from the ecmix library while its converter comes from this module's
        // converter package; registration pairs them by class literal.
        registerTypeAdapter(ECSuperLivePromotionConfig::class.java, ECSuperLivePromotionConfigConverter())
        // The model is CmsShopDaily while the converter carries an Auc prefix; the pairing is by
        // class literal, not by name.
        registerTypeAdapter(CmsShopDaily::class.java, AucCmsShopDailyConverter())
    }.create() ?: throw IllegalStateException("Can't create gson for GraphQL")
}
