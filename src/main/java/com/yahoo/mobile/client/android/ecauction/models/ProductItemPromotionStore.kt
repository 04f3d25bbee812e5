/*
 * Holds a product's detail together with its campaign and listing-promotion data; both promotion
 * fields are nullable and reassignable.
 */
package com.yahoo.mobile.client.android.ecauction.models

class ProductItemPromotionStore(var cupidCampaigns: ECCupidCampaigns?,
                                var userListingsPromotions: ECUserListingsPromotions?,
                                val productDetail: ECProductDetail)
