/*
 * Declares the push-messaging operations the app calls: setup and registration, handing in
 * Firebase tokens and incoming RemoteMessages, logging notification events, linking account tokens
 * and cookies as associations, and subscribing to topics. Apart from isInitialized, results come
 * back through callbacks or listeners rather than return values.
 */
package com.yahoo.mobile.client.android.ecauction.shadowfax

import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.Association
import com.quatador.mobile.shadowfax.IRequestCallback

import java.net.HttpCookie

interface ShadowfaxApi {
    fun initShadowfax()
    fun register()
    fun injectPushToken(token : String) // inject firebase registration token which is for firebase registration
    fun injectMessage(remoteMessage: RemoteMessage) // inject firebase RemoteMessage which is for notification
    fun logNotificationSentEvent(messageText : String, remoteMessage: RemoteMessage, optionalParams: Map<String, String>?)
    /**
     * optionalParams defaults to null, so callers may pass only the message, which may itself be
     * null.
     */
    fun logNotificationReceivedEvent(remoteMessage: RemoteMessage?, optionalParams: Map<String, String>? = null)
    fun logNotificationEngagedEvent(messageText : String?, remoteMessage: RemoteMessage, messageAction: String)
    fun logDiscardNotificationEvent(messageText: String, remoteMessage: RemoteMessage, errorType: String, optionalParams: Map<String, String>)
    fun logNotificationPermissionStatus()
    fun addAssociate(accountToken: String, accountCookies: List<HttpCookie>)
    fun deleteAssociate(accountToken: String, accountCookies: List<HttpCookie>)
    /**
     * Both results arrive through callbacks: the association list on success, or an Int code and a
     * possibly null message on error.
     */
    fun getAssociations(callback: ((List<Association>) -> Unit), errorCallback: ((Int, String?) -> Unit))
    fun logSubscribeEvent(topic: String, optionalParams: Map<String, String>?)
    fun logUnsubscribeEvent(topic: String, optionalParams: Map<String, String>?)
    /**
     * Takes both topic sets at once, each nullable, with a nullable account token, and reports
     * through IRequestCallback.
     */
    fun manageSubscriptions(accountToken: String?, topicsToSubscribe: HashSet<String>?, topicsToUnsubscribe: HashSet<String>?, requestCallback: IRequestCallback)
    fun subscribeTopics(topicSet : HashSet<String>, topicSubscribeListener: TopicSubscribeListener)
    fun subscribeTopicsWithAssociation(accountToken: String, topics: HashSet<String>, topicSubscribeListener: TopicSubscribeListener)
    fun unsubscribeTopics(topicSet: HashSet<String>, topicSubscribeListener: TopicSubscribeListener)
    fun unsubscribeTopicsWithAssociation(accountToken: String, topics: HashSet<String>, topicSubscribeListener: TopicSubscribeListener)
    fun isInitialized() : Boolean
}
