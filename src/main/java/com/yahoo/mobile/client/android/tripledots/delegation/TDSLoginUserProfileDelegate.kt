package com.yahoo.mobile.client.android.tripledots.delegation

import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfile

/**
 * An interface to implement that callback for customizing the backend needed.
 * which decided in [BackendDef.HERMES_B2C]/[BackendDef.TRIPLEDOTS_B2C]/[BackendDef.HERMES_B2B]/[BackendDef.TRIPLEDOTS_B2B]
 *
 * Please follow the implementation example below to set the [TDSLoginUserProfileDelegate] into the [TDSCallerDelegate]
 * before creating space activity with B2B/B2C feature.
 *
 * Example to implement the login user profile delegate.
 * ```
 * TDSDelegateHolder.setDelegate(object: TDSLoginUserProfileDelegate {
 *
 *      override fun onRequireB2bPWebAuthHeaders(callback: TDSCallback<Map<String, String>>) {
 *          // We need to provide the headers need by B2B platform,
 *          // only if you enable the [TDSConfig.TDSBackend.HERMES_B2B] / [TDSConfig.TDSBackend.TRIPLEDOTS_B2B]
 *          // log in the B2B platform for the PWebAuth Headers and pass back to TDS in [TDSCallback]
 *          callback.onSuccess( TDSDelegateHolder.getDelegate()!!.getRequestHeaders(null).toMutableMap() )
 *      }
 *
 *      override fun onRequireB2bProfile(callback: TDSCallback<TDSUserProfile>) {
 *          // We need to provide the cobranding appId & partnerId by B2B platform
 *          // only if you enable the [TDSConfig.TDSBackend.HERMES_B2B] / [TDSConfig.TDSBackend.TRIPLEDOTS_B2B]
 *          // log in the B2B platform and pass back to TDS in [TDSCallback]
 *          callback.onSuccess( TDSUserProfile() )
 *      }
 *
 *      // We will call this method after got 401 from APIs which B2B needed and error message.
 *      override fun onRequireB2bSignOut(callback: TDSCallback<Boolean>) {
 *          // if you return true in this callback, we will trigger sign out action.
 *          // otherwise, we will throw the error message to the UI.
 *          callback.onSuccess(true)
 *      }
 *
 *      // Need to implement it to provider the account info
 *      override fun onRequireYahooProfile(callback: TDSCallback<TDSUserProfile>) {
 *          // We need to provide the compatible info needed. Especially your YahooAccount's GUID
 *          callback.onSuccess( TDSUserProfile(guid = "Here is your Yahoo account's GUID") )
 *      }
 * })
 * ```
 */
interface TDSLoginUserProfileDelegate {

    /**
     * If you enable [TDSConfig.TDSBackend.HERMES_B2B] / [TDSConfig.TDSBackend.TRIPLEDOTS_B2B]
     * This callback will get called when you need any WebAuth Headers in the requests.
     * [onRequireB2bPWebAuthHeaders] in this project will handle those headers which need during the App user login.
     * When the APP is first in HomePage, the TDS SDK will catch the log-in information through this callback and
     * store the information in Storage. It's the fastest way to use TDS and don't need to implement
     * [TDSSignInOutDelegate].
     *
     * Called on any Thread, any behavior in this method will do in the background thread.
     *
     * @param callback For implementers to pass back the Auth Headers
     *
     * @see [TDSSignInOutDelegate]
     */
    fun onRequireB2bPWebAuthHeaders(callback: TDSCallback<Map<String, String>>)

    /**
     * If you enable [TDSConfig.TDSBackend.HERMES_B2B] / [TDSConfig.TDSBackend.TRIPLEDOTS_B2B]
     * This callback will get called when you need provider Instant Messaging callbacks we needed, like user
     * status, user name, user avatar..etc?
     * You should provider the attributes we needed when you go to your Partner's HomePage and catch their login user
     * profile.
     *
     * **null** for any attribute, means we won't update it.
     *
     * Called on any Thread, any behavior in this method will do in the background thread.
     *
     * @param callback for implementers to pass the Backend Compatible Profile, ex: appId, partnerId, User Name,
     * User Avatar..etc
     */
    fun onRequireB2bProfile(callback: TDSCallback<TDSUserProfile>)

    /**
     * Called after the APIs which B2B needed respond with 401.
     *
     * @param callback pass true to trigger the sign out action; otherwise the error message is shown in the UI
     */
    fun onRequireB2bSignOut(callback: TDSCallback<Boolean>)

    /**
     * To complete your connection with TDSB2C service, we will need unique guid to identify every account in
     * your backend.
     * We called it when using B2C and to be exactly same as Yahoo's guid definition
     * You should either give us the yahoo account connected with your backend account
     * Or let us provides the guid to you.
     *
     * Called on any Thread, any behavior in this method will do in the background thread.
     *
     * @param callback for implementers to pass the guid
     */
    fun onRequireYahooProfile(callback: TDSCallback<TDSUserProfile?>)
}
