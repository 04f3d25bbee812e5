/*
 * Declares the events carried by AucEventManager as nested subclasses of the abstract AucEvent:
 * data objects for bare signals and data classes for events with a payload. Data class events
 * compare by their fields, so two events of one class with equal payloads are equal. AucEvent is
 * abstract rather than sealed, so a when over it needs an else branch.
 */
package com.yahoo.mobile.client.android.ecauction.event

import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.ECCmsGridItem
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload
import com.yahoo.mobile.client.android.ecauction.models.NotificationPreference
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

/**
 * Events passed through [AucEventManager]. Objects carry no data; classes carry what their
 * observers read.
 */
abstract class AucEvent {

    /**
     * A data object prints its bare name in toString, so logs show which event it is.
     */
    data object ActionAccountSignedIn : AucEvent()

    /**
     * Two sign-out events are equal only when this flag matches as well.
     */
    data class ActionAccountSignedOut(val shouldBroadcastFinishEvent: Boolean) : AucEvent()

    data object ActionAccountSwitch : AucEvent()

    data object AdvertisementDashboard : AucEvent()

    /**
     * Equality compares the whole photo list.
     */
    data class AppendEditedChosenPhotos(val chosenPhotos: List<ECEditPhoto>) : AucEvent()

    /**
     * A null [type] lets the observer pick the register page.
     */
    data class AuctionRegister(val type: AucRegisterActivity.RegisterType? = null) : AucEvent()

    /**
     * Defaults to null when no screen name is given.
     */
    data class BuyNowAndDirectToCheckout(val screenName: String? = null) : AucEvent()

    /**
     * [videoId] is the embedded url of the YouTube video.
     */
    data class ClickItemPageSlideVideoYoutube(val videoId: String?) : AucEvent() {
        /**
         * Returns videoId unchanged; both names give the same value.
         */
        val urlEmbedded: String?
            get() = videoId
    }

    data class CmsPromoItemClick(val item: ECCmsGridItem) : AucEvent()

    data object CookiesRefreshLoginFailed : AucEvent()

    data object CreateLive : AucEvent()

    /**
     * The host may be null.
     */
    data class CreateMyLiveProfile(val liveHost: ECLiveHost?) : AucEvent()

    data object DismissBiddingPanelAndBidSuccess : AucEvent()

    /**
     * Nothing here keeps the list from being empty.
     */
    data class EnableNotificationPreferences(val preferencesToEnable: List<NotificationPreference>) : AucEvent()

    data object FinishAddFavoriteSeller : AucEvent()

    data object FinishAddFollowedItem : AucEvent()

    data object FinishGetEcidTask : AucEvent()

    data class FinishPhotoEditing(val editPhoto: ECEditPhoto) : AucEvent()

    data object FinishPhotoEditingAfterMainPost : AucEvent()

    data object FinishRefreshCookies : AucEvent()

    data object FinishSignIn : AucEvent()

    data object FinishSignOut : AucEvent()

    data class ImConnectionRequestError(val errorCode: String?) : AucEvent()

    data class LikeUpdate(val payload: LikeEventPayload) : AucEvent()

    data object MyCouponList : AucEvent()

    data object Pass2Lc : AucEvent()

    data object ReauthorizeUserRequired : AucEvent()

    /**
     * The permission that the user granted.
     */
    sealed class RequestPermissionOk : AucEvent() {
        /**
         * RequestPermissionOk is sealed, so a when over it can cover these six objects without an
         * else branch.
         */
        data object Camera : RequestPermissionOk()
        data object Live : RequestPermissionOk()
        data object Location : RequestPermissionOk()
        data object Notification : RequestPermissionOk()
        data object Storage : RequestPermissionOk()
        data object StorageForAiSearch : RequestPermissionOk()
    }

    data object RequestPermissionOnSettingAppCancel : AucEvent()

    data object RequestPermissionOnSettingAppEnd : AucEvent()

    data object RequestPermissionRationaleCancel : AucEvent()

    /**
     * The url is non-null and passed as given.
     */
    data class RunDeeplinkFromInnerAppUrl(val url: String) : AucEvent()

    data object SmartRatingContinueGoBack : AucEvent()

    data object SmartRatingSendFeedback : AucEvent()

    data object SocialPackageStateChanged : AucEvent()

    data object UpdateFavoriteSellersCache : AucEvent()

    data object UpdateFollowedItemsCount : AucEvent()

    /**
     * Equality follows the model's own equals.
     */
    data class UpdatePostDataModel(val postDataModel: PostDataModel) : AucEvent()

    data class UpdatePostDataUiModel(val postDataUiModel: AucPostDataUiModel) : AucEvent()
}
