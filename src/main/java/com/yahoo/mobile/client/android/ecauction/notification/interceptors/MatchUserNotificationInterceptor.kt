/*
 * Drops personal notifications that are not addressed to the account currently signed in. For the
 * listed order, rating, bidding, live, promotion, chat and payment types, it compares the
 * message's association metadata with the active account's guid. When they differ, it answers with
 * an unauthorized response instead of calling the rest of the chain. Every other type passes
 * straight through.
 */
package com.yahoo.mobile.client.android.ecauction.notification.interceptors

import com.yahoo.mobile.client.android.ecauction.notification.NotificationInterceptor
import com.yahoo.mobile.client.android.ecauction.notification.NotificationResponse
import com.yahoo.mobile.client.android.ecauction.notification.NotificationType
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountRepository
import java.net.HttpURLConnection

class MatchUserNotificationInterceptor(
    private val accountRepository: ECSuperAccountRepository
) : NotificationInterceptor {

    /**
     * True only when the association type is exactly "guid" and its value is non-empty and equal
     * to the active guid. A null meta or association gives false, and the non-empty check stops an
     * empty value from matching an empty active guid.
     */
    private fun isTargetUser(meta: NotificationModel.Meta?): Boolean =
        meta?.association?.type == "guid" &&
            meta.association?.value?.isNotEmpty() == true &&
            meta.association?.value == accountRepository.getActiveAccountGuid()

    override fun intercept(chain: NotificationInterceptor.Chain): NotificationResponse {
        val request = chain.request()
        val model = request.notificationModel
        val notificationType = model.notificationType

        when (notificationType) {
            NotificationType.ORDER,
            NotificationType.RATING_REPLY,
            NotificationType.RATING_NEW,
            NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
            NotificationType.BIDDING_BUYER_OUT_BID,
            NotificationType.BIDDING_BUYER_WON,
            NotificationType.BIDDING_BUYER_UPCOMING_ENDED,
            NotificationType.BUYER_FAVORITE_ITEM_UPCOMING_ENDED,
            NotificationType.LIKED_LISTING,
            NotificationType.LIVE_BEGIN,
            NotificationType.TARGET_PROMOTION_ITEM,
            NotificationType.TARGET_PROMOTION_CMS,
            NotificationType.BROWSED_ITEM_CUT_PRICE,
            NotificationType.INTERESTED_LIVE_ROOM,
            NotificationType.REWARD_POINT,
            NotificationType.AD_EXPIRE,
            NotificationType.BROADCAST_RECEIVE_MESSAGE,
            NotificationType.CHAT_RECEIVE_MESSAGE,
            NotificationType.UN_LOGIN,
            NotificationType.PAY_NOW_NOTIFY -> {
                return if (isTargetUser(model.meta)) {
                    chain.proceed(request)
                } else {
                    // Returning here ends the chain, so later interceptors never see this
                    // notification.
                    NotificationResponse(request, HttpURLConnection.HTTP_UNAUTHORIZED)
                }
            }

            else -> {}
        }

        return chain.proceed(request)
    }
}
