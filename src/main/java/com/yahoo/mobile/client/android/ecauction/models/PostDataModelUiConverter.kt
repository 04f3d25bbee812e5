package com.yahoo.mobile.client.android.ecauction.models

/**
 * Carries the fields the older post screens keep in [PostDataModel] over to the
 * [AucPostDataUiModel] the current post dialogs and the publish request take. Fields that have no
 * counterpart of the same meaning (spec, promotions, presale shipping, availability, end time) are
 * left at the ui model's defaults.
 */
fun PostDataModel.toAucPostDataUiModel(): AucPostDataUiModel =
    AucPostDataUiModel(
        id = productDetail?.id,
        categoryPickerItem = categoryPickerItem,
        paymentPickerItem = paymentPickerItem,
        deliveryPickerItem = deliveryPickerItem,
        location = location,
        useStatus = when (condition) {
            PostDataModel.CONDITION_NEW -> AucListingItem.UseStatus.NEW
            PostDataModel.CONDITION_SECOND_HAND -> AucListingItem.UseStatus.USED
            else -> null
        },
        hashTags = hashTags,
        productName = productName,
        productDesc = productDesc,
        marketPrice = marketPrice,
        currentPrice = currentPrice,
        productQuantity = productQuantity,
        editType = editType,
        policyAgreement = policyAgreement,
        lastImageId = lastImageId,
        videoPath = videoPath,
        isCategoryOutOfDate = isCategoryOutOfDate
    ).also {
        it.chosenPhotos = chosenPhotos
        it.photoUrls = photoUrls
    }
